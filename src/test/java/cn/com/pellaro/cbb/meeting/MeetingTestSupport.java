package cn.com.pellaro.cbb.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.pellaro.app.zqcy.app.api.TimeLongLimitServerApi;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.BasicDataService;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingMonitorNewActivity;
import cn.com.pellaro.cbb.meeting.acv.datatype.OpenState;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.CompanyServer;

/** Log in on a fresh server stand-in, with what the app loads after it: the organisation and the company's minutes left. */
final class MeetingTestSupport {
    static final String[][] USERS = {{"1", "1", "张伟", "13800000001"}, {"2", "2", "李娜", "13800000002"}};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as user 1 (张伟, company 1001) or 2 (李娜). */
    static UserInfo logIn(int userId) throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        String[] u = USERS[userId - 1];
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setCompanyId(1001);
        user.setGroupId(Integer.parseInt(u[1]));
        user.setUserName(u[2]);
        user.setPhone(u[3]);
        user.setRealPwd("123456");
        user.setRegesiter(1);
        BaseApplication.getSessionUserManager().saveUserInfo(app(), user);
        ContactCbbDBHelper.getSingle().initDB();
        Robolectric.setupContentProvider(cn.com.pellaro.lgz.NoPhoneContacts.class, ContactsContract.AUTHORITY);
        ContactService.getInstance().initContact(app());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<BasicDataService> org = Robolectric.buildService(BasicDataService.class, started).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2").size() == 1);
        org.destroy();
        // AppContext after log in: the company's minutes and SMS left
        BaseApplication.getTimeLongLimitManager().setTimeLongInfo(app(), "");
        TimeLongLimitServerApi.getTimeLongLimitInfo(app(), null, new Answer<String>() {
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                BaseApplication.getTimeLongLimitManager().setTimeLongInfo(app(), data.getRetValue());
            }
        }, "" + userId, "1001", u[3]);
        waitFor(() -> BaseApplication.getTimeLongLimitManager().canUseVoice());
        return user;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** Lets the screens' timers run for that long (the monitor asks the bridge again every 2.5 s). */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The monitor as the list opens it for a pick of 李娜: it asks the bridge, which rings her, and she answers. */
    static MeetingMonitorNewActivity startWithLina() throws Exception {
        Intent open = new Intent(app(), MeetingMonitorNewActivity.class).putExtra("selectUserlist", picked(null).getResult())
                .putExtra("openState", OpenState.STSRT_MEETING.getStae());
        return answered(Robolectric.buildActivity(MeetingMonitorNewActivity.class, open).setup().get());
    }

    static MeetingMonitorNewActivity answered(MeetingMonitorNewActivity monitor) throws Exception {
        GridView grid = (GridView) monitor.findViewById(R.id.gv_attender);
        waitFor(() -> grid.getAdapter().getCount() == 2 && "呼叫中".equals(text(cell(grid), R.id.tv_calling)));
        assertEquals("添加人员", ((MeetingUser) grid.getAdapter().getView(1, null, grid).getTag()).getUserName());
        idle(2600);
        waitFor(() -> member(grid).getPhoneState() == 1);
        assertEquals(View.GONE, cell(grid).findViewById(R.id.ll_status).getVisibility());
        return monitor;
    }

    /** What the contacts picker answers when 李娜 is picked. */
    static SelectResultEvent picked(String appName) throws Exception {
        SelectResultEvent event = new SelectResultEvent();
        event.setAppName(appName);
        event.setResult(JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2")));
        return event;
    }

    static View cell(GridView grid) {
        return grid.getAdapter().getView(0, null, grid);
    }

    static MeetingUser member(GridView grid) {
        return (MeetingUser) cell(grid).getTag();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Confirms the confirm dialog on top. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** A callback of the app's HTTP layer that answers only what a test looks at. */
    static class Answer<T> implements ApiCallBack<APIProtocolFrame<T>> {
        APIProtocolFrame<T> frame;

        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException exception, String message) {
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<T> data) {
            frame = data;
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<T> data) {
            frame = data;
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<T> data) {
            frame = data;
        }
    }
}
