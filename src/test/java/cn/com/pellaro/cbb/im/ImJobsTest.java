package cn.com.pellaro.cbb.im;

import static cn.com.pellaro.cbb.im.ImTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.pellaro.app.zqcy.app.avc.activity.MainActivity;
import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.avc.activity.ImDialogDetailTextClickActivity;
import cn.com.pellaro.cbb.im.avc.activity.PositionLookActivity;
import cn.com.pellaro.cbb.im.avc.activity.TaskMainMapActivity;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;
import cn.com.pellaro.cbb.im.avc.video.VideoPlayActivity;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.service.ReceiveMessageService;
import cn.com.pellaro.cbb.im.bis.service.ReceiveSYSMessageService;
import cn.com.pellaro.cbb.im.bis.util.MediaPalyerUtil;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import server.CompanyServer;
import server.ImModule;

/** The IM jobs in the build: receiving from other users' clients (list, badge, notification, chat), system messages, groups, text detail, maps. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    private final Application context = (Application) app();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        CompanyServer.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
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

    private static String unread(ListView list, int row) {
        TextView unread = list.getAdapter().getView(row, null, list).findViewById(R.id.tv_unread);
        return unread.getVisibility() == android.view.View.VISIBLE ? unread.getText().toString() : "";
    }

    @Test
    public void messagesFromZhangWeisClientReachLiNasListBadgeNotificationAndChat() throws Exception {
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, logIn(2)).setup();
        opened.add(mainScreen);
        MainActivity main = mainScreen.get();
        ActivityController<IMMainActivity> messagesScreen = Robolectric.buildActivity(IMMainActivity.class).setup(); // its tab's screen
        opened.add(messagesScreen);
        IMMainActivity messages = messagesScreen.get();
        ListView list = messages.findViewById(R.id.lv_im_main);
        TextView badge = main.findViewById(cn.com.pellaro.lgz.R.id.tv_unread); // on the first tab, 消息
        assertTrue(row(list, "项目组") >= 0); // her group on the server

        // 张伟's client: a text, and a voice uploaded first
        assertTrue(send(1, 5, 2, text("你好[微笑]")).startsWith("100||"));
        JSONObject media = upload("v.amr", "voice", "#!AMR\n0123456789".getBytes());
        MsgInfo voice = new MsgInfo();
        voice.setType("VOICE");
        voice.setV_id(media.getString("mediaId"));
        voice.setV_pathid("/" + media.getString("mediaPath") + "/" + media.getString("mediaId"));
        voice.setV_duration("2000");
        assertTrue(send(1, 5, 2, JSON.toJSONString(voice)).startsWith("100||"));
        runStartedService(ReceiveMessageService.class);
        waitFor(() -> row(list, "张伟") >= 0 && "2".equals(unread(list, row(list, "张伟"))));
        assertEquals("消息(2)", ((TextView) messages.findViewById(R.id.tv_biaoti)).getText().toString());
        waitFor(() -> badge.getVisibility() == android.view.View.VISIBLE && "2".equals(badge.getText().toString()));

        // the notification opens the app's main page on its messages tab, which lists the chat
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("FIND");
        Notification note = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("张伟", note.extras.getString(Notification.EXTRA_TITLE));
        while (shadowOf(context).getNextStartedActivity() != null) ;
        note.contentIntent.send();
        waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        mainScreen.newIntent(opened);
        assertEquals("IM", tabs.getCurrentTabTag());

        // opening the chat: the voice plays (fetched from the server), and leaving it the count goes
        shadowOf(list).performItemClick(row(list, "张伟"));
        ActivityController<ImChatTalkActivity> chatScreen = Robolectric.buildActivity(ImChatTalkActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup();
        ImChatTalkActivity chat = chatScreen.get();
        assertEquals("张伟", ((TextView) chat.findViewById(R.id.tv_head_name)).getText().toString());
        ListView records = chat.findViewById(R.id.lv_im_dialog);
        assertEquals(2, chat.vModel.chatRecordListAdapter.getCount());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0)); // the decoder Robolectric lacks
        chat.vModel.chatRecordListAdapter.getView(1, null, records).findViewById(R.id.ll_voice).performClick();
        waitFor(MediaPalyerUtil::isPalying);
        chatScreen.pause().stop().destroy();
        messagesScreen.pause().resume();
        waitFor(() -> "".equals(unread(list, row(list, "张伟"))) && badge.getVisibility() == android.view.View.GONE);
        assertEquals("消息", ((TextView) messages.findViewById(R.id.tv_biaoti)).getText().toString());
    }

    @Test
    public void aMalformedSystemMessageDoesNotKeepTheRestOfItsBatchOut() throws Exception {
        logIn(2);
        IMMainActivity messages = open(IMMainActivity.class, new Intent(context, IMMainActivity.class));
        ListView list = messages.findViewById(R.id.lv_im_main);
        // queued for 李娜 by the server ahead of 张伟's message: a group operation whose content is no operation
        JSONObject inbox = ((JSONObject) ReflectionHelpers.getStaticField(CompanyServer.class, "data")).getJSONObject("imInbox");
        inbox.put("2", new JSONArray().fluentAdd(new JSONObject().fluentPut("chatId", 500).fluentPut("chatType", 1)
                .fluentPut("content", "{坏的").fluentPut("time", "2024-05-06 09:00:00").fluentPut("sendUser", 1)));
        assertTrue(send(1, 5, 2, text("下午开会")).startsWith("100||"));
        runStartedService(ReceiveMessageService.class);
        waitFor(() -> row(list, "张伟") >= 0 && "下午开会".equals(((Chat) list.getAdapter().getItem(row(list, "张伟"))).getTheLastContent()));
    }

    @Test
    public void pickingOnePersonFromTheListStartsASingleChat() throws Exception {
        logIn(1);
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
    public void aSystemMessageLandsInTheSystemChatWhichOpensReadOnly() throws Exception {
        logIn(2);
        IMMainActivity messages = open(IMMainActivity.class, new Intent(context, IMMainActivity.class));
        ListView list = messages.findViewById(R.id.lv_im_main);
        ImModule.sysMessage("系统将于今晚升级");
        runStartedService(ReceiveSYSMessageService.class);
        waitFor(() -> "系统将于今晚升级".equals(((Chat) list.getAdapter().getItem(row(list, "系统消息"))).getTheLastContent()));

        shadowOf(list).performItemClick(row(list, "系统消息"));
        Intent sys = shadowOf(messages).getNextStartedActivity();
        assertEquals(6, sys.getIntExtra("chatGroupType", -1));
        ImChatTalkActivity chat = open(ImChatTalkActivity.class, sys);
        assertEquals("系统消息", ((TextView) chat.findViewById(R.id.tv_head_name)).getText().toString());
        assertEquals(android.view.View.GONE, chat.findViewById(R.id.fl_send).getVisibility());
        android.view.View last = chat.vModel.chatRecordListAdapter.getView(chat.vModel.chatRecordListAdapter.getCount() - 1, null,
                (ListView) chat.findViewById(R.id.lv_im_dialog));
        assertEquals("系统将于今晚升级", ((TextView) last.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void groupCreatedRenamedAndMessagedReachesTheOtherMember() throws Exception {
        String wangId = addColleague("王强", "13800000004");
        logIn(1);
        ChatUser li = ImApplication.getInstance().getChatUser("2"), wang = ImApplication.getInstance().getChatUser(wangId);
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
        assertEquals(Arrays.asList("1", "2", wangId), db.getChatById("" + groupId).getUserIdList());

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
        assertTrue(send(1, 1, groupId, text("大家好")).startsWith("100||"));

        // 李娜's phone: the group arrives with its name and the message, unread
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
        assertEquals("102||你不在该群聊中", send(3, 1, 500, text("hi")));
        assertEquals("102||对方不存在", send(1, 5, 99, text("hi")));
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
}
