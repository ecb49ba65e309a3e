package cn.com.pellaro.cbb.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.MobileSelectCompanyActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.BasicDataService;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.lgz.NoPhoneContacts;
import cn.com.pellaro.lgz.StartedServices;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import server.CompanyServer;

/**
 * Log in on the app's log-in screen, as a user types it, and what Android then does with the contacts loading that the
 * app starts; the IM starts as the app starts it after log in. Other users' clients talk to the server stand-in directly.
 */
final class ImTestSupport {
    static final int SYS_CHAT = 178166991;
    /** user 1: 张伟 (two companies, picks 1001), user 2: 李娜 */
    private static final String[][] ACCOUNTS = {{"13800000001", "123456"}, {"13800000002", "654321"}};

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void startServer() throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
    }

    /**
     * Logs user 1 or 2 in on the log-in screen (the device has no phone contacts, a network); runs the contacts loading
     * that the app asks Android to start, and waits until the IM has taken the user in. The screen the app opens next.
     */
    static Intent logIn(int userId) throws Exception {
        ContactCbbDBHelper.getSingle().initDB(); // the contacts store of this test's app
        Robolectric.setupContentProvider(NoPhoneContacts.class, ContactsContract.AUTHORITY);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(cn.com.pellaro.lgz.R.id.txt_phone)).setText(ACCOUNTS[userId - 1][0]);
        ((EditText) login.findViewById(cn.com.pellaro.lgz.R.id.txt_pwd)).setText(ACCOUNTS[userId - 1][1]);
        login.findViewById(cn.com.pellaro.lgz.R.id.btnLogin).performClick();
        Intent next = nextScreen(login);
        if (MobileSelectCompanyActivity.class.getName().equals(next.getComponent().getClassName())) {
            MobileSelectCompanyActivity select = Robolectric.buildActivity(MobileSelectCompanyActivity.class, next).setup().get();
            ListView companies = select.findViewById(cn.com.pellaro.lgz.R.id.list1);
            companies.performItemClick(null, 0, 0); // 1001
            next = nextScreen(select);
        }
        Intent contacts = StartedServices.next(BasicDataService.class);
        ServiceController<BasicDataService> org = Robolectric.buildService(BasicDataService.class, contacts).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2").size() == 1);
        org.destroy();
        waitFor(ImAppManager::IsUserLogin);
        return next;
    }

    private static Intent nextScreen(android.app.Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The row of the chat list whose shown name is so, or -1. */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString())) return i;
        }
        return -1;
    }

    static String text(String words) {
        MsgInfo info = new MsgInfo();
        info.setType("TEXT");
        info.setT_value(words);
        return JSON.toJSONString(info);
    }

    /** What another user's client sends to the server: module/interface with the query; the answer "status||data". */
    static String call(String iface, String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18080/" + iface + ".action?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A colleague whom the admin adds to company 1001 (department 2) as the web console does; his userId. */
    static String addColleague(String name, String phone) throws Exception {
        String user = URLEncoder.encode("{\"userName\":\"" + name + "\",\"phone\":\"" + phone + "\",\"groupId\":2}", "UTF-8");
        String answer = call("org/service", "method=addUsersInfo&userId=1&companyId=1001&userJson=" + user);
        assertTrue(answer, answer.startsWith("100||"));
        return answer.substring(5);
    }

    /** A message from userId's client to another user (5) or into a group (1), as its client sends it. */
    static String send(int userId, int chatGroupType, int to, String messageText) throws Exception {
        String text = URLEncoder.encode(messageText, "UTF-8");
        return chatGroupType == 5 ? call("imSend/toAnotherUser", "appId=1&userId=" + userId + "&anotherUser=" + to + "&messageText=" + text)
                : call("imSend/sendMessage", "appId=1&userId=" + userId + "&chatId=" + to + "&messageText=" + text);
    }

    /** A file uploaded by another user's client (a multipart form, as the app's upload sends it); the server's media. */
    static JSONObject upload(String fileName, String mediaType, byte[] bytes) throws Exception {
        String boundary = "----im" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/imUpload/upload.action?requestversion=1").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileName\"\r\n\r\n" + fileName + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"mediaType\"\r\n\r\n" + mediaType + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JSON.parseObject(answer.substring(answer.indexOf("||") + 2));
        }
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }
}
