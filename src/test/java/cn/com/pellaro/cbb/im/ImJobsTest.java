package cn.com.pellaro.cbb.im;

import static cn.com.pellaro.cbb.im.ImTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.api.datatype.SendMessageResponseValue;
import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.avc.activity.ImDialogDetailTextClickActivity;
import cn.com.pellaro.cbb.im.avc.activity.PositionLookActivity;
import cn.com.pellaro.cbb.im.avc.activity.TaskMainMapActivity;
import cn.com.pellaro.cbb.im.avc.video.VideoPlayActivity;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.event.ImNewMessageEvent;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.service.NotifyClickReceiver;
import cn.com.pellaro.cbb.im.bis.service.ReceiveMessageService;
import cn.com.pellaro.cbb.im.bis.service.ReceiveSYSMessageService;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.sdk.push.basic.datatype.PushType;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.CompanyServer;
import server.ImModule;

/** The IM jobs in the build: messages list, receiving pushed messages and system messages, groups, text detail, maps. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    private final Application context = (Application) app();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<ImNewMessageEvent> newMessages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startServer();
        logIn(1);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        EventBus.getDefault().unregister(this);
        CompanyServer.stop();
    }

    public void onEvent(ImNewMessageEvent event) {
        newMessages.add(event);
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** A client sends through the app's own API as userId. */
    private void sendAs(int userId, Chat chat, String words) throws Exception {
        String answer = send(userId, chat, words);
        assertTrue(answer, answer.matches("\\d{4}-.*"));
    }

    /** The server's answer: its time, or the error. */
    private String send(int userId, Chat chat, String words) throws Exception {
        AtomicReference<String> time = new AtomicReference<>();
        ImApiManager.sendChatMessage(context, null, new ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>>() {
            public void onFailure(HttpException e, String msg) {
                time.set("failed " + msg);
            }

            public void onProtocolSuccessData(APIProtocolFrame<SendMessageResponseValue> data) {
                time.set(data.getRetValue().getResponseTime());
            }

            public void onProtocolNoData(Object data) {
                time.set("no data");
            }

            public void onProtocolErrorData(Object data) {
                time.set("error " + ((APIProtocolFrame<?>) data).getErrMessage());
            }
        }, chat.getChatGroupType(), 1, userId, chat, text(words));
        waitFor(() -> time.get() != null);
        return time.get();
    }

    /** What the push does: its process starts the receiving service; run it as Android would (other starts are passed over). */
    private void runStartedService(Class<?> service) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            for (Intent next; started.get() == null && (next = shadowOf(context).getNextStartedService()) != null; ) {
                if (next.getComponent().getClassName().equals(service.getName())) started.set(next);
            }
            return started.get() != null;
        });
        if (service == ReceiveMessageService.class) {
            Robolectric.buildService(ReceiveMessageService.class, started.get()).create().startCommand(0, 1);
        } else {
            Robolectric.buildService(ReceiveSYSMessageService.class, started.get()).create().startCommand(0, 1);
        }
    }

    private static Chat single(String anotherUser) {
        Chat chat = new Chat();
        chat.setChatGroupType(5);
        chat.setAnotherUser(anotherUser);
        return chat;
    }

    @Test
    public void messageFromAnotherUserIsPushedReceivedAndListedWithItsUnreadCount() throws Exception {
        PushManager.getInstance().initPush(context, "4", "1", PushType.jpush, "1", Collections.singleton("company-1001"));
        sendAs(2, single("1"), "你好[微笑]");
        sendAs(2, single("1"), "在吗");
        runStartedService(ReceiveMessageService.class);
        DBManager db = DBManager.getDBManger(context);
        waitFor(() -> db.isSingleChatExist("2") && db.getSingleChat("2").getUnreadNum() == 2);
        Chat chat = db.getSingleChat("2");
        List<ChatRecord> records = db.getAllItems(db.getChatTableName(chat), 1, 20, -1);
        assertEquals(2, records.size());
        assertTrue(records.get(0).getContent().contains("你好[微笑]"));
        assertEquals(2, records.get(1).getSendUser());
        assertTrue(newMessages.size() >= 1);

        IMMainActivity main = open(IMMainActivity.class, new Intent(context, IMMainActivity.class));
        assertEquals("消息(2)", ((TextView) main.findViewById(R.id.tv_biaoti)).getText().toString());
        ListView list = main.findViewById(R.id.lv_im_main);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((Chat) list.getAdapter().getItem(0)).getAnotherUser());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("李娜", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        assertEquals(SYS_CHAT, ((Chat) list.getAdapter().getItem(1)).getChatId());

        // opening it reads it: the count goes and the chat screen is asked for
        shadowOf(list).performItemClick(0);
        Intent chatScreen = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity", chatScreen.getComponent().getClassName());
        assertEquals(5, chatScreen.getIntExtra("chatGroupType", -1));
        assertEquals("2", chatScreen.getStringExtra("anotherUser"));
        new ChatManager().setChatReaded(chat);
        main.onEventMainThread(new ImNewMessageEvent());
        assertEquals("消息", ((TextView) main.findViewById(R.id.tv_biaoti)).getText().toString());
    }

    @Test
    public void pickingOnePersonFromTheListStartsASingleChat() throws Exception {
        IMMainActivity main = open(IMMainActivity.class, new Intent(context, IMMainActivity.class));
        cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent picked = new cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent();
        picked.setAppName(main.appName);
        picked.setResult("[{\"userId\":2,\"userName\":\"李娜\",\"phone\":\"13800000002\"}]");
        EventBus.getDefault().post(picked);
        assertTrue(DBManager.getDBManger(context).isSingleChatExist("2"));
        Intent chatScreen = shadowOf(main).getNextStartedActivity();
        assertEquals("2", chatScreen.getStringExtra("anotherUser"));

        picked.setResult("[{\"userId\":1,\"userName\":\"张伟\"}]");
        EventBus.getDefault().post(picked);
        assertEquals("不能和自己聊天", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemMessagesLandInTheSystemChat() throws Exception {
        open(IMMainActivity.class, new Intent(context, IMMainActivity.class));
        PushManager.getInstance().initPush(context, "4", "1", PushType.jpush, "1", Collections.singleton("company-1001"));
        ImModule.sysMessage("系统将于今晚升级");
        runStartedService(ReceiveSYSMessageService.class);
        DBManager db = DBManager.getDBManger(context);
        Chat sys = db.getChatById("" + SYS_CHAT);
        waitFor(() -> db.getAllItems(db.getChatTableName(sys), 1, 20, -1).size() == 2);
        List<ChatRecord> records = db.getAllItems(db.getChatTableName(sys), 1, 20, -1);
        assertTrue(records.get(1).getContent().contains("系统将于今晚升级"));
        assertEquals("系统将于今晚升级", db.getChatById("" + SYS_CHAT).getTheLastContent());
    }

    @Test
    public void groupCreatedRenamedAndMessagedReachesTheOtherMember() throws Exception {
        ChatUser li = new Users().getDbUserByUserId("2"), wang = new Users().getDbUserByUserId("3");
        AtomicReference<Chat> created = new AtomicReference<>();
        int state = new ChatManager().createNewChat(context, 1, Arrays.asList(li, wang), new ApiCallBack<Chat>() {
            public void onStart() {
            }

            public void onCancelled() {
            }

            public void onFailure(HttpException e, String msg) {
            }

            public void onProtocolSuccessData(Chat chat) {
                created.set(chat);
            }

            public void onProtocolNoData(Chat chat) {
            }

            public void onProtocolErrorData(Chat chat) {
            }
        });
        assertEquals(0, state);
        waitFor(() -> created.get() != null);
        int groupId = created.get().getChatId();
        DBManager db = DBManager.getDBManger(context);
        assertEquals(Arrays.asList("1", "2", "3"), db.getChatById("" + groupId).getUserIdList());

        AtomicReference<Integer> renamed = new AtomicReference<>();
        Chat group = db.getChatById("" + groupId);
        assertEquals(1, new ChatManager().modifyGroupName(context, group, "  ", null));
        assertEquals(0, new ChatManager().modifyGroupName(context, group, "周会", new ApiCallBack<Integer>() {
            public void onStart() {
            }

            public void onCancelled() {
            }

            public void onFailure(HttpException e, String msg) {
            }

            public void onProtocolSuccessData(Integer s) {
                renamed.set(s);
            }

            public void onProtocolNoData(Integer s) {
            }

            public void onProtocolErrorData(Integer s) {
            }
        }));
        waitFor(() -> renamed.get() != null);
        assertEquals("周会", db.getChatById("" + groupId).getChatName());
        assertEquals(2, new ChatManager().modifyGroupName(context, db.getChatById("" + groupId), "周会", null));
        sendAs(1, db.getChatById("" + groupId), "大家好");

        // 李娜's phone: the group arrives with its name and the message, unread
        ImApplication.getInstance().user = null;
        logIn(2);
        Robolectric.buildService(ReceiveMessageService.class).create().startCommand(0, 1);
        waitFor(() -> db.isExist("" + groupId) && "周会".equals(db.getChatById("" + groupId).getChatName())
                && db.getChatById("" + groupId).getUnreadNum() == 1);
        Chat hers = db.getChatById("" + groupId);
        assertEquals(3, hers.getUserIdList().size());
        ChatRecord last = db.getLastChatRecord(db.getChatTableName(hers));
        assertTrue(last.getContent().contains("大家好"));
    }

    @Test
    public void sendingIntoAGroupOneIsNotInOrToNobodyIsRefused() throws Exception {
        Chat notMine = new Chat();
        notMine.setChatId(500);
        notMine.setChatGroupType(1);
        assertEquals("error 你不在该群聊中", send(3, notMine, "hi"));
        assertEquals("error 对方不存在", send(1, single("99"), "hi"));
    }

    @Test
    public void textDetailShowsFacesAsImages() {
        ImDialogDetailTextClickActivity detail = open(ImDialogDetailTextClickActivity.class,
                new Intent(context, ImDialogDetailTextClickActivity.class).putExtra("content", "好的[微笑][撇嘴]"));
        CharSequence shown = ((TextView) detail.findViewById(R.id.tv_content)).getText();
        assertEquals("好的[微笑][撇嘴]", shown.toString());
        assertEquals(2, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void positionScreensShowAPlaceAndPickTheDevicePosition() throws Exception {
        PositionLookActivity look = open(PositionLookActivity.class, new Intent(context, PositionLookActivity.class)
                .putExtra("latitude", "39.9").putExtra("longitude", "116.4").putExtra("zoom", 15f));
        com.baidu.mapapi.map.MapView map = look.findViewById(R.id.bmapView);
        assertEquals(39.9, map.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals(15f, map.getMap().getMapStatus().zoom, 1e-6);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9838);
        here.setLongitude(116.3159);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActivityController<TaskMainMapActivity> c = Robolectric.buildActivity(TaskMainMapActivity.class).setup();
        opened.add(c);
        TaskMainMapActivity pick = c.get();
        ListView places = pick.findViewById(R.id.lv_select_place);
        waitFor(() -> places.getAdapter().getCount() > 1);
        pick.findViewById(R.id.tv_approval).performClick();
        waitFor(() -> pick.isFinishing());
        Intent result = shadowOf(pick).getResultIntent();
        assertNotNull(result.getStringExtra("latitude"));
        assertTrue(new java.io.File(result.getStringExtra("filePath")).exists());
    }

    @Test
    public void videoPlaysPausesOnTapAndAMissingFileIsSaid() throws Exception {
        java.io.File video = new java.io.File(context.getCacheDir(), "v.mp4");
        video.createNewFile();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(video.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoPlayActivity play = open(VideoPlayActivity.class, new Intent(context, VideoPlayActivity.class)
                .putExtra("mediaPath", video.getAbsolutePath()));
        android.view.View screen = ((android.view.ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen instanceof android.view.SurfaceView);
        screen.performClick();
        assertFalse(play.isFinishing());

        VideoPlayActivity none = open(VideoPlayActivity.class, new Intent(context, VideoPlayActivity.class)
                .putExtra("mediaPath", "/nowhere.mp4"));
        assertTrue(none.isFinishing());
        assertEquals("视频文件不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationClickOpensTheScreenItNames() {
        new NotifyClickReceiver().onReceive(context, new Intent().putExtra("goToClass", IMMainActivity.class.getName()));
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(IMMainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("JUMP_INFO").contains("\"fromWhere\":\"im\""));
    }
}
