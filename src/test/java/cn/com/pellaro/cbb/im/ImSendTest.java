package cn.com.pellaro.cbb.im;

import static cn.com.pellaro.cbb.im.ImTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import cn.com.pellaro.cbb.im.avc.activity.IMForwardActivity;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.core.ImSendMessageManager;
import cn.com.pellaro.cbb.im.bis.service.ReceiveMessageService;
import cn.com.pellaro.cbb.im.bis.util.ImageUtil;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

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

import server.CompanyServer;

/** Sending from the IM: text, voice, picture, position and link, each kept locally and delivered to the other member; forwarding. */
@RunWith(RobolectricTestRunner.class)
public class ImSendTest {
    private final List<String> results = new ArrayList<>();
    private DBManager db;

    @Before
    public void setUp() throws Exception {
        startServer();
        logIn(1);
        db = DBManager.getDBManger(app());
    }

    @After
    public void tearDown() {
        CompanyServer.stop();
    }

    private final ApiCallBackSimple<APIProtocolFrame<ChatRecord>> back = new ApiCallBackSimple<APIProtocolFrame<ChatRecord>>() {
        public void onFailure(HttpException e, String msg) {
            results.add("failed");
        }

        public void onProtocolSuccessData(APIProtocolFrame<ChatRecord> data) {
            results.add("sent " + data.getRetValue().getMessageMediaType());
        }

        public void onProtocolNoData(Object data) {
            results.add("no data");
        }

        public void onProtocolErrorData(Object data) {
            results.add("error");
        }
    };

    private File file(String name, byte[] bytes) throws Exception {
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** The other member's phone: log in as 2 and fetch the inbox. */
    private List<ChatRecord> receivedBy2(Chat chatOf2, int count) throws Exception {
        logIn(2);
        Robolectric.buildService(ReceiveMessageService.class).create().startCommand(0, 1);
        waitFor(() -> db.isExist("" + chatOf2.getChatId())
                && db.getAllItems(db.getChatTableName(chatOf2), 1, 20, -1).size() >= count);
        return db.getAllItems(db.getChatTableName(chatOf2), 1, 20, -1);
    }

    @Test
    public void textToAnotherUserIsKeptSentAndReceived() throws Exception {
        new ChatManager().createNewSingleChat(1, "2");
        Chat chat = db.getSingleChat("2");
        ChatRecord mine = ImSendMessageManager.getInstance().sendTextMessage(null, back, true, 1, chat, "你好[微笑]");
        assertEquals(ChatRecord.SEND_STATE.SENDING, mine.getSendState());
        waitFor(() -> results.size() == 1);
        assertEquals("sent TEXT", results.get(0));
        assertEquals(ChatRecord.SEND_STATE.SEND_SUCCESS, db.getLastChatRecord(db.getChatTableName(chat)).getSendState());

        Chat from1 = new Chat();
        from1.setChatId(1);
        from1.setChatGroupType(5);
        from1.setAnotherUser("1");
        ChatRecord got = receivedBy2(from1, 1).get(0);
        assertEquals("你好[微笑]", JSON.parseObject(got.getContent(), MsgInfo.class).getT_value());
        assertEquals(1, got.getSendUser());
    }

    @Test
    public void voicePicturePositionAndLinkAreUploadedThenDelivered() throws Exception {
        Chat group = new ChatManager().saveChat(500, 1, "1,2");
        ImSendMessageManager send = ImSendMessageManager.getInstance();
        send.sendVoiceMessage(null, back, true, 1, group, file("v.amr", "#!AMR\n0123456789".getBytes()), 3000);

        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File pic = new File(app().getCacheDir(), "p.jpg");
        ImageUtil.saveBitmapToFile(bmp, pic.getAbsolutePath());
        PhotoInfo photo = new PhotoInfo();
        photo.setPath_absolute(pic.getAbsolutePath());
        photo.setPath_file("file://" + pic.getAbsolutePath());
        photo.setOriginal(true);
        send.sendPicMessage(null, back, true, 1, group, photo);

        MsgInfo where = new MsgInfo();
        where.setA_path(pic.getAbsolutePath());
        where.setA_latitude("39.98");
        where.setA_longitude("116.31");
        where.setAddress("北京市海淀区中关村大街27号");
        send.sendPositionMessage(null, back, true, 1, group, where);
        send.sendURLMessage(null, back, true, 1, group, "https://www.example.com/news/1");
        waitFor(() -> results.size() == 4);
        assertTrue(results.toString(), results.containsAll(java.util.Arrays.asList("sent VOICE", "sent IMG", "sent POSITION", "sent URL")));

        List<ChatRecord> got = receivedBy2(group, 4);
        StringBuilder kinds = new StringBuilder();
        for (ChatRecord r : got) {
            MsgInfo info = JSON.parseObject(r.getContent(), MsgInfo.class);
            kinds.append(info.getType()).append(' ');
            if ("IMG".equals(info.getType())) {
                assertEquals("40", info.getI_width());
                assertTrue(info.getI_pathId().startsWith("/im/"));
            } else if ("VOICE".equals(info.getType())) {
                assertTrue(info.getV_pathid().startsWith("/im/"));
                assertNull(info.getV_path());
            } else if ("URL".equals(info.getType())) {
                assertEquals("www.example.com", info.getIm_url_title());
            } else if ("POSITION".equals(info.getType())) {
                assertEquals("39.98", info.getA_latitude());
            }
        }
        assertEquals(4, kinds.toString().trim().split(" ").length);
    }

    @Test
    public void aVoiceWithoutItsFileIsNotSent() {
        Chat group = new ChatManager().saveChat(500, 1, "1,2");
        assertNull(ImSendMessageManager.getInstance().sendVoiceMessage(null, back, true, 1, group, new File("/nowhere.amr"), 1000));
        assertNull(ImSendMessageManager.getInstance().sendPicMessage(null, back, true, 1, group, null));
        assertNull(db.getLastChatRecord(db.getChatTableName(group)));
    }

    @Test
    public void forwardingSendsTheMessageToThePickedChat() throws Exception {
        new ChatManager().saveChat(500, 1, "1,2");
        MsgInfo text = new MsgInfo();
        text.setType("TEXT");
        text.setT_value("转发的内容");
        ImApplication.getInstance().transmitMediaType = "TEXT";
        ImApplication.getInstance().transmitMessage = JSON.toJSONString(text);
        ActivityController<IMForwardActivity> c = Robolectric.buildActivity(IMForwardActivity.class,
                new Intent(app(), IMForwardActivity.class)).setup();
        IMForwardActivity forward = c.get();
        ListView list = forward.findViewById(cn.com.pellaro.cbb.im.R.id.lv_im_main);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(cn.com.pellaro.cbb.im.R.id.tv_yes).performClick();
        assertTrue(forward.isFinishing());
        Chat group = db.getChatById("500");
        waitFor(() -> db.getLastChatRecord(db.getChatTableName(group)).getSendState() == ChatRecord.SEND_STATE.SEND_SUCCESS);
        assertEquals("转发的内容", JSON.parseObject(db.getLastChatRecord(db.getChatTableName(group)).getContent(), MsgInfo.class).getT_value());
        c.destroy();
    }
}
