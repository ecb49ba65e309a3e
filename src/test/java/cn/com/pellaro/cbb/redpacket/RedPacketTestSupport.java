package cn.com.pellaro.cbb.redpacket;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.redpacket.bis.manager.FlushManager;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.CompanyServer;

/** Server with fresh data, log in, the contacts of users 1-2 on the device, and direct calls to the server (as another user's phone). */
final class RedPacketTestSupport {
    static final int GROUP = 500;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void startServer() throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        Field manager = FlushManager.class.getDeclaredField("manager"); // 新的服务器从1编号红包：忘掉上次打开过的红包
        manager.setAccessible(true);
        manager.set(null, null);
        for (String[] u : new String[][]{{"1", "张伟"}, {"2", "李娜"}}) {
            DBUserInfo user = new DBUserInfo();
            user.setUserId(Integer.parseInt(u[0]));
            user.setUserName(u[1]);
            ContactCbbDBHelper.getSingle().addDBuserInfo(app(), user);
        }
    }

    static void logIn(int userId) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setCompanyId(1001);
        BaseApplication.getSessionUserManager().saveUserInfo(app(), user);
    }

    /** The server's answer "status||data" to one luckmoney interface. */
    static String call(String iface, String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18080/luckmoney/" + iface + ".action?companyId=1001&" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends a packet of total yuan in count parts from userId to the group (strategy 0 random, 1 equal); its luckyId. */
    static int send(int userId, String total, int count, int strategy) throws Exception {
        String answer = call("sendLuckyMoney", "userId=" + userId + "&totalMoney=" + total + "&count=" + count + "&strategy=" + strategy
                + "&target=" + GROUP + "&targetType=1&description=%E6%81%AD%E5%96%9C");
        return JSON.parseObject(answer.substring(5)).getIntValue("luckyId");
    }

    static JSONObject grab(int userId, int luckyId) throws Exception {
        return JSON.parseObject(call("flushLuckyMoney", "userId=" + userId + "&luckyId=" + luckyId).substring(5));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }
}
