package cn.com.pellaro.cbb.didiremind;

import static cn.com.pellaro.cbb.didiremind.DidiTest.didi;
import static cn.com.pellaro.cbb.didiremind.DidiTest.logIn;
import static cn.com.pellaro.cbb.didiremind.DidiTest.send;
import static cn.com.pellaro.cbb.didiremind.DidiTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.pellaro.cbb.didiremind.DidiTest.Result;
import cn.com.pellaro.cbb.didiremind.acv.util.DateUtils;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Replay;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;

import com.lidroid.xutils.exception.HttpException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import server.CompanyServer;

/** The rules the DiDi screens rest on: who may confirm, reply and delete, reply pages, list order, shown dates. */
@RunWith(RobolectricTestRunner.class)
public class DidiRulesTest {
    private final DIDIManager manager = new DIDIManager();

    @BeforeClass
    public static void startServer() {
        CompanyServer.start();
    }

    private String confirm(int userId, int callId) throws Exception {
        logIn(userId);
        String[] answer = new String[1];
        manager.confirmMsg(RuntimeEnvironment.getApplication(), null, new ApiCallBackSimple<APIProtocolFrame<String>>() {
            public void onFailure(HttpException e, String s) {
                answer[0] = s;
            }

            public void onProtocolSuccessData(APIProtocolFrame<String> f) {
                answer[0] = f.getRetValue();
            }

            public void onProtocolNoData(Object f) {
                answer[0] = ((APIProtocolFrame<?>) f).getErrMessage();
            }

            public void onProtocolErrorData(Object f) {
                answer[0] = ((APIProtocolFrame<?>) f).getErrMessage();
            }
        }, String.valueOf(userId), "1001", String.valueOf(callId), "DiDi");
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private APIProtocolFrame<String> reply(int userId, int callId, String content) throws Exception {
        logIn(userId);
        Result<String> result = new Result<>();
        manager.sendReplay(RuntimeEnvironment.getApplication(), null, result, callId, content);
        waitFor(() -> result.frame != null);
        return result.frame;
    }

    private Replay replies(int userId, int callId, int pageSize, int pageNum) throws Exception {
        logIn(userId);
        Result<Replay> result = new Result<>();
        manager.getReplyList(RuntimeEnvironment.getApplication(), null, result, callId, pageSize, pageNum);
        waitFor(() -> result.frame != null);
        return result.frame.getRetValue();
    }

    private List<CallInfo> list(int userId) throws Exception {
        logIn(userId);
        Result<List<CallInfo>> result = new Result<>();
        manager.list(RuntimeEnvironment.getApplication(), null, result, String.valueOf(userId), "1001", 20, 1);
        waitFor(() -> result.frame != null);
        return result.frame.getRetValue();
    }

    @Test
    public void onlyAReceiverConfirmsAndOnlyOnce() throws Exception {
        int callId = send(1, 2, "只有接收人能确认");
        assertEquals("您不是该滴滴的接收人", confirm(1, callId));
        assertEquals("确认成功", confirm(2, callId));
        assertEquals("确认成功", confirm(2, callId));
        CallInfo seen = didi(1, callId);
        assertEquals(1, (int) seen.getConfirmNum());
        assertEquals(0, (int) seen.getUnconfirmNum());
        assertEquals(2, seen.getUserList().get(0).getBconfirm().intValue());
    }

    @Test
    public void repliesNeedContentAndComeNewestFirstInPages() throws Exception {
        int callId = send(1, 2, "回复分页");
        assertEquals("回复内容不能为空", reply(2, callId, "  ").getErrMessage());
        for (String text : new String[]{"一", "二", "三"}) assertEquals("回复成功", reply(2, callId, text).getRetValue());
        Replay page = replies(1, callId, 2, 1);
        assertEquals(3, page.getTotal());
        assertEquals("三", page.getList().get(0).getContent());
        assertEquals("李娜", page.getList().get(0).getUserName());
        assertEquals("一", replies(1, callId, 2, 2).getList().get(0).getContent());
        assertEquals(3, didi(1, callId).getReplyNumRead());
    }

    @Test
    public void deletingHidesItForTheReceiverAndRemovesItForTheSender() throws Exception {
        int kept = send(1, 2, "接收人删除");
        int gone = send(1, 2, "发送人删除");
        assertEquals(gone, (int) list(2).get(0).getCallId());
        logIn(2);
        Result<String> result = new Result<>();
        manager.deleteReplay(RuntimeEnvironment.getApplication(), null, result, kept, "DiDi", 0, false);
        waitFor(() -> result.frame != null);
        assertEquals("删除成功", result.frame.getRetValue());
        assertEquals(1, (int) didi(1, kept).getConfirmNum());
        logIn(1);
        Result<String> removed = new Result<>();
        manager.deleteReplay(RuntimeEnvironment.getApplication(), null, removed, gone, "DiDi", 1, true);
        waitFor(() -> removed.frame != null);
        List<CallInfo> left = list(2);
        for (CallInfo c : left == null ? java.util.Collections.<CallInfo>emptyList() : left) {
            if (c.getCallId() == kept || c.getCallId() == gone) throw new AssertionError("still listed: " + c.getCallId());
        }
        assertNull(didi(2, gone));
    }

    @Test
    public void datesShowTodayTheDayOrTheYear() throws Exception {
        Date now = new Date();
        String time = new SimpleDateFormat("HH:mm").format(now);
        assertEquals("今天 " + time, DateUtils.getQyFormateDate(now));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(c.getTime()), DateUtils.getQyFormateDate(c.getTime()));
        assertEquals("2015年03月09日", DateUtils.getQyFormateDate("yyyyMMdd HH:mm:ss", "20150309 08:30:00"));
        assertEquals("", DateUtils.getQyFormateDate("yyyyMMdd HH:mm:ss", "not a date"));
    }
}
