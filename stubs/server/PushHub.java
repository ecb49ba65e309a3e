// Part of the server stand-in: stands in for the push clouds that reach the app. It holds the JPush stand-in's loopback
// connections (cn.jpush.android.api.JPushInterface, port in the system property "jpush.port") with each one's alias and
// tags, keeps what is pushed to a name no one is connected as until it connects, and runs an MQTT broker (moquette) on
// loopback for the app's MQTT path (MqttServices, which subscribes to its tags), publishing each push there too.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PushHub {
    private static final Map<String, List<String>> waiting = new HashMap<>();
    private static final List<Client> clients = new ArrayList<>();
    private static ServerSocket hub;
    private static Server broker;

    /** Starts the hub and the broker, once. */
    public static synchronized void start() {
        if (hub != null) {
            return;
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        try {
            broker = new Server();
            broker.startServer(config);
            hub = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("jpush.port", String.valueOf(hub.getLocalPort()));
        daemon(PushHub::accept);
    }

    /** The broker's address as the server hands it to the app (MQTT_CONNECTURL). */
    public static String mqttUrl() {
        return "tcp://127.0.0.1@" + broker.getPort();
    }

    /**
     * Pushes to the users set as alias or tag {@code to}: over JPush a custom message (title, message, extras as
     * JSON), kept until {@code to} connects when no one is; over MQTT a publish on topic {@code to} whose payload (GBK)
     * is the extras with pushTitle and pushMessage.
     */
    public static void push(String to, String title, String message, Map<String, ?> extras) {
        Map<String, Object> body = new LinkedHashMap<String, Object>(extras == null ? Collections.<String, Object>emptyMap() : extras);
        JSONObject jpush = new JSONObject();
        jpush.put("title", title);
        jpush.put("message", message);
        jpush.put("extras", JSON.toJSONString(body));
        synchronized (PushHub.class) {
            boolean sent = false;
            for (Client c : clients) {
                sent |= c.names.contains(to) && c.send(jpush.toJSONString());
            }
            if (!sent) {
                waiting.computeIfAbsent(to, k -> new ArrayList<String>()).add(jpush.toJSONString());
            }
        }
        body.put("pushTitle", title);
        body.put("pushMessage", message);
        byte[] payload = JSON.toJSONString(body).getBytes(Charset.forName("GBK"));
        broker.internalPublish(MqttMessageBuilders.publish().topicName(to).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.wrappedBuffer(payload)).build(), "PushHub");
    }

    private static void accept() {
        try {
            while (true) {
                Socket s = hub.accept();
                daemon(() -> serve(s));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** One JPush connection: registers its alias and tags, hands it what waited for them, drops it when it closes. */
    private static void serve(Socket s) {
        Client c = null;
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            JSONObject register = JSON.parseObject(in.readLine());
            c = new Client(socket, register.getString("alias"), register.getJSONArray("tags").toJavaList(String.class));
            synchronized (PushHub.class) {
                c.send("0");
                for (String name : c.names) {
                    for (String line : waiting.getOrDefault(name, Collections.<String>emptyList())) {
                        c.send(line);
                    }
                    waiting.remove(name);
                }
                clients.add(c);
            }
            while (in.read() != -1) {
            }
        } catch (IOException e) {
            // the app closed the connection (logged out, or set another alias)
        } finally {
            synchronized (PushHub.class) {
                clients.remove(c);
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "PushHub");
        t.setDaemon(true);
        t.start();
    }

    private static class Client {
        final Socket socket;
        final Set<String> names = new HashSet<String>();

        Client(Socket socket, String alias, List<String> tags) {
            this.socket = socket;
            if (alias != null && !alias.isEmpty()) {
                names.add(alias);
            }
            names.addAll(tags);
        }

        boolean send(String line) {
            try {
                socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
