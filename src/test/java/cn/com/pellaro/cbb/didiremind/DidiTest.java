package cn.com.pellaro.cbb.didiremind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.acv.activity.ConfirmDetailActivity;
import cn.com.pellaro.cbb.didiremind.acv.activity.DetailsActivity;
import cn.com.pellaro.cbb.didiremind.acv.activity.DiDiDetailsActivity;
import cn.com.pellaro.cbb.didiremind.acv.activity.MainListActivity;
import cn.com.pellaro.cbb.didiremind.acv.activity.NewDidiActivitty;
import cn.com.pellaro.cbb.didiremind.acv.activity.SendFinishDetailsActivity;
import cn.com.pellaro.cbb.didiremind.acv.activity.ShakeNewActivity;
import cn.com.pellaro.cbb.didiremind.acv.support.NotifyClickServices;
import cn.com.pellaro.cbb.didiremind.acv.support.PushSupport;
import cn.com.pellaro.cbb.didiremind.acv.support.ShakeSupport;
import cn.com.pellaro.cbb.didiremind.acv.viewmodel.NewVModel;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallUser;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;

import com.alibaba.fastjson.JSON;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.CompanyServer;

/** The DiDi screens on the server stand-in: list, new (text, phrase, voice), details, confirm, reply, shake, push. */
@RunWith(RobolectricTestRunner.class)
public class DidiTest {
    static final String[][] USERS = {{}, {"1", "张伟", "13800000001"}, {"2", "李娜", "13800000002"}};
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        CompanyServer.start();
    }

    static void logIn(int userId) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setCompanyId(1001);
        user.setUserName(USERS[userId][1]);
        user.setPhone(USERS[userId][2]);
        user.setRealPwd("123456");
        BaseApplication.getSessionUserManager().saveUserInfo(RuntimeEnvironment.getApplication(), user);
        SharedPreferencesUtil.setMobileLoginInfo(RuntimeEnvironment.getApplication(), JSON.toJSONString(user));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** A text DiDi from one user to another through the app's DIDIManager; answers its callId. */
    static int send(int from, int to, String text) throws Exception {
        logIn(from);
        CallInfo msg = new CallInfo();
        msg.setContentType(3);
        msg.setCallContent(text);
        msg.setSendType(0);
        msg.setModuleName("didi");
        CallUser user = new CallUser();
        user.setUserId(USERS[to][0]);
        user.setUserName(USERS[to][1]);
        user.setPhone(USERS[to][2]);
        Result<String> result = new Result<>();
        new DIDIManager().send(RuntimeEnvironment.getApplication(), null, result, String.valueOf(from), "1001",
                JSON.toJSONString(msg), JSON.toJSONString(Collections.singletonList(user)));
        waitFor(() -> result.frame != null);
        return Integer.parseInt(result.frame.getRetValue());
    }

    static CallInfo didi(int userId, int callId) throws Exception {
        logIn(userId);
        Result<CallInfo> result = new Result<>();
        new DIDIManager().getMsgById(RuntimeEnvironment.getApplication(), null, result, String.valueOf(userId), "1001", String.valueOf(callId));
        waitFor(() -> result.frame != null);
        return result.frame.getRetValue();
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    @Test
    public void listShowsReceivedDidiAndConfirmsItWithUnreadCount() throws Exception {
        int callId = send(1, 2, "请准备周会材料");
        logIn(2);
        try (java.io.InputStream in = context.getAssets().open("unread.json")) {
            UnreadCountManager.initModules(new String(in.readAllBytes(), "UTF-8"));
        }
        UnreadCountManager.coverUnreadCountByRedCountKey(context, "didiUnConfirmCount", 1);
        MainListActivity activity = Robolectric.buildActivity(MainListActivity.class).setup().get();
        @SuppressWarnings("unchecked")
        CListFragment<CallInfo> fragment = (CListFragment<CallInfo>) activity.getFragmentManager().findFragmentById(R.id.fl_didi);
        waitFor(() -> fragment.getListData() != null && !fragment.getListData().isEmpty());
        CallInfo first = fragment.getListData().get(0);
        assertEquals(callId, (int) first.getCallId());
        assertEquals(0, (int) first.getbConfirm());
        ListView list = (ListView) activity.findViewById(cn.com.pellaro.sdk.core.R.id.lv_refreshList);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("请准备周会材料", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        row.findViewById(R.id.ll_confirm_bottom).performClick();
        waitFor(() -> first.getbConfirm() == 1);
        assertEquals(0, UnreadCountManager.getUnreadCountByRedCountKey(context, "didiUnConfirmCount"));
        assertEquals(1, (int) didi(1, callId).getConfirmNum());
    }

    @Test
    public void newTextDidiIsCheckedAndSentToThePickedPerson() throws Exception {
        logIn(1);
        NewDidiActivitty activity = Robolectric.buildActivity(NewDidiActivitty.class).setup().get();
        activity.findViewById(R.id.ll_text).performClick();
        activity.findViewById(R.id.btn_send_text).performClick();
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        pick(activity, 2);
        activity.findViewById(R.id.btn_send_text).performClick();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_input_text)).setText("下午三点开会");
        activity.findViewById(R.id.btn_send_text).performClick();
        waitFor(activity::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        CallInfo last = lastReceived(2);
        assertEquals("下午三点开会", last.getCallContent());
        assertEquals("1", last.getUserId());
    }

    private static void pick(NewDidiActivitty activity, int userId) {
        SelectResultEvent event = new SelectResultEvent();
        event.setAppName("NewDidiActivitty");
        Map<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("userName", USERS[userId][1]);
        user.put("phone", USERS[userId][2]);
        event.setResult(JSON.toJSONString(Collections.singletonList(user)));
        EventBus.getDefault().post(event);
    }

    static CallInfo lastReceived(int userId) throws Exception {
        logIn(userId);
        Result<CallInfo> result = new Result<>();
        new DIDIManager().getLastMsg(RuntimeEnvironment.getApplication(), null, result, String.valueOf(userId), "1001");
        waitFor(() -> result.frame != null);
        return result.frame.getRetValue();
    }

    @Test
    public void phraseIsLoadedPickedAndSent() throws Exception {
        logIn(1);
        NewDidiActivitty activity = Robolectric.buildActivity(NewDidiActivitty.class).setup().get();
        activity.findViewById(R.id.ll_sms).performClick();
        ListView phrases = (ListView) activity.findViewById(R.id.lv_list);
        waitFor(() -> phrases.getAdapter().getCount() == 5);
        pick(activity, 2);
        activity.findViewById(R.id.btn_send_sms).performClick();
        assertEquals("请选择短语", ShadowToast.getTextOfLatestToast());
        phrases.performItemClick(phrases.getChildAt(1), 1, 1);
        activity.findViewById(R.id.btn_send_sms).performClick();
        waitFor(activity::isFinishing);
        CallInfo last = lastReceived(2);
        assertEquals("请马上到我办公室来", last.getCallContent());
        assertEquals(2, (int) last.getContentType());
    }

    @Test
    public void recordedVoiceIsUploadedAndSent() throws Exception {
        logIn(1);
        NewDidiActivitty activity = Robolectric.buildActivity(NewDidiActivitty.class).setup().get();
        activity.findViewById(R.id.ll_voice).performClick();
        pick(activity, 2);
        View record = activity.findViewById(R.id.iv_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(300);
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        NewVModel voice = field(activity, "newVModel");
        waitFor(() -> voice.getRecordFilePath() != null && text(activity, R.id.tv_timelong).getText().toString().startsWith("录音时长：2"));
        try (FileOutputStream out = new FileOutputStream(new File(voice.getRecordFilePath()))) {
            out.write("#!AMR\n".getBytes());
        }
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(activity::isFinishing);
        CallInfo last = lastReceived(2);
        assertEquals(1, (int) last.getContentType());
        assertTrue(last.getCallContent().contains("didi/voice/1_"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    @Test
    public void receiverOpensDetailsConfirmsAndReplies() throws Exception {
        int callId = send(1, 2, "明天出差");
        logIn(2);
        Intent intent = new Intent().putExtra("callInfoId", callId);
        DiDiDetailsActivity activity = Robolectric.buildActivity(DiDiDetailsActivity.class, intent).setup().get();
        waitFor(() -> "明天出差".equals(text(activity, R.id.tv_context).getText().toString()));
        waitFor(() -> didi(2, callId).getbConfirm() == 1);
        logIn(2);
        ((EditText) activity.findViewById(R.id.et_replay)).setText("收到，已订票");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> text(activity, R.id.tv_reply).getText().toString().equals("回复(1)"));
        ListView replies = (ListView) activity.findViewById(R.id.lv_list);
        assertEquals(1, replies.getAdapter().getCount() - replies.getHeaderViewsCount() - replies.getFooterViewsCount());
        CallInfo seen = didi(1, callId);
        assertEquals(1, seen.getReplyNum());
        assertEquals(0, seen.getReplyNumRead());
    }

    @Test
    public void senderSeesConfirmStatesAndRemindsTheUnconfirmedOnce() throws Exception {
        int callId = send(1, 2, "提交周报");
        CallInfo sent = didi(1, callId);
        ConfirmDetailActivity activity = Robolectric.buildActivity(ConfirmDetailActivity.class,
                new Intent().putExtra("callInfo", JSON.toJSONString(sent))).setup().get();
        waitFor(() -> ((RadioButton) activity.findViewById(R.id.rb_unConfirm)).getText().toString().equals("未确认(1)"));
        assertEquals("已确认(0)", ((RadioButton) activity.findViewById(R.id.rb_confirm)).getText().toString());
        activity.onPause();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("callInfo", JSON.toJSONString(sent))).setup().get();
        waitFor(() -> text(details, R.id.tv_unconfirm).getText().toString().equals("未确认(1)"));
        assertEquals(1, ((android.widget.GridView) details.findViewById(R.id.nsgv_default)).getAdapter().getCount());

        ContactCbbDBHelper.getSingle().addDBuserInfo(context, dbUser(2));
        SendFinishDetailsActivity finish = Robolectric.buildActivity(SendFinishDetailsActivity.class,
                new Intent().putExtra("callInfoId", callId)).setup().get();
        waitFor(() -> "李娜".equals(text(finish, R.id.tv_userName).getText().toString()));
        finish.findViewById(R.id.ll_bottom).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        finish.findViewById(R.id.ll_bottom).performClick();
        waitFor(() -> "请勿频繁催办".equals(ShadowToast.getTextOfLatestToast()));
    }

    static DBUserInfo dbUser(int userId) {
        DBUserInfo user = new DBUserInfo();
        user.setUserId(userId);
        user.setUserName(USERS[userId][1]);
        user.setPhone(USERS[userId][2]);
        return user;
    }

    @Test
    public void shakeOpensQuickSendForTheLastPerson() throws Exception {
        logIn(1);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeSupport.getInstance().registShake(context);
        for (float force : new float[]{0f, 100f}) {
            SystemClock.sleep(200);
            SensorEvent event = ShadowSensorManager.createSensorEvent(3);
            event.values[0] = force;
            shadow.sendSensorEventToListeners(event);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShakeNewActivity.class.getName(), started.getComponent().getClassName());
        ShakeSupport.getInstance().unRegistShake();
        SharedPreferencesUtil.setPreferenceData(context, "DIDI_LAST_USER", JSON.toJSONString(dbUser(2)));
        ShakeNewActivity shake = Robolectric.buildActivity(ShakeNewActivity.class, started).setup().get();
        assertEquals("李娜", text(shake, R.id.tv_name).getText().toString());
    }

    @Test
    public void pushedDidiNotifiesAndItsNotificationOpensTheDetails() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("other.app", "other.app.Main");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        Map<String, Object> values = new HashMap<>();
        values.put("mt", "DiDi");
        values.put("id", "7");
        values.put("n", "张伟");
        values.put("t", "12101530");
        values.put("ct", "3");
        values.put("pushMessage", "张伟：下午三点开会");
        PushMessage message = new PushMessage();
        message.setMessageType("DiDi");
        message.setKeyValue(values);
        new PushSupport().doProcess(context, message);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(SharedPreferencesUtil.getPreferenceData(context, "DIDI_TOAST_NOTICE_KEY", "").startsWith("7;张伟：下午三点开会;张伟 12月10日 15:30"));

        Intent click = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Robolectric.buildService(NotifyClickServices.class, click).create().startCommand(0, 1);
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiDiDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(7, details.getIntExtra("callInfoId", 0));
    }

    /** Keeps the frame of the first answer, whatever its kind. */
    static class Result<T> implements ApiCallBack<APIProtocolFrame<T>> {
        volatile APIProtocolFrame<T> frame;

        public void onStart() {
        }

        public void onCancelled() {
        }

        public void onFailure(HttpException e, String msg) {
            frame = new APIProtocolFrame<T>();
            frame.setErrMessage(msg);
        }

        public void onProtocolSuccessData(APIProtocolFrame<T> f) {
            frame = f;
        }

        public void onProtocolNoData(APIProtocolFrame<T> f) {
            frame = f;
        }

        public void onProtocolErrorData(APIProtocolFrame<T> f) {
            frame = f;
        }
    }
}
