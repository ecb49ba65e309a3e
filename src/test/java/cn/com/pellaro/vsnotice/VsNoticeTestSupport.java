package cn.com.pellaro.vsnotice;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.lidroid.xutils.exception.HttpException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.CompanyServer;

/** Log in on a fresh server stand-in; wait for the app's HTTP answers. */
public final class VsNoticeTestSupport {
    private static final String[][] USERS = {{"1", "1001", "张伟", "13800000001"}, {"2", "1001", "李娜", "13800000002"},
            {"3", "1002", "张伟", "13800000001"}};

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as user 1 (张伟, company 1001), 2 (李娜, 1001) or 3 (张伟, company 1002), with the company's minutes and SMS left. */
    public static UserInfo logIn(int userId, String timeLong) throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        String[] u = USERS[userId - 1];
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setCompanyId(Integer.parseInt(u[1]));
        user.setUserName(u[2]);
        user.setPhone(u[3]);
        BaseApplication.getSessionUserManager().saveUserInfo(app(), user);
        BaseApplication.getTimeLongLimitManager().setTimeLongInfo(app(), timeLong);
        return user;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** Waits for the answer of a call made with it. */
    public static <T> APIProtocolFrame<T> answer(Answer<T> answer) throws Exception {
        waitFor(() -> answer.frame != null || answer.failure != null);
        return answer.frame;
    }

    /** A callback of the app's HTTP layer that keeps what the server answered. */
    public static class Answer<T> implements ApiCallBack<APIProtocolFrame<T>> {
        public APIProtocolFrame<T> frame;
        public String failure, kind;

        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException exception, String message) {
            failure = String.valueOf(message);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<T> data) {
            kind = "success";
            frame = data;
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<T> data) {
            kind = "noData";
            frame = data;
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<T> data) {
            kind = "error";
            frame = data;
        }
    }
}
