package cn.com.pellaro.cbb.meeting;

import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.app;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.logIn;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.pellaro.app.zqcy.app.api.TimeLongLimitServerApi;
import cn.com.pellaro.cbb.meeting.MeetingTestSupport.Answer;
import cn.com.pellaro.cbb.meeting.acv.support.MeetingListSupport;
import cn.com.pellaro.cbb.meeting.api.MeetingServiceImpl;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;

import com.alibaba.fastjson.JSON;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.CompanyServer;

/** The rules that the meeting jobs rest on: the bridge's, whose messages the screens show, and the durations shown. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRulesTest {
    private static final String WITH_LINA = MeetingJobsTest.WITH_LINA;

    @AfterClass
    public static void stopServer() {
        CompanyServer.stop();
    }

    @Test
    public void theBridgeKeepsHostOperationsToTheHostBookingsInTheFutureAndCountsMinutes() throws Exception {
        logIn(1);
        Answer<String> left = new Answer<>();
        TimeLongLimitServerApi.getTimeLongLimitInfo(app(), null, left, "1", "1001", "13800000001");
        waitFor(() -> left.frame != null);
        assertEquals("587", JSON.parseObject(left.frame.getRetValue()).getString("minutes"));// 600 less the 13 of meeting 1
        Answer<String> made = send("{\"type\":0}", WITH_LINA + "]");
        String meetingId = JSON.parseObject(made.frame.getRetValue()).getString("meetingId");
        Answer<String> byMember = new Answer<>();
        MeetingServiceImpl.setMeetingState(app(), null, byMember, 11, "2", "1001", meetingId, "", "13800000001");
        waitFor(() -> byMember.frame != null);
        assertEquals("只有主持人可以进行此操作", byMember.frame.getRetValue());

        assertEquals("时间必须大于现在！", send("{\"type\":1,\"meetingOpenDate\":\"2020-01-01 09:00:00\"}", WITH_LINA + "]").frame.getRetValue());
        assertEquals("请选择参会人员", send("{\"type\":0}", "[{\"userId\":\"1\",\"userName\":\"张伟\",\"phone\":\"13800000001\",\"power\":3}]").frame.getRetValue());
        Answer<String> cancel = new Answer<>();
        MeetingServiceImpl.cancelMeeting(app(), null, cancel, "1", "1001", "1");
        waitFor(() -> cancel.frame != null);
        assertEquals("只有未开始的会议可以取消", cancel.frame.getRetValue());
    }

    @Test
    public void aPhoneThatDoesNotAnswerIsNotReachedAndRoomMuteMutesTheMembers() throws Exception {
        logIn(1);
        Answer<String> made = send("{\"type\":0}", WITH_LINA + ",{\"userId\":\"0\",\"userName\":\"王五\",\"phone\":\"13800000009\",\"power\":1}]");
        String meetingId = JSON.parseObject(made.frame.getRetValue()).getString("meetingId");
        assertEquals("[0, 0, 0]", states(meetingId));
        assertEquals("[1, 1, 2]", states(meetingId));
        Answer<String> mute = new Answer<>();
        MeetingServiceImpl.setMeetingState(app(), null, mute, 6, "1", "1001", meetingId, "", "13800000001");
        waitFor(() -> mute.frame != null);
        assertEquals("6", mute.frame.getRetValue());
        assertEquals("[1, 4, 2]", states(meetingId));
        Meeting meeting = meeting(meetingId);
        assertEquals(0, meeting.getSceneState() & 1);
        assertTrue(meeting.getMapLog().get(meeting.getMapLog().size() - 1).getOperContent().contains("会场转入静音模式"));
    }

    @Test
    public void durationsReadInTheLargestUnit() {
        MeetingListSupport support = new MeetingListSupport();
        assertEquals("0秒", support.timeLongToString(0));
        assertEquals("45秒", support.timeLongToString(45000));
        assertEquals("12分钟", support.timeLongToString(750000));
        assertEquals("1小时5分钟", support.timeLongToString(3900000));
        assertEquals("2天", support.timeLongToString(2 * 86400000L + 5));
    }

    private static Answer<String> send(String meeting, String joiner) throws Exception {
        Answer<String> answer = new Answer<>();
        MeetingServiceImpl.sendMeeting(app(), null, answer, "1", "1001", meeting, joiner);
        waitFor(() -> answer.frame != null);
        return answer;
    }

    private static Meeting meeting(String meetingId) throws Exception {
        Answer<Meeting> answer = new Answer<>();
        MeetingServiceImpl.getMeetingById(app(), null, answer, "1", "1001", meetingId);
        waitFor(() -> answer.frame != null);
        return answer.frame.getRetValue();
    }

    /** The members' phone states at the next report of the bridge. */
    private static String states(String meetingId) throws Exception {
        List<MeetingUser> users = meeting(meetingId).getMeetingUsers();
        int[] states = new int[users.size()];
        for (int i = 0; i < states.length; i++) states[i] = users.get(i).getPhoneState();
        return java.util.Arrays.toString(states);
    }
}
