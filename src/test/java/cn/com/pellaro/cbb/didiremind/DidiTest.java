package cn.com.pellaro.cbb.didiremind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import cn.com.pellaro.cbb.didiremind.acv.activity.ShakeDetailsActivity;
import cn.com.pellaro.cbb.didiremind.acv.activity.ShakeNewActivity;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIVoiceInfo;
import cn.com.pellaro.cbb.didiremind.acv.support.DidiTimerTask;
import cn.com.pellaro.cbb.didiremind.acv.support.NotifyClickServices;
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
import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.sdk.push.basic.datatype.PushType;

import com.alibaba.fastjson.JSON;
import com.example.qytx.unreadcount_core.UnreadCountApplation;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.CompanyServer;
import server.PushHub;

/** The DiDi screens on the server stand-in: list, new (text, phrase, voice), details, confirm, reply, shake, push. */
@RunWith(RobolectricTestRunner.class)
public class DidiTest {
    static final String[][] USERS = {{}, {"1", "张伟", "13800000001"}, {"2", "李娜", "13800000002"}};
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        CompanyServer.start();
    }

    /** The new-DiDi screen of user 1, who chose phone notification (1) or app notification (3) before. */
    static NewDidiActivitty openNew(int remindType) throws Exception {
        logIn(1);
        SharedPreferencesUtil.setPreferenceIntData(RuntimeEnvironment.getApplication(), "cbb_didi_remind_type", remindType);
        return Robolectric.buildActivity(NewDidiActivitty.class).setup().get();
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
        return send(from, to, 3, text);
    }

    static int send(int from, int to, int contentType, String text) throws Exception {
        logIn(from);
        CallInfo msg = new CallInfo();
        msg.setContentType(contentType);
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

    /** The red-point modules of the app's unread.json, as AppContext loads them, and their push process. */
    private void initUnread() throws Exception {
        try (java.io.InputStream in = context.getAssets().open("unread.json")) {
            UnreadCountManager.initModules(new String(in.readAllBytes(), "UTF-8"));
        }
        UnreadCountApplation.getUnreadCountApplation().init();
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    @Test
    public void listShowsReceivedDidiAndConfirmsItWithUnreadCount() throws Exception {
        int callId = send(1, 2, "请准备周会材料");
        logIn(2);
        initUnread();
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
        NewDidiActivitty activity = openNew(3);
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
        NewDidiActivitty activity = openNew(3);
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
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        NewDidiActivitty activity = openNew(3);
        activity.findViewById(R.id.ll_voice).performClick();
        pick(activity, 2);
        View record = activity.findViewById(R.id.iv_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        NewVModel voice = field(activity, "newVModel");
        waitFor(() -> voice.getRecordFilePath() != null && activity.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        assertTrue(text(activity, R.id.tv_timelong).getText().toString().matches("录音时长：[12]秒"));
        try (FileOutputStream out = new FileOutputStream(new File(voice.getRecordFilePath()))) {
            out.write("#!AMR\n".getBytes());
        }
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(activity::isFinishing);
        CallInfo last = lastReceived(2);
        assertEquals(1, (int) last.getContentType());
        DIDIVoiceInfo sent = JSON.parseObject(last.getCallContent(), DIDIVoiceInfo.class);
        assertTrue(sent.getDuration() >= 1000 && sent.getVoicePath().contains("voice%2F1_"));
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
        org.robolectric.android.controller.ActivityController<ConfirmDetailActivity> confirm = Robolectric.buildActivity(
                ConfirmDetailActivity.class, new Intent().putExtra("callInfo", JSON.toJSONString(sent))).setup();
        ConfirmDetailActivity activity = confirm.get();
        waitFor(() -> ((RadioButton) activity.findViewById(R.id.rb_unConfirm)).getText().toString().equals("未确认(1)"));
        assertEquals("已确认(0)", ((RadioButton) activity.findViewById(R.id.rb_confirm)).getText().toString());
        confirm.pause();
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

    @Test
    public void senderSeesTheServerNameOfAReceiverNotInTheDeviceContactsAndRemindsAgain() throws Exception {
        logIn(1);
        String added; // a colleague the admin adds on the server's web console; this device has not synced her
        try (InputStream in = new URL("http://127.0.0.1:18080/org/service.action?method=addUsersInfo&companyId=1001&userId=1&userJson="
                + URLEncoder.encode("{\"userName\":\"王芳\",\"phone\":\"13800000004\",\"groupId\":1}", "UTF-8")).openStream()) {
            added = new String(in.readAllBytes(), StandardCharsets.UTF_8).substring(5);
        }
        CallInfo msg = new CallInfo();
        msg.setContentType(3);
        msg.setCallContent("欢迎入职");
        msg.setSendType(0);
        msg.setModuleName("didi");
        CallUser to = new CallUser();
        to.setUserId(added);
        Result<String> sent = new Result<>();
        new DIDIManager().send(context, null, sent, "1", "1001", JSON.toJSONString(msg), JSON.toJSONString(Collections.singletonList(to)));
        waitFor(() -> sent.frame != null);
        SendFinishDetailsActivity finish = Robolectric.buildActivity(SendFinishDetailsActivity.class,
                new Intent().putExtra("callInfoId", Integer.parseInt(sent.frame.getRetValue()))).setup().get();
        waitFor(() -> "王芳".equals(text(finish, R.id.tv_userName).getText().toString()));
        finish.findViewById(R.id.ll_bottom).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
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
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        ShakeSupport.getInstance().registShake(context);
        for (float force : new float[]{0f, 100f}) {
            Thread.sleep(150);
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{force, 0f, 0f}).build());
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShakeNewActivity.class.getName(), started.getComponent().getClassName());
        ShakeSupport.getInstance().unRegistShake();
        SharedPreferencesUtil.setPreferenceData(context, "DIDI_LAST_USER", JSON.toJSONString(dbUser(2)));
        ShakeNewActivity shake = Robolectric.buildActivity(ShakeNewActivity.class, started).setup().get();
        assertEquals("李娜", text(shake, R.id.tv_name).getText().toString());

        ContactCbbDBHelper.getSingle().addDBuserInfo(context, dbUser(1));
        ContactCbbDBHelper.getSingle().addDBuserInfo(context, dbUser(2));
        int callId = send(1, 2, 1, "{\"duration\":3000,\"voicePath\":\"voice.amr\"}");
        Intent detail = new Intent().putExtra("callInfoId", callId).putExtra("callInfo", JSON.toJSONString(didi(1, callId)));
        ShakeDetailsActivity details = Robolectric.buildActivity(ShakeDetailsActivity.class, detail).setup().get();
        assertEquals("3''", text(details, R.id.tv_time_long).getText().toString());
        waitFor(() -> "未接通".equals(text(details, R.id.tv_status).getText().toString()));
        DidiTimerTask.getSingle().cancelTask();
    }

    @Test
    public void pushedDidiNotifiesAndItsNotificationOpensTheDetails() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("other.app", "other.app.Main");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        PushHub.start();
        DiDiApplicationContext.getAppContext().init();
        initUnread();
        PushManager.getInstance().initPush(context, "4", "1001", PushType.jpush, "2", Collections.singleton("company-1001"));
        int callId = send(1, 2, "下午三点开会");
        waitFor(() -> SharedPreferencesUtil.getPreferenceData(context, "DIDI_TOAST_NOTICE_KEY", "").startsWith(callId + ";张伟：下午三点开会;张伟 "));
        waitFor(() -> UnreadCountManager.getUnreadCountByRedCountKey(context, "didiUnConfirmCount") >= 1);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "张伟：下午三点开会".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().get();

        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildService(NotifyClickServices.class, click).create().startCommand(0, 1);
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiDiDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(callId, details.getIntExtra("callInfoId", 0));
        PushManager.getInstance().initPush(context, "4", "1001", PushType.jpush, "logged-out", Collections.<String>emptySet());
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
