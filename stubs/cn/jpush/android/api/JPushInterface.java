// Stands in for JPush's JPushInterface (cn.jpush.android.api, not served; its cloud can't be had). It keeps a loopback
// connection to the server stand-in's push hub (server.PushHub, port in the system property "jpush.port") for the alias
// and tags set, and delivers each message pushed there as JPush does: the broadcast ACTION_MESSAGE_RECEIVED to the app.
// Wire: one JSON line {"alias","tags"} up; the result code, then one JSON line {"title","message","extras"} per message down.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final String TAG = "JPush";

    private static volatile boolean debug;
    private static volatile Context context;
    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();
    private static TagAliasCallback callback;
    private static Socket socket;
    private static Thread connection;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** alias "" clears the alias, tags null keeps the tags; a live connection registers again with them */
    public static synchronized void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags, TagAliasCallback cb) {
        context = ctx.getApplicationContext();
        if (newAlias != null) {
            alias = newAlias;
        }
        if (newTags != null) {
            tags = new HashSet<String>(newTags);
        }
        callback = cb;
        close(socket);
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (connection == null) {
            connection = new Thread(JPushInterface::run, "JPush");
            connection.setDaemon(true);
            connection.start();
        }
    }

    private static void run() {
        while (true) {
            Integer port = Integer.getInteger("jpush.port");
            if (port != null) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    final String a;
                    final Set<String> t;
                    final TagAliasCallback cb;
                    synchronized (JPushInterface.class) {
                        socket = s;
                        a = alias;
                        t = tags;
                        cb = callback;
                    }
                    JSONObject register = new JSONObject();
                    register.put("alias", a);
                    register.put("tags", t);
                    OutputStream out = s.getOutputStream();
                    out.write((register.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    final int code = Integer.parseInt(in.readLine());
                    if (cb != null) {
                        onMain(() -> cb.gotResult(code, a, t));
                    }
                    for (String line; (line = in.readLine()) != null; ) {
                        deliver(JSON.parseObject(line));
                    }
                } catch (Exception e) {
                    if (debug) {
                        Log.d(TAG, "connection: " + e);
                    }
                }
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void deliver(JSONObject message) {
        final Context ctx = context;
        final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(ctx.getPackageName());
        String[][] extras = {{"title", EXTRA_TITLE}, {"message", EXTRA_MESSAGE}, {"extras", EXTRA_EXTRA}};
        for (String[] extra : extras) {
            if (message.getString(extra[0]) != null) {
                intent.putExtra(extra[1], message.getString(extra[0]));
            }
        }
        onMain(() -> ctx.sendBroadcast(intent));
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
