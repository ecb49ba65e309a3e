/*
 * Checks in the background whether the logged-in user belongs to a meeting returned by the server
 * and, if so, opens the meeting monitor screen. startActionCheckMeeting queues an intent on the
 * IntentService worker, and onHandleIntent dispatches only the check action to
 * handleActionCheckMeeting. That method returns early when there is no session user, the real
 * password is empty or the network is invalid; otherwise it asks MeetingServiceImpl.listOld for
 * meetings, with apiCallBackFrame as the callback. On a successful response the callback hands
 * only the first meeting to checkOpenMeetingMonitorPage, which repeats the login and network
 * checks before matching the user id and the company id.
 */
package cn.com.pellaro.cbb.meeting.acv.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.cbb.meeting.acv.Const;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingMonitorNewActivity;
import cn.com.pellaro.cbb.meeting.api.MeetingServiceImpl;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.NetUtil;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.HttpException;

import java.util.List;

public class CheckMeetingIntentService extends IntentService {

    /**
     * Only intents carrying this exact action do any work; a null intent or any other action is
     * ignored by onHandleIntent.
     */
    private static final String ACTION_CHECKMEETING = "cn.com.pellaro.cbb.meeting.acv.action.CHECK_MEETING";
    private static final String TAG = "CheckMeetingIntentService";

    public CheckMeetingIntentService() {
        super("CheckMeetingIntentService");
    }

    /**
     * Starts this service to check for a running meeting. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionCheckMeeting(Context context) {
        // The explicit class targets this service; startService queues the intent if an earlier
        // one is still being handled.
        Intent intent = new Intent(context, CheckMeetingIntentService.class);
        intent.setAction(ACTION_CHECKMEETING);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CHECKMEETING.equals(action)) {
                handleActionCheckMeeting();
            }
        }
    }

    private void handleActionCheckMeeting() {
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        // Only an empty string counts as a missing password here, because a null password makes
        // the equals call false and does not return.
        if (userInfo == null || "".equals(userInfo.getRealPwd())) {
            return;
        }

        // Without a network no request is sent, and nothing schedules a later retry.
        if (NetUtil.getCurrentNetstate(this) == NetState.NETWORKTYPE_INVALID) {
            return;
        }

        // The user and company ids are sent as their decimal strings, and the results arrive in
        // apiCallBackFrame.
        MeetingServiceImpl.listOld(
                this,
                null,
                apiCallBackFrame,
                String.valueOf(userInfo.getUserId()),
                String.valueOf(userInfo.getCompanyId()),
                1, 0, 3);
    }

    /**
     * 会场信息查询回调函数
     */
    ApiCallBack<APIProtocolFrame<List<Meeting>>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<List<Meeting>>>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        // A transport failure is only logged, so no screen is opened.
        @Override
        public void onFailure(HttpException exception, String errorMessage) {
            TLog.e(TAG, "获得会场信息失败");
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<Meeting>> data) {
            TLog.e(TAG, "获得会场信息成功！");
            // The return value may be null or empty; in either case nothing is opened, and
            // meetings after the first are never checked.
            List<Meeting> meetingList = data.getRetValue();
            if (meetingList != null && meetingList.size() > 0) {
                checkOpenMeetingMonitorPage(meetingList.get(0));
            }
        }

        // A response with no data is treated like a failure and only logged.
        @Override
        public void onProtocolNoData(APIProtocolFrame<List<Meeting>> data) {
            TLog.e(TAG, "获得会场信息失败");
        }

        // A protocol error is also only logged.
        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<Meeting>> data) {
            TLog.e(TAG, "获得会场信息失败");
        }

    };


    /**
     * 检验是否打开会议监控页面
     */
    private void checkOpenMeetingMonitorPage(Meeting meeting) {
        // The session user is read again rather than captured, so a logout while the request was
        // pending stops the screen from opening.
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);

        if (userInfo == null || "".equals(userInfo.getRealPwd())) {
            TLog.i(TAG, "当前登录人未登录！");
            return;
        }

        if (NetUtil.getCurrentNetstate(this) == NetState.NETWORKTYPE_INVALID) {
            return;
        }

        // A null member list leaves inMeeting false, so the page stays closed.
        List<MeetingUser> meetingUserList = meeting.getMeetingUsers();
        boolean inMeeting = false;
        if (meetingUserList != null) {
            for (MeetingUser user : meetingUserList) {
                // The ids are compared as strings: a session user id of 42 becomes "42" and must
                // equal the member's id exactly.
                if (String.valueOf(userInfo.getUserId()).equals(user.getUserId())) {
                    inMeeting = true;
                    break;
                }
            }
        }
        TLog.i(TAG, "当前登录人是否在会议人员列表中：" + inMeeting);
        // Both conditions must hold; being listed as a member of another company's meeting is not
        // enough.
        if (meeting.getCompyId().intValue() == userInfo.getCompanyId() && inMeeting) {
            TLog.i(TAG, "会议校验通过，打开监控界面！");
            Intent intent = new Intent();
            // NEW_TASK is needed to start an activity from a Service context; SINGLE_TOP keeps an
            // existing monitor on top from being stacked again.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("openState", Const.OPEN_STATE_VALUE);
            intent.setClass(this, MeetingMonitorNewActivity.class);
            startActivity(intent);
        } else {
            TLog.i(TAG, "当前登录人与会议公司不符！");
        }
    }

}
