package cn.com.pellaro.cbb.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.ImInitObject;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.basic.inter.ImAppInterface;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.CompanyServer;

/** Log in to the IM as the app does after log in (ImApplication.init with the app's user lookup and module entries). */
final class ImTestSupport {
    static final int SYS_CHAT = 178166991;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void startServer() throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
    }

    /** Logs userId in and initialises the IM with a system-message module entry. */
    static void logIn(int userId) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setCompanyId(1001);
        BaseApplication.getSessionUserManager().saveUserInfo(app(), user);
        Chat sys = new Chat();
        sys.setChatId(SYS_CHAT);
        sys.setChatGroupType(6);
        sys.setChatName("通讯助理");
        sys.setChatModuleType("sys");
        sys.setTheLastContent("欢迎使用");
        sys.setTheLastTime("2026-01-01 09:00:00");
        ImInitObject init = new ImInitObject(1, "http://127.0.0.1:18080/", android.R.drawable.ic_dialog_info,
                IMMainActivity.class, IMMainActivity.class, "");
        init.setIMTitle("消息");
        init.setModuleList(new ArrayList<>(Arrays.asList(sys)));
        ImApplication.getInstance().init(new Users(), init);
        ImAppManager.saveLoginUser();
    }

    static String text(String words) {
        MsgInfo info = new MsgInfo();
        info.setType("TEXT");
        info.setT_value(words);
        return JSON.toJSONString(info);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The app's user lookup (the contacts part's database in the app), over the users of the server's data. */
    static class Users implements ImAppInterface {
        private static final String[][] USERS = {{"1", "张伟"}, {"2", "李娜"}, {"3", "王强"}};

        public int getLoginUser() {
            return ImApplication.getInstance().getLoginUserID();
        }

        public ChatUser getDbUserByUserId(String userId) {
            for (String[] u : USERS) {
                if (u[0].equals(userId)) {
                    ChatUser user = new ChatUser();
                    user.setUserId(Integer.parseInt(u[0]));
                    user.setUsername(u[1]);
                    user.setIsLogined(1);
                    return user;
                }
            }
            return null;
        }

        public List<ChatUser> getDbUserByUserId(List<String> userIds) {
            List<ChatUser> users = new ArrayList<>();
            for (String id : userIds) {
                users.add(getDbUserByUserId(id));
            }
            return users;
        }

        public void openUserDetilePage(Context context, String selectedUserId) {
        }

        public void doSelectUser(Activity activity, int requestCode, String selectedUserId, String excludeId) {
        }

        public void onImMainPageBack(Context context) {
        }

        public List<ChatUser> doSelectedUser(int requestCode, int resultCode, Intent data) {
            return new ArrayList<>();
        }

        public void addRecommend(Context context, Handler handler, boolean isAddAdviceBox, String chatId, String adminUser, int recommendId) {
        }
    }
}
