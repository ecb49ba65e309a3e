package cn.com.pellaro.cbb.im;

import static cn.com.pellaro.cbb.im.ImTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.avc.activity.ImGroupDialogFixNameActivity;
import cn.com.pellaro.cbb.im.avc.activity.ImPersonalDialogDetailActivity;
import cn.com.pellaro.cbb.im.avc.activity.ManagerFirstActivity;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;
import cn.com.pellaro.cbb.im.avc.chattalk.vmodel.ImChatTalkVModel;
import cn.com.pellaro.cbb.im.avc.video.VideoPlayActivity;
import cn.com.pellaro.cbb.im.avc.video.VideoRecordActivity;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.cbb.im.bis.service.ReceiveMessageService;
import cn.com.pellaro.cbb.im.bis.util.ImageUtil;
import cn.com.pellaro.cbb.im.bis.util.MediaPalyerUtil;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.cbb.redpacket.activity.SendRedPacketActivity;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.CompanyServer;

/** The chat screen: sending each kind of message (camera and video recorder on Robolectric's shadows), the details and rename screens, the admin chats and a red packet. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTalkTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private DBManager db;

    @Before
    public void setUp() throws Exception {
        startServer();
        logIn(1);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        db = DBManager.getDBManger(app());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.destroy();
        CompanyServer.stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The chat with user 2, opened from the chat list as the user does. */
    private ImChatTalkActivity chatWith2() {
        new ChatManager().createNewSingleChat(1, "2");
        IMMainActivity main = open(IMMainActivity.class, new Intent(app(), IMMainActivity.class));
        ListView list = main.findViewById(R.id.lv_im_main);
        shadowOf(list).performItemClick(ImTestSupport.row(list, "李娜"));
        ImChatTalkActivity chat = open(ImChatTalkActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("李娜", ((TextView) chat.findViewById(R.id.tv_head_name)).getText().toString());
        return chat;
    }

    /** The last message of the chat once the server took it, parsed. */
    private MsgInfo lastSent(ImChatTalkActivity chat, String type) throws Exception {
        String table = db.getChatTableName(chat.vModel.chat);
        waitFor(() -> db.getLastChatRecord(table) != null && db.getLastChatRecord(table).getSendState() == ChatRecord.SEND_STATE.SEND_SUCCESS);
        MsgInfo info = JSON.parseObject(db.getLastChatRecord(table).getContent(), MsgInfo.class);
        assertEquals(type, info.getType());
        return info;
    }

    private View row(ImChatTalkActivity chat) {
        ListView list = chat.findViewById(R.id.lv_im_dialog);
        return chat.vModel.chatRecordListAdapter.getView(chat.vModel.chatRecordListAdapter.getCount() - 1, null, list);
    }

    @Test
    public void textWithAFaceIsShownSentAndReceived() throws Exception {
        ImChatTalkActivity chat = chatWith2();
        chat.findViewById(R.id.send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.iv_face).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_face_content).getVisibility());
        ((EditText) chat.findViewById(R.id.et_input)).setText("你好[微笑]");
        chat.findViewById(R.id.send).performClick();
        assertEquals("你好[微笑]", lastSent(chat, "TEXT").getT_value());
        CharSequence shown = ((TextView) row(chat).findViewById(R.id.tv_content_right)).getText();
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);

        logIn(2);
        Robolectric.buildService(ReceiveMessageService.class).create().startCommand(0, 1);
        waitFor(() -> db.isSingleChatExist("1") && db.getLastChatRecord(db.getChatTableName(db.getSingleChat("1"))) != null);
        ChatRecord got = db.getLastChatRecord(db.getChatTableName(db.getSingleChat("1")));
        assertEquals(1, got.getSendUser());
        assertTrue(got.getContent().contains("你好[微笑]"));
    }

    private String picture() throws Exception {
        File pic = new File(app().getCacheDir(), "p.jpg");
        ImageUtil.saveBitmapToFile(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), pic.getAbsolutePath());
        return pic.getAbsolutePath();
    }

    /** The device's media store, as far as a camera intent with a file address needs it: a scanned file gets a content address. */
    public static class MediaScan extends cn.com.pellaro.lgz.DeviceProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
    }

    @Test
    public void picturesFromTheCameraAndTheGalleryAreSent() throws Exception {
        Robolectric.buildContentProvider(MediaScan.class).create(MediaStore.AUTHORITY);
        ImChatTalkActivity chat = chatWith2();
        chat.findViewById(R.id.send_takephoto).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/1"), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // what the camera writes to the file behind that address
        ImageUtil.saveBitmapToFile(Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888), ImChatTalkVModel.photoPath);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("50", lastSent(chat, "IMG").getI_width());

        chat.findViewById(R.id.send_image).performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        PhotoInfo photo = new PhotoInfo();
        photo.setPath_absolute(picture());
        photo.setPath_file("file://" + photo.getPath_absolute());
        PhotoSerializable picked = new PhotoSerializable();
        picked.setList(new ArrayList<>(java.util.Collections.singletonList(photo)));
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("list", picked));
        assertEquals("40", lastSent(chat, "IMG").getI_width());
    }

    @Test
    public void voiceIsRecordedSentAndPlayed() throws Exception {
        ImChatTalkActivity chat = chatWith2();
        chat.findViewById(R.id.iv_left).performClick();
        View button = chat.findViewById(R.id.btn_send_voice);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Object record = ReflectionHelpers.getField(chat, "chatTalkVoiceMessageRecord");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_record_status).getVisibility());
        File voice = ReflectionHelpers.getField(record, "voiceFile");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n0123456789".getBytes()); // what the microphone would have written
        }
        Thread.sleep(1100);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_record_status).getVisibility());
        Thread.sleep(1100);
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        MsgInfo sent = lastSent(chat, "VOICE");
        assertEquals(voice.getAbsolutePath(), sent.getV_path());
        assertTrue(Long.parseLong(sent.getV_duration()) >= 1000);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row(chat).findViewById(R.id.ll_voice).performClick();
        assertTrue(MediaPalyerUtil.isPalying());
    }

    @Test
    public void positionIsSent() throws Exception {
        ImChatTalkActivity chat = chatWith2();
        chat.findViewById(R.id.ll_position).performClick();
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals("cn.com.pellaro.cbb.im.avc.activity.TaskMainMapActivity", map.getComponent().getClassName());
        shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitude", "39.98").putExtra("longitude", "116.31")
                .putExtra("address", "北京市海淀区中关村大街27号").putExtra("filePath", picture()));
        assertEquals("北京市海淀区中关村大街27号", lastSent(chat, "POSITION").getAddress());
    }

    @Test
    public void aPickedFileIsSentWithItsNameAndOneWithoutAPathIsRefused() throws Exception {
        ImChatTalkActivity chat = chatWith2();
        chat.findViewById(R.id.ll_select_file).performClick();
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals(app().getString(R.string.cbb_im_file_url_error), ShadowToast.getTextOfLatestToast());

        File doc = new File(app().getCacheDir(), "周报.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("本周完成三项工作".getBytes("UTF-8"));
        }
        chat.findViewById(R.id.ll_select_file).performClick();
        chooser = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        MsgInfo sent = lastSent(chat, "FILE");
        assertEquals("周报.txt", sent.getF_name());
        assertEquals(String.valueOf(doc.length()), sent.getF_size());
        assertEquals("周报.txt", ((TextView) row(chat).findViewById(R.id.tv_content_right)).getText().toString());
    }

    @Test
    public void videoIsRecordedForAtMostTenSecondsSentAndPlayed() throws Exception {
        ImChatTalkActivity chat = chatWith2();
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 4096, 2048, 2048);
        chat.findViewById(R.id.ll_sendVideo).performClick();
        Intent record = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
        VideoRecordActivity camera = open(VideoRecordActivity.class, record);
        Button recordButton = ReflectionHelpers.getField(camera, "btn_record");
        Button send = ReflectionHelpers.getField(camera, "btn_send");
        recordButton.performClick();
        String video = shadowOf((MediaRecorder) ReflectionHelpers.getField(camera, "recorder")).getOutputPath();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("ftypmp42 0123456789".getBytes()); // what the camera would have written
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        shadowOf(chat).receiveResult(record, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        MsgInfo sent = lastSent(chat, "VIDEO");
        assertEquals(video, sent.getM_path());
        assertEquals("10000", sent.getM_dration());

        View bubble = row(chat).findViewById(R.id.rl_message);
        long t = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra("mediaPath"));
    }

    @Test
    public void aVideoFromAnotherUserNamesItsSenderInAGroupButNotInASingleChat() throws Exception {
        MsgInfo video = new MsgInfo();
        video.setType("VIDEO");
        video.setM_dration("3000");
        assertTrue(send(2, 1, 500, JSON.toJSONString(video)).startsWith("100||")); // 李娜's client, into 项目组
        assertTrue(send(2, 5, 1, JSON.toJSONString(video)).startsWith("100||")); // and to 张伟 alone
        Robolectric.buildService(ReceiveMessageService.class).create().startCommand(0, 1);
        TextView name = row(chat("项目组")).findViewById(R.id.tv_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("李娜", name.getText().toString());
        assertEquals(View.GONE, row(chat("李娜")).findViewById(R.id.tv_name).getVisibility());
    }

    @Test
    public void personalDetailsClearTheChatLog() throws Exception {
        ImChatTalkActivity chat = chatWith2();
        chat.vModel.sendTextMessage("要清除的");
        lastSent(chat, "TEXT");
        chat.findViewById(R.id.ll_dialog_detail).performClick();
        ImPersonalDialogDetailActivity detail = open(ImPersonalDialogDetailActivity.class, shadowOf(chat).getNextStartedActivity());
        detail.findViewById(R.id.clean_message).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.com.pellaro.cbb.im.R.id.tv_confirm).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, db.getLastChatRecord(db.getChatTableName(chat.vModel.chat)));
        assertEquals(0, chat.vModel.chatRecordListAdapter.getCount());
    }

    /** The chat of the list row so named, opened as the user does. */
    private ImChatTalkActivity chat(String name) throws Exception {
        IMMainActivity main = open(IMMainActivity.class, new Intent(app(), IMMainActivity.class));
        ListView list = main.findViewById(R.id.lv_im_main);
        waitFor(() -> ImTestSupport.row(list, name) >= 0);
        shadowOf(list).performItemClick(ImTestSupport.row(list, name));
        return open(ImChatTalkActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void aGroupWithoutANameShowsNotSetIsTitledByItsMembersAndIsRenamed() throws Exception {
        String made = call("imSend/synchChatGroup", "appId=1&userId=2&userIds=2,1"); // 李娜's client makes a group with 张伟
        assertTrue(made, made.startsWith("100||"));
        Robolectric.buildService(ReceiveMessageService.class).create().startCommand(0, 1); // the push's start of the service
        ImChatTalkActivity chat = chat("未设置");
        assertEquals("李娜、张伟", ((TextView) chat.findViewById(R.id.tv_head_name)).getText().toString());
        chat.findViewById(R.id.ll_dialog_detail).performClick();
        ImPersonalDialogDetailActivity detail = open(ImPersonalDialogDetailActivity.class, shadowOf(chat).getNextStartedActivity());
        detail.findViewById(R.id.ll_im_group_name).performClick();
        Intent rename = shadowOf(detail).getNextStartedActivity();
        ImGroupDialogFixNameActivity fix = open(ImGroupDialogFixNameActivity.class, rename);
        assertEquals("", ((EditText) fix.findViewById(R.id.et_name)).getText().toString());
        ((EditText) fix.findViewById(R.id.et_name)).setText("  ");
        fix.findViewById(R.id.btn_save).performClick();
        assertTrue(fix.isFinishing());
        fix = open(ImGroupDialogFixNameActivity.class, rename);
        ((EditText) fix.findViewById(R.id.et_name)).setText("周会");
        fix.findViewById(R.id.btn_save).performClick();
        waitFor(fix::isFinishing);
        chat("周会");
        fix = open(ImGroupDialogFixNameActivity.class, rename); // the same name again: nothing to change
        ((EditText) fix.findViewById(R.id.et_name)).setText("周会");
        fix.findViewById(R.id.btn_save).performClick();
        assertTrue(fix.isFinishing());
    }

    @Test
    public void aMemberRemovedFromAndAddedToAGroupIsToldOnHisPhone() throws Exception {
        ImChatTalkActivity chat = chat("项目组");
        chat.findViewById(R.id.ll_dialog_detail).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        ImPersonalDialogDetailActivity detail = open(ImPersonalDialogDetailActivity.class, details);
        GridView members = detail.findViewById(R.id.gv_attend_person);
        waitFor(() -> members.getAdapter().getCount() == 4); // 张伟 (the admin), 李娜, add, remove
        tap(members, 3);
        tap(members, 1);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        detail = open(ImPersonalDialogDetailActivity.class, details);
        GridView now = detail.findViewById(R.id.gv_attend_person);
        waitFor(() -> now.getAdapter().getCount() == 3);
        tap(now, 1);
        Intent picker = shadowOf(detail).getNextStartedActivity();
        SelectResultEvent picked = new SelectResultEvent(); // what the contacts picker answers for 李娜
        picked.setAppName(picker.getStringExtra("appName"));
        picked.setResult(JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2")));
        EventBus.getDefault().post(picked);
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, now.getAdapter().getCount());

        logIn(2); // 李娜's phone
        Robolectric.buildService(ReceiveMessageService.class).create().startCommand(0, 1);
        Chat group = db.getChatById("500");
        waitFor(() -> db.getLastChatRecord(db.getChatTableName(group)) != null
                && db.getLastChatRecord(db.getChatTableName(group)).getContent().equals("张伟邀请你加入了群聊"));
    }

    @Test
    public void adminChatsListOpensTheChat() {
        ManagerFirstActivity manager = open(ManagerFirstActivity.class, new Intent(app(), ManagerFirstActivity.class));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.iv_null_im).getVisibility());
        Chat asked = new Chat();
        asked.setChatId(9);
        asked.setChatGroupType(4);
        asked.setChatRank(2);
        asked.setAnotherUser("2");
        asked.setChatName("李娜");
        db.saveChat(asked);
        manager.chatQuery();
        assertEquals(View.GONE, manager.findViewById(R.id.iv_null_im).getVisibility());
        shadowOf((ListView) manager.findViewById(R.id.lv_im_main)).performItemClick(0);
        Intent opened = shadowOf(manager).getNextStartedActivity();
        assertEquals(ImChatTalkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("chatRank", 0));
        assertEquals("2", opened.getStringExtra("anotherUser"));
    }

    @Test
    public void redPacketSentFromTheChatIsPostedInIt() throws Exception {
        ImChatTalkActivity chat = chatWith2();
        chat.findViewById(R.id.ll_red_packets).performClick();
        SendRedPacketActivity send = open(SendRedPacketActivity.class, shadowOf(chat).getNextStartedActivity());
        ((EditText) send.findViewById(cn.com.pellaro.cbb.redpacket.R.id.et_single_chat_num)).setText("8");
        send.findViewById(cn.com.pellaro.cbb.redpacket.R.id.btn_send).performClick();
        assertEquals("恭喜发财，大吉大利！", lastSent(chat, "REDPACKETS").getR_conetnt());
    }
}
