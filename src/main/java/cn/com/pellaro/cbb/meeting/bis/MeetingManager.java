/*
 * Exposes the meeting operations, from sending and listing meetings to host control of a room, to
 * calling code. Each method passes its arguments to the static method of the same name in
 * MeetingServiceImpl and hands over the caller's ApiCallBack, so results reach that callback's
 * failure, success, no-data and error handlers. Each method also builds an anonymous ApiCallBack
 * whose handlers pass each outcome on to the caller's callback; in setMeetingState that handler
 * first logs a message for the numeric code it receives. The class keeps no state between calls.
 */
package cn.com.pellaro.cbb.meeting.bis;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.meeting.api.MeetingServiceImpl;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.Map;

/**
 * @项目名：meeting
 * @包名：cn.com.pellaro.cbb.meeting.bis
 * @类名：MeetingManager
 * @描述：会议处理逻辑
 */

public class MeetingManager {

    /**
     * 发起会议
     *
     * @param context
     * @param dialog
     * @param apiCallBack1
     * @param userId
     * @param companyId
     * @param meeting
     * @param joiner
     */
    public void sendMeeting(Context context, Dialog dialog, ApiCallBack<APIProtocolFrame<String>> apiCallBack1, String userId, String companyId, String meeting, String joiner) {
        // This handler passes failure, success, no-data and error outcomes unchanged to
        // apiCallBack1 and leaves start and cancel empty; because it reads apiCallBack1 from the
        // enclosing method, that parameter must stay effectively final or the code will not
        // compile.
        new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack1.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolNoData(data);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolErrorData(data);
            }
        };

        // Hands the caller's callback and every argument to MeetingServiceImpl; meeting and joiner
        // are sent as strings in whatever form the caller built them.
        MeetingServiceImpl.sendMeeting(context, dialog, apiCallBack1, userId, companyId, meeting, joiner);
    }

    /**
     * 会议列表
     *
     * @param context
     * @param dialog
     * @param apiCallBack1
     * @param userId
     * @param companyId
     * @param pageInfo
     */
    public void list(Context context, Dialog dialog, ApiCallBack<APIProtocolFrame<List<Meeting>>> apiCallBack1, String  userId,String companyId, PageInfo pageInfo) {
        // Same forwarding handler as in sendMeeting, typed for a list of meetings.
        new ApiCallBack<APIProtocolFrame<List<Meeting>>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack1.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<List<Meeting>> data) {
                apiCallBack1.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<List<Meeting>> data) {
                apiCallBack1.onProtocolNoData(data);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<List<Meeting>> data) {
                apiCallBack1.onProtocolErrorData(data);
            }
        };
        // pageInfo is dereferenced here for pageSize and pageIndex, so a null pageInfo throws
        // NullPointerException before any request is made.
        MeetingServiceImpl.list(context, dialog, apiCallBack1, userId, companyId, pageInfo.pageSize, pageInfo.pageIndex);
    }

    /**
     * 获取会议列表
     *
     * @param context
     * @param dialog
     * @param apiCallBack1
     * @param userId
     * @param companyId
     * @param pageSize
     */
    public void listNew(Context context, Dialog dialog, ApiCallBack<APIProtocolFrame<Map<String, List<Meeting>>>> apiCallBack1, String userId, String companyId, int pageSize) {
        // Same forwarding handler, typed for a map from string keys to meeting lists; nothing here
        // reads or checks the keys.
        new ApiCallBack<APIProtocolFrame<Map<String, List<Meeting>>>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack1.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<Map<String, List<Meeting>>> data) {
                apiCallBack1.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<Map<String, List<Meeting>>> data) {
                apiCallBack1.onProtocolNoData(data);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<Map<String, List<Meeting>>> data) {
                apiCallBack1.onProtocolErrorData(data);
            }
        };
        // Sends only a page size, with no page index, unlike list.
        MeetingServiceImpl.listNew(context, dialog, apiCallBack1, userId, companyId, pageSize);
    }

    /**
     * 获取会议信息
     *
     * @param context
     * @param dialog
     * @param apiCallBack1
     * @param userId
     * @param companyId
     * @param meetingId
     */
    public void getMeetingById(Context context, Dialog dialog, ApiCallBack<APIProtocolFrame<Meeting>> apiCallBack1, String userId, String companyId, String meetingId) {
        // Same forwarding handler, typed for a single Meeting.
        new ApiCallBack<APIProtocolFrame<Meeting>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack1.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<Meeting> data) {
                apiCallBack1.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<Meeting> data) {
                apiCallBack1.onProtocolNoData(data);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<Meeting> data) {
                apiCallBack1.onProtocolErrorData(data);
            }
        };
        // meetingId goes through as a String although Meeting holds its id as an Integer, so a
        // caller with id 42 passes "42".
        MeetingServiceImpl.getMeetingById(context, dialog, apiCallBack1, userId, companyId, meetingId);
    }

    /**
     * 开启会议
     *
     * @param context
     * @param dialog
     * @param apiCallBack1
     * @param userId
     * @param companyId
     * @param meetingId
     */
    public void startMeeting(Context context, Dialog dialog, ApiCallBack<APIProtocolFrame<String>> apiCallBack1, String userId, String companyId, String meetingId) {
        // Same forwarding handler as in sendMeeting, for a plain String result.
        new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack1.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolNoData(data);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolErrorData(data);
            }
        };
        // Takes the same user, company and meeting ids as getMeetingById; only the service method
        // differs.
        MeetingServiceImpl.startMeeting(context, dialog, apiCallBack1, userId, companyId, meetingId);
    }

    /**
     * 取消会议
     * @param context
     * @param dialog
     * @param apiCallBack1
     * @param userId
     * @param companyId
     * @param meetingId
     */
    public void cancelMeeting(Context context, Dialog dialog, ApiCallBack<APIProtocolFrame<String>> apiCallBack1, String userId, String companyId, String meetingId) {
        // Same forwarding handler, for a plain String result.
        new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack1.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolNoData(data);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolErrorData(data);
            }
        };
        // Only ids are sent; no cancel reason or message from Meeting's cancellation fields is
        // passed from here.
        MeetingServiceImpl.cancelMeeting(context, dialog, apiCallBack1, userId, companyId, meetingId);
    }

    /**
     * 会议添加人员
     */
    public void meetingAddUser(Context context, Dialog dialog, ApiCallBack<APIProtocolFrame<String>> apiCallBack1, String userId, String companyId, String meetingId, String joiner) {
        // Same forwarding handler, for a plain String result.
        new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack1.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolNoData(data);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolErrorData(data);
            }
        };
        // joiner carries the people to add as one string, the same parameter form sendMeeting
        // takes.
        MeetingServiceImpl.meetingAddUser(context, dialog, apiCallBack1, userId, companyId, meetingId, joiner);
    }

    /**
     * 主持人操作会议室
     *
     * @param context
     * @param dialog
     * @param apiCallBack1
     * @param type
     * @param userId
     * @param companyId
     * @param meetingId
     * @param meetingPass
     * @param phone
     */
    public void setMeetingState(Context context, Dialog dialog, ApiCallBack<APIProtocolFrame<String>> apiCallBack1, int type, String userId, String companyId, String meetingId, String meetingPass, String phone) {
        // Unlike the other methods, this handler's success path parses the returned value and logs
        // a message for it before forwarding; the other outcomes are passed on unchanged.
        new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack1.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // getRetValue must hold a decimal integer; null or non-numeric text makes parseInt
                // throw NumberFormatException, and the forwarding call below is then never
                // reached.
                int value = Integer.parseInt(data.getRetValue());
                // Codes 1 and 2 log the same message about speaking; codes 3 to 15 each log their
                // own, for example 11 logs that the meeting ended and 14 that everyone was hung
                // up.
                if (value == 1) {
                    TLog.i("设置发言成功");
                } else if (value == 2) {
                    TLog.i("设置发言成功");
                } else if (value == 3) {
                    TLog.i("呼叫成功");
                } else if (value == 4) {
                    TLog.i("强制挂断成功");
                } else if (value == 5) {
                    TLog.i("请出人员成功");
                } else if (value == 6) {
                    TLog.i("会场转入静音模式");
                } else if (value == 7) {
                    TLog.i("会场转入发言模式");
                } else if (value == 8) {
                    TLog.i("会场已锁定");
                } else if (value == 9) {
                    TLog.i("会场已解锁");
                } else if (value == 10) {
                    TLog.i("群呼已发起");
                } else if (value == 11) {
                    TLog.i("会场结束");
                } else if (value == 12) {
                    TLog.i("会场开始录音");
                } else if (value == 13) {
                    TLog.i("会场暂停录音");
                } else if (value == 14) {
                    TLog.i("全部挂断成功");
                } else if (value == 15) {
                    TLog.i("全部请出成功");
                }
                // Runs for every parsed code, including ones outside 1 to 15 that log nothing, so
                // a retValue of "20" logs nothing but still reaches the caller.
                apiCallBack1.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolNoData(data);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                apiCallBack1.onProtocolErrorData(data);
            }
        };
        // type is forwarded as given together with meetingPass and phone; nothing here checks it
        // against the codes logged above.
        MeetingServiceImpl.setMeetingState(context, dialog, apiCallBack1, type, userId, companyId, meetingId, meetingPass, phone);
    }
}
