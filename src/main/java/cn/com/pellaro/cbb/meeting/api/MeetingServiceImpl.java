/*
 * Static helpers that call the meeting server. Each method looks up a base address through
 * ServerInterfaceAddrManager, puts its values into RequestParams as query-string parameters, and
 * posts them with a new HttpProtocolManager and the QYTXJsonHttpProtocol singleton. The server
 * reply always arrives as a String frame in an anonymous ApiCallBack, which builds a frame of the
 * caller's type and forwards it to the caller's callback. The write calls (add, start, cancel, add
 * user, set state) pass the reply string through unchanged. The read calls parse it with fastjson
 * into a Meeting, a list or a map, and a parse failure comes back as status 998 through the
 * success callback. No field is shared between calls, so the methods need no particular call
 * order.
 */
package cn.com.pellaro.cbb.meeting.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meetingcore.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * 功能描述: 会议接口实现类
 */
public class MeetingServiceImpl {
    /**
     * 功能描述：发布会议
     * @param userId 发布者id
     * @param token 公司id
     * @param meeting 会议内容
     * @param joiner 参与人员
     */
    public static void sendMeeting(Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                            String userId, String token, String meeting, String joiner) {
        // The cbb_meeting_url_key resource is passed as both arguments to get the meeting base
        // address. The endpoint suffix is appended on the next line, so this lookup has to come
        // first.
        String requestURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                context.getResources().getString(R.string.cbb_meeting_url_key),
                context.getResources().getString(R.string.cbb_meeting_url_key));
        // Appending the addMeeting resource gives the full endpoint URL. The same resource string
        // is passed to post again below, so the URL and that argument change together if the
        // resource is edited.
        requestURL += context.getResources().getString(R.string.cbb_meeting_addMeeting);
        RequestParams params = new RequestParams();
        // Concatenating with an empty string turns a null userId into the literal text "null"
        // rather than failing. The meeting and joiner values are added exactly as the caller gives
        // them.
        params.addQueryStringParameter("userId", userId + "");// 用户Id
        params.addQueryStringParameter("meeting", meeting);// 会议内容
        params.addQueryStringParameter("joiner", joiner);// 参与人
        params.addQueryStringParameter("token", token + "");// Token验证
        // Adapter between the String frames from the protocol layer and the caller's callback. Its
        // onStart and onCancelled are empty, so the caller's own onStart and onCancelled are never
        // called for this request.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                // Transport failures reach the caller unchanged, with the same exception and
                // message.
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // A new frame is built instead of handing data on: copyFrame(data) is applied and
                // the return string is then set explicitly, so the caller gets its own frame
                // object holding the raw reply text.
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolSuccessData(apiProtocolFrame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // No-data replies are packed the same way as success replies and keep the server's
                // return string.
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolNoData(apiProtocolFrame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                // Error replies also keep the server's return string, so the caller can still read
                // any text the server put in that field.
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolErrorData(apiProtocolFrame);
            }
        };
        // A new manager is created for every call, and nothing is kept between requests. The 30000
        // argument and the protocol singleton are the same in every method of this class.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        manager.post(context, apiCallBackFrame, requestURL,
                context.getResources().getString(R.string.cbb_meeting_addMeeting), params, dialog, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 获取会议列表信息
     */
    public static void list(Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<List<Meeting>>> apiCallBack,
                            String userId, String token, int pageSize, int pageNum) {
        // This overload fixes state at 0. A call without a state sends exactly what the
        // eight-argument form sends with state 0.
        list(context, dialog, apiCallBack, userId, token, pageSize, pageNum, 0);
    }

