package cn.com.pellaro.x5html5;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.CompanyServer;

/** Log in as 张伟 (user 1 of company 1001) on a fresh server, with the company's users and units in the contacts database. */
public final class H5TestSupport {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void logIn() throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        UserInfo user = new UserInfo();
        user.setUserId(1);
        user.setCompanyId(1001);
        user.setUserName("张伟");
        BaseApplication.getSessionUserManager().saveUserInfo(app(), user);
        ContactCbbDBHelper.getSingle().initDB();
        String[] names = {"张伟", "李娜"};
        for (int i = 0; i < names.length; i++) {
            DBUserInfo u = new DBUserInfo();
            u.setUserId(i + 1);
            u.setUserName(names[i]);
            u.setUserType(1);
            ContactCbbDBHelper.getSingle().addLoaclUser(app(), u);
        }
        String[] units = {"总经办", "技术部"};
        for (int i = 0; i < units.length; i++) {
            DBGroupInfo g = new DBGroupInfo();
            g.setGroupId(i + 1);
            g.setGroupName(units[i]);
            g.setPath(String.valueOf(i + 1));
            g.setGrade(1);
            g.setOrderIndex(i + 1);
            g.setUnitType(1);
            ContactCbbDBHelper.getSingle().saveGroupInfo(app(), g);
        }
    }

    public static void logOut() throws Exception {
        CompanyServer.stop();
        ContactCbbDBHelper.getSingle().getDbInstance(app()).deleteAll(DBUserInfo.class);
        ContactCbbDBHelper.getSingle().getDbInstance(app()).deleteAll(DBGroupInfo.class);
        ContactCbbDBHelper.getSingle().initDB();
    }

    /** The questionnaire of the app center, as AppCenterActivity opens it. */
    public static Intent questionIntent() {
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("question", "question")
                + "_clientType=wap&userId=1&companyId=1001";
        return new Intent(app(), H5WebViewActivity.class).putExtra("url", url);
    }

    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static File photo() throws Exception {
        File file = new File(app().getCacheDir(), "h5_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
        }
        return file;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
