package cn.com.pellaro.cbb.im;

import static cn.com.pellaro.cbb.im.ImTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import cn.com.pellaro.cbb.im.avc.support.FaceConversion;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.lidroid.xutils.exception.HttpException;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the IM jobs rest on: the local store of chats and records, new-chat checks, face codes. */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {
    private DBManager db;
    private Chat group;

    @Before
    public void setUp() throws Exception {
        startServer();
        logIn(1);
        db = DBManager.getDBManger(app());
        group = new ChatManager().saveChat(700, 1, "1,2");
    }

    private ChatRecord record(String content, int sendUser, int messageType) {
        ChatRecord r = new ChatRecord();
        r.setChatid(700);
        r.setContent(content);
        r.setSendUser(sendUser);
        r.setMessageType(messageType);
        r.setMessageMediaType("TEXT");
        r.setTime("2026-01-01 10:00:" + content);
        r.setSendState(ChatRecord.SEND_STATE.SENDING);
        return r;
    }

    @Test
    public void recordsPageFromTheNewestAndFilterOperationNotices() {
        String table = db.getChatTableName(group);
        for (int i = 10; i < 35; i++) {
            db.saveChatRecord(record("" + i, i % 2 + 1, i == 34 ? 1 : 0), table);
        }
        List<ChatRecord> newest = db.getAllItems(table, 1, 20, -1);
        assertEquals(20, newest.size());
        assertEquals("15", newest.get(0).getContent());
        assertEquals("34", newest.get(19).getContent());
        assertEquals(5, db.getAllItems(table, 2, 20, -1).size());
        assertEquals("33", db.getAllItems(table, 1, 20, 1).getLast().getContent());
        assertEquals(3, db.getNewChatRecord(table, "" + newest.get(16).getId(), -1).size());
        assertTrue(db.isLoginUserSpoken(700, 1));

        db.upChatRecordToFail(group);
        assertEquals(ChatRecord.SEND_STATE.SEND_FAIL, db.getLastChatRecord(table).getSendState());
        db.delChatRecord(db.getLastChatRecord(table).getId(), table);
        db.upTheLastState(group, table);
        assertEquals("33", db.getChatById("700").getTheLastContent());
        db.clean(group);
        assertNull(db.getLastChatRecord(table));
        assertEquals("", db.getChatById("700").getTheLastContent());
    }

    @Test
    public void receivedMessagesCountAsUnreadUntilReadAndTopChatsComeFirst() {
        Map<String, Object[]> sql = new LinkedHashMap<>();
        for (String words : Arrays.asList("一", "二")) {
            ChatRecord r = record(words, 2, 0);
            group.setTheLastContent(words);
            group.setTheLastTime("2026-01-02 08:00:00");
            Object[] up = db.getUpTheLastStateInfo(group);
            sql.put((String) up[0], (Object[]) up[1]);
            Object[] save = db.getSaveChatRecordInfo(r, db.getChatTableName(group));
            sql.put((String) save[0], (Object[]) save[1]);
        }
        Chat stranger = new Chat();
        stranger.setChatId(3);
        stranger.setSendUser(3);
        stranger.setTheLastTime("2026-01-01 08:00:00");
        Object[] single = db.getUpSingleChat(stranger);
        sql.put((String) single[0], (Object[]) single[1]);
        db.doTransaction(null, null, null, sql);

        assertEquals(2, db.getChatById("700").getUnreadNum());
        assertEquals("二", db.getChatById("700").getTheLastContent());
        assertTrue(db.isSingleChatExist("3"));
        assertEquals(2, db.getUnreadChatAndUnreadNum("0").size());
        List<Chat> list = db.chatQuery(app(), "Chat", 1);
        assertEquals(700, list.get(0).getChatId());

        Chat three = db.getSingleChat("3");
        new ChatManager().setChatTop(three);
        assertEquals(3, db.chatQuery(app(), "Chat", 1).get(0).getChatId());
        new ChatManager().setChatReaded(db.getChatById("700"));
        assertEquals(0, db.getChatById("700").getUnreadNum());
        new ChatManager().setChatUnRead(db.getChatById("700"), 1);
        assertEquals(1, db.getChatById("700").getUnreadNum());

        new ChatManager().deleteChat(three);
        assertFalse(db.chatQuery(app(), "Chat", 1).contains(three));
        db.chatDelete(db.getChatById("700"));
        assertFalse(db.isExist("700"));
    }

    @Test
    public void aGroupSyncedAgainGetsItsNewMembersAndRemovedOnesGo() {
        Chat synced = db.getChatById("700");
        synced.setUserIdList(Arrays.asList("1", "3"));
        db.saveChat(synced);
        assertEquals(Arrays.asList("1", "3"), db.getChatById("700").getUserIdList());
        Object[] remove = db.getDelChatUserInfo(synced, "3");
        db.doTransaction(null, null, null, Collections.singletonMap((String) remove[0], (Object[]) remove[1]));
        assertFalse(db.isUser(700, "3"));
        db.addChatUsers(synced, Collections.singletonList(ImApplication.getInstance().getChatUser("2")));
        assertEquals(Arrays.asList("1", "2"), db.getChatById("700").getUserIdList());
    }

    @Test
    public void aFailingStatementLeavesTheStoreUnchanged() {
        Map<String, Object[]> sql = new LinkedHashMap<>();
        Object[] save = db.getSaveChatRecordInfo(record("10", 2, 0), db.getChatTableName(group));
        sql.put((String) save[0], (Object[]) save[1]);
        sql.put("update NoSuchTable set x=1", new Object[0]);
        try {
            db.doTransaction(null, null, null, sql);
        } catch (RuntimeException expected) {
        }
        assertNull(db.getLastChatRecord(db.getChatTableName(group)));
    }

    @Test
    public void newChatNeedsSomeoneElseAndOnePersonMakesASingleChat() {
        AtomicReference<Chat> single = new AtomicReference<>();
        ApiCallBack<Chat> back = new ApiCallBack<Chat>() {
            public void onStart() {
            }

            public void onCancelled() {
            }

            public void onFailure(HttpException e, String msg) {
            }

            public void onProtocolSuccessData(Chat chat) {
            }

            public void onProtocolNoData(Chat chat) {
                single.set(chat);
            }

            public void onProtocolErrorData(Chat chat) {
            }
        };
        ChatUser me = ImApplication.getInstance().getChatUser("1"), li = ImApplication.getInstance().getChatUser("2");
        assertEquals(1, new ChatManager().createNewChat(app(), 1, Collections.<ChatUser>emptyList(), back));
        assertEquals(2, new ChatManager().createNewChat(app(), 1, Collections.singletonList(me), back));
        assertEquals(0, new ChatManager().createNewChat(app(), 1, Arrays.asList(me, li), back));
        assertEquals("2", single.get().getAnotherUser());
        assertTrue(db.isSingleChatExist("2"));
    }

    @Test
    public void onlyKnownFaceCodesBecomeImages() {
        CharSequence s = FaceConversion.getInstace().getExpressionString(app(), "[微笑][没有][流泪]", 20);
        ImageSpan[] spans = ((Spanned) s).getSpans(0, s.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, ((Spanned) s).getSpanStart(spans[0]));
    }
}