    /**
     * 功能描述：获取会议列表
     */
    public static void list(Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<List<Meeting>>> apiCallBack,
                            String userId, String token, int pageSize, int pageNum, int state) {
        // Unlike the add, start and cancel calls, the interface name here is the literal
        // "meetingListNew", the same name listNew uses, and no path suffix is appended.
        String requestURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                context.getResources().getString(R.string.cbb_meeting_url_key), "meetingListNew");// 接口名称
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId + "");// 用户Id
        params.addQueryStringParameter("token", token + "");
        // pageSize and pageNum are sent as decimal text with no range check, so zero or negative
        // values reach the server unchanged. For example, pageSize 20 and pageNum 3 become "20"
        // and "3".
        params.addQueryStringParameter("pageSize", pageSize + "");// 每页数量
        params.addQueryStringParameter("pageNum", pageNum + "");// 第几页
        params.addQueryStringParameter("state", state + "");// 类型
        // dataType is always "1" here. listNew sends the same value, while listOld leaves it out.
        params.addQueryStringParameter("dataType", "1");

        // Adapter that turns a successful String reply into a list of Meeting objects. No-data and
        // error replies are packed into list-typed frames that carry no value.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // Parsing happens on this success path, and even a failed parse is delivered
                // through onProtocolSuccessData. Callers have to check the frame status for 998 to
                // tell the two apart.
                apiCallBack.onProtocolSuccessData(getMeetingInfoList(data));

            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // No return value is set on the no-data frame, so the caller's list is whatever a
                // freshly built APIProtocolFrame holds.
                APIProtocolFrame<List<Meeting>> frame = new APIProtocolFrame<List<Meeting>>();
                frame.copyFrame(data);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                // The error frame also carries no list. The server's raw return string is not
                // passed on here, whereas the pass-through write methods keep it.
                APIProtocolFrame<List<Meeting>> frame = new APIProtocolFrame<List<Meeting>>();
                frame.copyFrame(data);
                apiCallBack.onProtocolErrorData(frame);
            }

            /**
             * 数据解析
             */
            private APIProtocolFrame<List<Meeting>> getMeetingInfoList(APIProtocolFrame<String> data) {
                // Builds a list-typed frame from the String reply. For a reply whose return value
                // is a JSON array of two objects, the frame holds a two-element List of Meeting.
                APIProtocolFrame<List<Meeting>> frame = new APIProtocolFrame<List<Meeting>>();
                try {
                    // copyFrame is inside the try, so an exception from it is handled the same way
                    // as a parse error.
                    frame.copyFrame(data);
                    // parseArray maps each array element onto a Meeting. Any exception it throws
                    // goes to the catch below, and setRetValue is then never reached.
                    List<Meeting> meetingInfoList = JSON.parseArray(data.getRetValue(), Meeting.class);
                    frame.setRetValue(meetingInfoList);
                } catch (Exception e) {
                    // The catch marks the outcome: the access result comes from the raw reply, the
                    // message becomes the fixed parse-error text and the status becomes "998". No
                    // return value is set, because setRetValue only runs after parsing succeeds.
                    TLog.e(e.getMessage());
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("数据解析错误");
                    frame.setRetStatus("998");
                }

                // The frame is returned on both paths, and the caller can tell them apart only by
                // its status.
                return frame;
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The post uses "findStateMeetingList" as its name and adds a trailing true argument that
        // listOld and listNew do not pass.
        manager.post(context, apiCallBackFrame, requestURL, "findStateMeetingList", params, dialog, 30000,
                QYTXJsonHttpProtocol.getInstance(), true);
    }

    /**
     * 功能描述：获取会议列表
     *
     * @param userId     参加会议的人员id
     * @param token      公司id
     * @param pageSize   每页数量
     * @param pageNum    当前第几页
     * @param state      类型
     */
    public static void listOld(Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<List<Meeting>>> apiCallBack,
                               String userId, String token, int pageSize, int pageNum, int state) {
        // listOld gets the same base address as the write calls but appends no endpoint suffix.
        // The cbb_meeting_list resource is only passed to post.
        String requestURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                context.getResources().getString(R.string.cbb_meeting_url_key),
                context.getResources().getString(R.string.cbb_meeting_url_key));
        // Sends the same paging and state values as list but no dataType, and adds token last.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId + "");// 用户Id
        params.addQueryStringParameter("pageSize", pageSize + "");// 每页数量
        params.addQueryStringParameter("pageNum", pageNum + "");// 第几页
        params.addQueryStringParameter("state", state + "");// 类型
        params.addQueryStringParameter("token", token + "");// Token验证
        // Same adapter shape as in list. Success replies are parsed into a Meeting list, and
        // no-data and error replies are packed without a value.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // As in list, a parse failure arrives here with status 998 rather than through
                // onProtocolErrorData.
                apiCallBack.onProtocolSuccessData(getMeetingInfoList(data));
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<Meeting>> frame = new APIProtocolFrame<List<Meeting>>();
                frame.copyFrame(data);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<Meeting>> frame = new APIProtocolFrame<List<Meeting>>();
                frame.copyFrame(data);
                apiCallBack.onProtocolErrorData(frame);
            }

            /**
             *  解析数据
             */
            private APIProtocolFrame<List<Meeting>> getMeetingInfoList(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<Meeting>> frame = new APIProtocolFrame<List<Meeting>>();
                try {
                    frame.copyFrame(data);
                    // Any exception while copying or parsing ends in the catch, which gives the
                    // frame status 998 and leaves its value unset.
                    List<Meeting> meetingInfoList = JSON.parseArray(data.getRetValue(), Meeting.class);
                    frame.setRetValue(meetingInfoList);
                } catch (Exception e) {
                    TLog.e(e.getMessage());
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("数据解析错误");
                    frame.setRetStatus("998");
                }

                return frame;
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The cbb_meeting_list resource is the name for this post. It is not part of the URL,
        // unlike the suffix handling in the other write-style calls.
        manager.post(context, apiCallBackFrame, requestURL,
                context.getResources().getString(R.string.cbb_meeting_list), params, dialog, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 功能描述：获取会议列表(新接口)
     *
     * @param userId     参加会议的人员id
     * @param token      公司id
     * @param pageSize   每页数量
     */
    public static void listNew(Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<Map<String, List<Meeting>>>> apiCallBack,
                               String userId, String token, int pageSize) {
        // listNew calls the same meetingListNew interface as list but sends only userId, token,
        // pageSize and dataType, with no pageNum or state.
        String requestURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                context.getResources().getString(R.string.cbb_meeting_url_key), "meetingListNew");// 接口名称
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId + "");// 用户Id
        params.addQueryStringParameter("token", token + "");
        params.addQueryStringParameter("pageSize", pageSize + "");// 每页数量
        params.addQueryStringParameter("dataType", "1");

        // Adapter that parses the reply into a map with string keys, each value typed as a list of
        // Meeting.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // Success replies, including ones that fail to parse, are delivered here. A
                // failure shows up as status 998 in the frame.
                apiCallBack.onProtocolSuccessData(getMeetingInfoList(data));
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // The no-data frame is packed without a value, so the caller's map is whatever a
                // fresh frame holds.
                APIProtocolFrame<Map<String, List<Meeting>>> frame = new APIProtocolFrame<Map<String, List<Meeting>>>();
                frame.copyFrame(data);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {

            }

            /**
             * 解析数据
             */
            private APIProtocolFrame<Map<String, List<Meeting>>> getMeetingInfoList(APIProtocolFrame<String> data) {
                // Builds the map-typed frame. Any exception inside the try leads to status 998
                // with the parse-error message.
                APIProtocolFrame<Map<String, List<Meeting>>> frame = new APIProtocolFrame<Map<String, List<Meeting>>>();
                try {
                    frame.copyFrame(data);
                    // JSON.parse returns a generic fastjson value, and the raw Map cast only
                    // checks the top level. A reply that is not a JSON object causes a
                    // ClassCastException, which the catch below turns into status 998.
                    Map<String, List<Meeting>> meetingInfoList = (Map) JSON.parse(data.getRetValue());
                    frame.setRetValue(meetingInfoList);
                } catch (Exception e) {
                    TLog.e(e.getMessage());
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("数据解析错误");
                    frame.setRetStatus("998");
                }

                return frame;
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Uses the same "findStateMeetingList" name as list, but without the trailing true
        // argument.
        manager.post(context, apiCallBackFrame, requestURL, "findStateMeetingList", params, dialog, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 功能描述：获取会议by id
     *
     * @param userId    查找人id
     * @param token     公司id
     * @param meetingId id
     */
    public static void getMeetingById(Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<Meeting>> apiCallBack,
                                      String userId, String token, String meetingId) {
        // Same base-address lookup as the other single-endpoint calls. The getMeetingById suffix
        // is appended next.
        String requestURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                context.getResources().getString(R.string.cbb_meeting_url_key),
                context.getResources().getString(R.string.cbb_meeting_url_key));
        // The getMeetingById resource forms the endpoint and is passed to post again as its name.
        requestURL += context.getResources().getString(R.string.cbb_meeting_getMeetingById);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId + "");// 用户Id
        // meetingId is added as given, without the empty-string concatenation used for userId and
        // token.
        params.addQueryStringParameter("meetingId", meetingId);// id
        params.addQueryStringParameter("token", token + "");// Token验证
        // Adapter that parses a successful reply into one Meeting. No-data and error replies
        // become Meeting-typed frames with no value.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // A failed parse of the single Meeting still arrives through this success
                // callback, marked with status 998.
                apiCallBack.onProtocolSuccessData(getMeetingInfoList(data));

            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // The no-data frame carries no Meeting, and the same holds for the error frame
                // below.
                APIProtocolFrame<Meeting> frame = new APIProtocolFrame<Meeting>();
                frame.copyFrame(data);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<Meeting> frame = new APIProtocolFrame<Meeting>();
                frame.copyFrame(data);
                apiCallBack.onProtocolErrorData(frame);
            }

            /**
             * 数据解析
             */
            private APIProtocolFrame<Meeting> getMeetingInfoList(APIProtocolFrame<String> data) {
                // The helper's name suggests a list, but it parses one object: parseObject maps
                // the reply's JSON object onto a single Meeting.
                APIProtocolFrame<Meeting> frame = new APIProtocolFrame<Meeting>();
                try {
                    frame.copyFrame(data);
                    // A reply whose return value is not a JSON object, or that fails to map,
                    // throws into the catch and gives status 998.
                    Meeting meetingInfo = JSON.parseObject(data.getRetValue(), Meeting.class);
                    frame.setRetValue(meetingInfo);
                } catch (Exception e) {
                    TLog.e(e.getMessage());
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("数据解析错误");
                    frame.setRetStatus("998");
                }

                return frame;
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        manager.post(context, apiCallBackFrame, requestURL,
                context.getResources().getString(R.string.cbb_meeting_getMeetingById), params, dialog, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 功能描述：开始会议
     *
     * @param userId    操作人id
     * @param token     公司id
     * @param meetingId id
     */
    public static void startMeeting(Context context, Dialog dialog,
                             final ApiCallBack<APIProtocolFrame<String>> apiCallBack, String userId, String token,
                             String meetingId) {
        // Same base-address lookup as the other single-endpoint calls. The startMeeting suffix is
        // appended next.
        String requestURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                context.getResources().getString(R.string.cbb_meeting_url_key),
                context.getResources().getString(R.string.cbb_meeting_url_key));
        // The endpoint is the shared base plus the startMeeting resource, and that resource is
        // passed to post again as its name.
        requestURL += context.getResources().getString(R.string.cbb_meeting_startMeeting);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId + "");// 用户Id
        params.addQueryStringParameter("meetingId", meetingId);// id
        params.addQueryStringParameter("token", token + "");// Token验证
        // Pure pass-through adapter. Every outcome is packed as a String frame with the server's
        // return value and nothing is parsed, so this method never produces status 998.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // Success, no-data and error replies are handled the same way and differ only in
                // which caller method receives the frame.
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolSuccessData(apiProtocolFrame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolNoData(apiProtocolFrame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolErrorData(apiProtocolFrame);
            }

        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        manager.post(context, apiCallBackFrame, requestURL,
                context.getResources().getString(R.string.cbb_meeting_startMeeting), params, dialog, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 功能描述：终止会议
     *
     * @param userId    操作人id
     * @param token     公司id
     * @param meetingId id
     */
    public static void cancelMeeting(Context context, Dialog dialog,
                              final ApiCallBack<APIProtocolFrame<String>> apiCallBack, String userId,
                              String token, String meetingId) {
        // Same base-address lookup as startMeeting. The cancelMeeting suffix is appended next.
        String requestURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                context.getResources().getString(R.string.cbb_meeting_url_key),
                context.getResources().getString(R.string.cbb_meeting_url_key));
        // The cancelMeeting resource forms the endpoint and is also the name passed to post.
        requestURL += context.getResources().getString(R.string.cbb_meeting_cancelMeeting);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId + "");// 用户Id
        params.addQueryStringParameter("meetingId", meetingId);// id
        params.addQueryStringParameter("token", token + "");// Token验证
        // Same pass-through adapter as in startMeeting. Only the endpoint and post name differ.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // The caller gets a new frame that keeps the server's raw return string.
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolSuccessData(apiProtocolFrame);

            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolNoData(apiProtocolFrame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolErrorData(apiProtocolFrame);
            }

        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        manager.post(context, apiCallBackFrame, requestURL,
                context.getResources().getString(R.string.cbb_meeting_cancelMeeting), params, dialog, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 功能描述：会议中添加成员
     *
     * @param userId    操作人id
     * @param token     公司id
     * @param meetingId 会议id
     * @param joiner    参加人
     */
    public static void meetingAddUser(Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                               String userId, String token, String meetingId, String joiner) {
        // Same base-address lookup as the other single-endpoint calls. The meetingAddUser suffix
        // is appended next.
        String requestURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                context.getResources().getString(R.string.cbb_meeting_url_key),
                context.getResources().getString(R.string.cbb_meeting_url_key));
        requestURL += context.getResources().getString(R.string.cbb_meeting_meetingAddUser);
        // The logged-in user is read from the session while the request is being built. operPhone
        // comes from that session user and does not depend on the userId argument.
        UserInfo userLogin = BaseApplication.getSessionUserManager().getUserInfo(context);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId + "");// 用户Id
        params.addQueryStringParameter("meetingId", meetingId);// id
        // joiner is sent exactly as the caller built it. Nothing here splits, counts or checks it.
        params.addQueryStringParameter("joiner", joiner);
        params.addQueryStringParameter("token", token + "");// Token验证
        // getPhone() + "" sends the text "null" if the session user's phone is null.
        params.addQueryStringParameter("operPhone", userLogin.getPhone() + "");// 用户手机

        // Pass-through adapter: each outcome is forwarded as a String frame with the server's
        // return value and no parsing.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolSuccessData(apiProtocolFrame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolNoData(apiProtocolFrame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolErrorData(apiProtocolFrame);
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        manager.post(context, apiCallBackFrame, requestURL,
                context.getResources().getString(R.string.cbb_meeting_meetingAddUser), params, dialog, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 功能描述：设置会议状态
     *
     * @param type        状态类型
     * @param userId      操作人id
     * @param token       公司id
     * @param meetingId   会议id
     * @param meetingPass 会议密码
     * @param phone       手机号
     */
    public static void setMeetingState(Context context, Dialog dialog,
                                       final ApiCallBack<APIProtocolFrame<String>> apiCallBack, int type, String userId,
                                       String token, String meetingId, String meetingPass, String phone) {
        // Same base-address lookup as the other single-endpoint calls. The setMeetingState suffix
        // is appended next.
        String requestURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                context.getResources().getString(R.string.cbb_meeting_url_key),
                context.getResources().getString(R.string.cbb_meeting_url_key));
        requestURL += context.getResources().getString(R.string.cbb_meeting_setMeetingState);
        // The session user is read here only to supply operPhone. The phone argument is sent
        // separately under its own name.
        UserInfo userLogin = BaseApplication.getSessionUserManager().getUserInfo(context);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId + "");// 用户Id
        // type is sent as decimal text, and its value is not checked here. For example, type 2
        // becomes "2".
        params.addQueryStringParameter("type", type + "");// 状态类型
        params.addQueryStringParameter("meetingId", meetingId);
        // meetingPass and phone are added as the caller passes them.
        params.addQueryStringParameter("meetingPass", meetingPass);
        params.addQueryStringParameter("userId", userId + "");
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("token", token + "");// Token验证
        // operPhone comes from the session user, so it can differ from the phone argument added
        // above.
        params.addQueryStringParameter("operPhone", userLogin.getPhone() + "");// 用户手机

        // Pass-through adapter like the other write calls. Each reply keeps its raw return string,
        // and the caller's onStart and onCancelled are never called.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolSuccessData(apiProtocolFrame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolNoData(apiProtocolFrame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
                apiProtocolFrame.copyFrame(data);
                apiProtocolFrame.setRetValue(data.getRetValue());
                apiCallBack.onProtocolErrorData(apiProtocolFrame);
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The setMeetingState resource, already part of the URL, is passed to post again as its
        // name, with the same 30000 argument and protocol singleton as every other method.
        manager.post(context, apiCallBackFrame, requestURL,
                context.getResources().getString(R.string.cbb_meeting_setMeetingState), params, dialog, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

}
