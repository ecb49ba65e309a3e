package cn.com.pellaro.vsnotice;

import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.answer;
import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.app;
import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.vsnotice.VsNoticeTestSupport.Answer;
import cn.com.pellaro.vsnotice.basic.datatype.CallInfo;
import cn.com.pellaro.vsnotice.basic.datatype.CallUser;
import cn.com.pellaro.vsnotice.bis.VsNoticeManager;

import com.alibaba.fastjson.JSON;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.CompanyServer;

/** The call-notice manager: the server plays a notice to its receivers and keeps their states as the app asks. */
@RunWith(RobolectricTestRunner.class)
public class VsNoticeManagerTest {
    private final VsNoticeManager manager = new VsNoticeManager();

    @AfterClass
    public static void stopServer() {
        CompanyServer.stop();
    }

    @Test
    public void aNoticeSentNowRingsItsReceiversUntilTheyAnswerOrTheRecallsRunOut() throws Exception {
        logIn(1, "");
        String callId = send(notice(0, 1, null), receiver("2", "李娜", "13800000002"), receiver("9", "王强", "13800000009")).getRetValue();
        CallInfo calling = info(callId);
        assertEquals(1, (int) calling.getSendState());
        assertEquals(1, calling.getUserList().get(0).getCallState());
        assertEquals(1, calling.getUserList().get(1).getCallState());
        CallInfo once = info(callId);// 李娜 answers, 王强 is not reached and called once more
        assertEquals(2, once.getUserList().get(0).getCallState());
        assertEquals(1, once.getUserList().get(0).getTicketList().get(0).getType());
        assertEquals(1, once.getUserList().get(1).getCallState());
        assertEquals(1, (int) info(callId).getSendState());
        CallInfo sent = info(callId);
        assertEquals(2, (int) sent.getSendState());
        CallUser wang = sent.getUserList().get(1);
        assertEquals(4, wang.getCallState());
        assertEquals(2, wang.getTicketList().size());
        assertEquals(1, (int) sent.getCallNumFail());
        assertEquals("李娜，王强", sent.getUserNames());

        Answer<String> recall = new Answer<>();
        manager.reCallFailUser(app(), null, recall, "1", "1001", callId);
        assertEquals("已重新呼叫未接通的人员", answer(recall).getRetValue());
        CallInfo again = info(callId);
        assertEquals(1, (int) again.getSendState());
        assertEquals(1, again.getUserList().get(1).getCallState());
        assertEquals(2, again.getUserList().get(0).getCallState());

        Answer<List<CallInfo>> list = new Answer<>();
        manager.getNoticeListPage(app(), null, list, "1", "1001", 1, -2, new PageInfo(1, 10));
        List<CallInfo> mine = answer(list).getRetValue();
        assertEquals(3, mine.size());
        assertEquals(2, (int) mine.get(0).getCallId());// the latest time first: the seeded booking, this one, the seeded sent one
        assertEquals(callId, String.valueOf(mine.get(1).getCallId()));
        assertEquals(1, (int) mine.get(2).getCallId());
    }

    @Test
    public void aBookedNoticeWaitsUntilSentAtOnceOrCancelled() throws Exception {
        logIn(1, "");
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600_000));
        String callId = send(notice(1, 0, later), receiver("2", "李娜", "13800000002")).getRetValue();
        assertEquals(0, (int) info(callId).getSendState());
        assertEquals(0, (int) info(callId).getSendState());
        Answer<String> now = new Answer<>();
        manager.startNoticeAtNow(app(), null, now, "1", "1001", callId);
        assertEquals("通知已开始发送", answer(now).getRetValue());
        assertEquals(1, (int) info(callId).getSendState());

        Answer<String> cancel = new Answer<>();
        manager.cancelNotice(app(), null, cancel, "1", "1001", "2");// the seeded booking
        assertEquals("通知已取消", answer(cancel).getRetValue());
        assertEquals(3, (int) info("2").getSendState());
        Answer<String> twice = new Answer<>();
        manager.cancelNotice(app(), null, twice, "1", "1001", "2");
        assertEquals("error", kind(twice));
        assertEquals("只有待发送的通知可以取消", twice.frame.getErrMessage());
    }

    @Test
    public void theServerRefusesWhatItCannotPlay() throws Exception {
        logIn(1, "");
        String past = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60_000));
        assertEquals("发送时间必须大于当前时间", send(notice(1, 0, past), receiver("2", "李娜", "13800000002")).getRetValue());
        assertEquals("请选择接收人", send(notice(0, 0, null)).getRetValue());
        Answer<String> notMine = new Answer<>();
        manager.startNoticeAtNow(app(), null, notMine, "2", "1001", "2");
        assertEquals("只有发送人可以进行此操作", answer(notMine).getErrMessage());
        Answer<String> nothingMissed = new Answer<>();
        manager.reCallFailUser(app(), null, nothingMissed, "1", "1001", "2");
        assertEquals("没有未接通的人员", answer(nothingMissed).getErrMessage());
        Answer<CallInfo> otherCompany = new Answer<>();
        manager.getNoticeInfoById(app(), null, otherCompany, "3", "1002", "1");
        assertEquals("error", kind(otherCompany));
        assertNull(otherCompany.frame.getRetValue());
        Answer<List<CallInfo>> none = new Answer<>();
        manager.getNoticeListPage(app(), null, none, "2", "1001", 1, -2, new PageInfo(1, 10));
        answer(none);
        assertEquals("noData", none.kind);
    }

    private String kind(Answer<?> a) throws Exception {
        answer(a);
        return a.kind;
    }

    private APIProtocolFrame<String> send(CallInfo info, CallUser... users) throws Exception {
        Answer<String> sent = new Answer<>();
        List<CallUser> list = new ArrayList<>(List.of(users));
        manager.sendNotice(app(), null, sent, "1", "1001", JSON.toJSONString(info), JSON.toJSONString(list));
        return answer(sent);
    }

    private CallInfo info(String callId) throws Exception {
        Answer<CallInfo> info = new Answer<>();
        manager.getNoticeInfoById(app(), null, info, "1", "1001", callId);
        return answer(info).getRetValue();
    }

    /** A notice as the new-notice screen makes it: now (0) or at a time (1). */
    private static CallInfo notice(int defineTime, int recallNum, String sendTime) {
        CallInfo info = new CallInfo();
        info.setCallContent("【姓名】您好，下午三点消防演练。");
        info.setSendType(1);
        info.setDefineTime(defineTime);
        info.setRecallNum(recallNum);
        info.setIntervalTime(120);
        info.setFollowSendSms(0);
        info.setSendTime(sendTime == null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : sendTime);
        return info;
    }

    private static CallUser receiver(String userId, String name, String phone) {
        CallUser user = new CallUser();
        user.setUserId(userId);
        user.setUserName(name);
        user.setPhone(phone);
        return user;
    }
}
