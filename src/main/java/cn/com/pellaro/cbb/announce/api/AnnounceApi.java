/*
 * Wraps the announcement server's query endpoints in static methods that each build one request,
 * post it, and return a typed result through the caller's ApiCallBack. Every method resolves its
 * URL from ServerInterfaceAddrManager under the "noticeType" group and fills a RequestParams with
 * query-string fields, always including "_clientType"="wap". Each method posts through a new
 * HttpProtocolManager with the shared QYTXJsonHttpProtocol instance. The network layer never sees
 * the caller's callback; an anonymous ApiCallBack over APIProtocolFrame<String> takes the raw
 * events, forwards start, cancel and failure unchanged, and rebuilds each frame in the caller's
 * payload type, mostly by parsing the String payload with fastjson. The class keeps no fields, so
 * no state is shared between calls.
 */
package cn.com.pellaro.cbb.announce.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.announce.basic.datatype.Attachments;
import cn.com.pellaro.cbb.announce.basic.datatype.BranchListInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.CommentList;
import cn.com.pellaro.cbb.announce.basic.datatype.Grade;
import cn.com.pellaro.cbb.announce.basic.datatype.MobileReadInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListModel;
import cn.com.pellaro.cbb.announce.basic.datatype.ProcessInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.SendArea;
import cn.com.pellaro.cbb.announce_core.R;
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

/**
 *
 * 类功能描述：WEBapi
 *
 *
 */
public class AnnounceApi {
    /**
     * 获取公告分类
     * @param context in
     * @param processingDialog in
     * @param apiCallBack in
     * @param userId in
     * @param columnId in
     */
    public static void getAllBranchList(Context context,Dialog processingDialog,final ApiCallBack<APIProtocolFrame<List<BranchListInfo>>> apiCallBack,String userId,String columnId){
        // Looks up the column-list endpoint in the "noticeType" group. The same name is repeated
        // as methodName below and passed to post, so renaming the endpoint means changing both
        // strings.
        String url = ServerInterfaceAddrManager.getInstance()
                .getInterfaceURL("noticeType",
                        "columnList");
        // Given to post next to the URL. It always matches the second getInterfaceURL argument in
        // this method.
        final String methodName = "columnList";

        // All three fields go into the query string. columnId and userId are Strings here and are
        // passed exactly as the caller gave them.
        RequestParams params = new RequestParams();
        // Every method in this class sends this same fixed client-type pair first or last among
        // its fields.
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("columnId", columnId);
        params.addQueryStringParameter("userId", userId);
        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // This wrapper exists because the network layer only deals in
            // APIProtocolFrame<String>, while the caller expects a List<BranchListInfo> payload.
            // Start and cancel carry no payload, so they pass straight through.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // The success path parses before the caller sees anything. A parse failure also
            // arrives through this same success callback, with status "998" and no list, so
            // callers must check getRetStatus instead of trusting which callback fired.
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // Transport failures have no frame to convert, so the exception and message are
            // forwarded untouched.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // A no-data frame is rebuilt in the caller's type by copying only accessRet,
            // errMessage and retStatus. retValue stays unset because the raw String is not parsed
            // on this path.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<BranchListInfo>> frame = new APIProtocolFrame<List<BranchListInfo>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // Error frames get the same header-only copy as the no-data case. The caller sees the
            // server's status and message but never a list.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<BranchListInfo>> frame = new APIProtocolFrame<List<BranchListInfo>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Converts a raw success frame: the three header fields are copied first, then the
            // JSON array text is parsed into BranchListInfo objects. For example, a payload
            // holding two array elements yields a two-element list.
            private APIProtocolFrame<List<BranchListInfo>> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<BranchListInfo>> frame = new APIProtocolFrame<List<BranchListInfo>>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // JSON.parseArray throws on malformed text, which sends control into the
                    // catch. The header fields already set remain in the frame until the catch
                    // overwrites two of them.
                    List<BranchListInfo> retList = JSON.parseArray(data.getRetValue(),BranchListInfo.class);
                    frame.setRetValue(retList);
                    return frame;
                } catch (Exception e) {
                    // Only the exception message is logged, not its stack trace.
                    TLog.e(e.getMessage());
                    // The catch keeps accessRet as the server reported it, but replaces the
                    // server's message with the module's localized data-error string and the
                    // status with the literal "998". retValue is never set on this path.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created for every call. Only the protocol object from
        // QYTXJsonHttpProtocol.getInstance() is shared across requests.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Posts with the wrapper callback, not the caller's, plus the caller's dialog and the
        // value 30*1000 (30000). The method itself returns nothing; every outcome reaches
        // apiCallBack through the wrapper.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog,30*1000,QYTXJsonHttpProtocol.getInstance());
    }
    /**
     * 获取公告列表
     * @param context in
     * @param processingDialog in
     * @param apiCallBack in
     * @param userId in
     * @param columnId in
     * @param notifyType in
     * @param iDisplayLength in
     * @param iDisplayStart in
     */
    public static void getNoticeListByType(Context context,Dialog processingDialog,final ApiCallBack<APIProtocolFrame<NoticeListModel>> apiCallBack,String userId,int columnId,int notifyType,int iDisplayLength,int iDisplayStart,String readStatus){
        // Same "noticeType" group as the column list, but this method uses the list-view endpoint
        // and returns one model object instead of an array.
        String url = ServerInterfaceAddrManager.getInstance()
                .getInterfaceURL("noticeType",
                        "viewList");
        // Must stay equal to the endpoint name passed to getInterfaceURL just above.
        final String methodName = "viewList";

        // The integer arguments become query text by string concatenation. For example, columnId
        // 12 is sent as "12" and notifyType 3 as "3".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("columnId", columnId+"");
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("notifyType", notifyType+"");
        // The paging pair is sent without checks. A zero or negative value reaches the server
        // unchanged; iDisplayStart 0 and iDisplayLength 20 go out as "0" and "20".
        params.addQueryStringParameter("iDisplayStart", iDisplayStart+"");
        params.addQueryStringParameter("iDisplayLength", iDisplayLength+"");
        // readStatus is the only String filter in this method and is passed through without
        // conversion.
        params.addQueryStringParameter("readStatus", readStatus);
        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Same adapter pattern as the column list: start and cancel are relayed as they are,
            // and the typed NoticeListModel frame is built only in the payload-carrying callbacks.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // Unlike the column list, the payload here is a single JSON object parsed into one
            // NoticeListModel, not an array. A parse failure still comes back through this success
            // call, with status "998".
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // Forwarded unchanged because a transport failure has no frame to retype.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Header-only copy: the caller gets status and message in a NoticeListModel-typed
            // frame with retValue left unset.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<NoticeListModel> frame = new APIProtocolFrame<NoticeListModel>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // Same three-field copy as the no-data case, sent to the error callback instead.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<NoticeListModel> frame = new APIProtocolFrame<NoticeListModel>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Builds the typed result for the success path. Header fields are copied before
            // parsing so that they survive even when parsing fails.
            private APIProtocolFrame<NoticeListModel> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<NoticeListModel> frame = new APIProtocolFrame<NoticeListModel>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // JSON.parseObject maps the whole payload onto one NoticeListModel. Malformed
                    // text throws and falls into the catch below.
                    NoticeListModel retList = JSON.parseObject(data.getRetValue(),NoticeListModel.class);
                    frame.setRetValue(retList);
                    return frame;
                } catch (Exception e) {
                    // Only the message text of the parse exception is logged.
                    TLog.e(e.getMessage());
                    // On failure the frame keeps the server's accessRet, takes the localized
                    // data-error text and the literal status "998", and carries no model.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created per request, while the protocol singleton is shared.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Sends the wrapper, not apiCallBack, so every result passes through the conversion above
        // before the caller sees it.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog,30*1000,QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 搜索已读、未读带条件版
     * @param context in
     * @param processingDialog in
     * @param apiCallBack in
     * @param userId in
     * @param columnId in
     * @param notifyType in
     * @param iDisplayLength in
     * @param iDisplayStart in
     */
    public static void getNoticeSearchList(Context context,Dialog processingDialog,final ApiCallBack<APIProtocolFrame<NoticeListModel>> apiCallBack,int columnId,int iDisplayLength,int iDisplayStart,String notifyType,String notifyTypePath,int userId,String subject,int isRead){
        // Both getNoticeSearchList overloads call this same "searchList" endpoint. This one sends
        // an extra isRead field; the shorter overload leaves it out entirely.
        String url = ServerInterfaceAddrManager.getInstance()
                .getInterfaceURL("noticeType",
                        "searchList");
        // Matches the endpoint name above and is passed to post with the URL.
        final String methodName = "searchList";

        // Nine query fields in all. The ints are concatenated into text, and the Strings go in as
        // given.
        RequestParams params = new RequestParams();
        // userId is an int in this method, unlike the String userId of getNoticeListByType. For
        // example, 7 is sent as "7".
        params.addQueryStringParameter("userId", userId+"");
        params.addQueryStringParameter("columnId", columnId+"");
        params.addQueryStringParameter("iDisplayLength", iDisplayLength+"");
        params.addQueryStringParameter("iDisplayStart", iDisplayStart+"");
        // notifyType and notifyTypePath are already Strings and are added without conversion, as
        // is the subject search text two lines down.
        params.addQueryStringParameter("notifyType", notifyType);
        params.addQueryStringParameter("notifyTypePath", notifyTypePath);
        params.addQueryStringParameter("subject", subject);
        params.addQueryStringParameter("_clientType", "wap");
        // isRead is the only field that differs from the shorter overload. An isRead of 1 is sent
        // as "1", and 0 as "0".
        params.addQueryStringParameter("isRead", isRead+"");
        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Adapter for the NoticeListModel caller. Start and cancel carry no payload and are
            // relayed directly.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // The raw payload is parsed into a NoticeListModel before it is delivered. A parse
            // failure also arrives here, marked with status "998".
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // Transport failure: forwarded with the original exception and message.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // The no-data result is copied header-only into a NoticeListModel frame, so retValue
            // is absent.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<NoticeListModel> frame = new APIProtocolFrame<NoticeListModel>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // Error frames are handled exactly like no-data frames, apart from the target
            // callback.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<NoticeListModel> frame = new APIProtocolFrame<NoticeListModel>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Header fields are copied before the parse, so that status and message are already
            // set if parsing succeeds.
            private APIProtocolFrame<NoticeListModel> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<NoticeListModel> frame = new APIProtocolFrame<NoticeListModel>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // Parses one JSON object. Any exception from malformed text is caught below
                    // rather than escaping to the network layer.
                    NoticeListModel retList = JSON.parseObject(data.getRetValue(),NoticeListModel.class);
                    frame.setRetValue(retList);
                    return frame;
                } catch (Exception e) {
                    // Logs only the exception's message.
                    TLog.e(e.getMessage());
                    // The fallback frame keeps accessRet, swaps in the localized data-error
                    // message, sets the status to "998", and has no model.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created for this request, with the shared protocol instance.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Posted with the caller's dialog and the same 30*1000 argument as every other method
        // here.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog,30*1000,QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 搜索已读、未读
     * @param context in
     * @param processingDialog in
     * @param apiCallBack in
     * @param userId in
     * @param columnId in
     * @param notifyType in
     * @param iDisplayLength in
     * @param iDisplayStart in
     */
    public static void getNoticeSearchList(Context context,Dialog processingDialog,final ApiCallBack<APIProtocolFrame<NoticeListModel>> apiCallBack,int columnId,int iDisplayLength,int iDisplayStart,String notifyType,String notifyTypePath,int userId,String subject){
        // Same endpoint and fields as the overload above, minus isRead, so this request carries no
        // read-state field at all.
        String url = ServerInterfaceAddrManager.getInstance()
                .getInterfaceURL("noticeType",
                        "searchList");
        // Kept equal to the endpoint name given to getInterfaceURL.
        final String methodName = "searchList";

        // Eight query fields. This is the overload above without the isRead entry.
        RequestParams params = new RequestParams();
        // int userId becomes text by concatenation, for example 15 becomes "15".
        params.addQueryStringParameter("userId", userId+"");
        params.addQueryStringParameter("columnId", columnId+"");
        params.addQueryStringParameter("iDisplayLength", iDisplayLength+"");
        params.addQueryStringParameter("iDisplayStart", iDisplayStart+"");
        // notifyType is already a String, so +"" leaves its text as it is, except that a null
        // reference becomes the four-letter text "null". The overload above adds notifyType
        // directly instead.
        params.addQueryStringParameter("notifyType", notifyType+"");
        params.addQueryStringParameter("notifyTypePath", notifyTypePath);
        params.addQueryStringParameter("subject", subject);
        params.addQueryStringParameter("_clientType", "wap");
        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Adapter for the NoticeListModel caller, identical in shape to the overload above.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // The success payload is parsed into a NoticeListModel. Parse failures arrive here
            // too, with status "998".
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // No frame exists on transport failure, so the exception and message pass through as
            // received.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Header-only copy into a typed frame. retValue is not carried over.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<NoticeListModel> frame = new APIProtocolFrame<NoticeListModel>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // Same header-only copy, delivered to the error callback.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<NoticeListModel> frame = new APIProtocolFrame<NoticeListModel>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // The three header fields are copied, then the payload is parsed. If parsing throws,
            // the catch rewrites the frame.
            private APIProtocolFrame<NoticeListModel> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<NoticeListModel> frame = new APIProtocolFrame<NoticeListModel>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // One JSON object is parsed into one NoticeListModel.
                    NoticeListModel retList = JSON.parseObject(data.getRetValue(),NoticeListModel.class);
                    frame.setRetValue(retList);
                    return frame;
                } catch (Exception e) {
                    // Only the exception message is logged.
                    TLog.e(e.getMessage());
                    // The fallback keeps accessRet, uses the localized data-error text and status
                    // "998", and leaves the model unset.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A fresh manager is created for this call, and the protocol singleton is reused.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The wrapper is passed instead of apiCallBack so that conversion happens before delivery.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog,30*1000,QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 获取评论列表
     * @param context in
     * @param processingDialog in
     * @param apiCallBack in
     * @param notifyId in
     */
    public static void getCommenList(Context context,Dialog processingDialog,final ApiCallBack<APIProtocolFrame<CommentList>> apiCallBack,String notifyId,String iDisplayStart,String iDisplayLength,String userId){
        // Comment-list endpoint, keyed by the announcement id in notifyId and paged by the
        // caller's start and length.
        String url = ServerInterfaceAddrManager.getInstance()
                .getInterfaceURL("noticeType",
                        "commentList");
        // Must match the name passed to getInterfaceURL above.
        final String methodName = "commentList";

        // Every argument here is already a String, including the paging pair. Nothing is
        // converted, so callers must format values such as "0" and "10" themselves.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("notifyId", notifyId);
        params.addQueryStringParameter("_clientType", "wap");
        // The paging values go out exactly as passed. An empty or non-numeric string reaches the
        // server unchanged.
        params.addQueryStringParameter("iDisplayStart", iDisplayStart);
        params.addQueryStringParameter("iDisplayLength", iDisplayLength);
        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Adapter translating String frames into CommentList frames. Start and cancel are
            // relayed directly.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // The payload is one JSON object parsed into CommentList. A failed parse is still
            // delivered here, with status "998".
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // Transport failure is forwarded without change.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Builds a CommentList-typed frame with only accessRet, errMessage and retStatus, so
            // retValue is left unset.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<CommentList> frame = new APIProtocolFrame<CommentList>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // Same header-only copy as no-data, routed to the error callback.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<CommentList> frame = new APIProtocolFrame<CommentList>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies the headers, then parses. The catch below replaces the message and status if
            // the JSON is malformed.
            private APIProtocolFrame<CommentList> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<CommentList> frame = new APIProtocolFrame<CommentList>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // parseObject maps the entire payload onto a single CommentList.
                    CommentList retList = JSON.parseObject(data.getRetValue(), CommentList.class);
                    frame.setRetValue(retList);
                    return frame;
                } catch (Exception e) {
                    // Logs just the exception message.
                    TLog.e(e.getMessage());
                    // On failure the frame keeps accessRet, takes the localized data-error string
                    // and status "998", and carries no comment list.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created per request, and the protocol singleton is shared.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Posted with the wrapper callback, the caller's dialog and the fixed 30*1000 argument.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog,30*1000,QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 评论
     * @param context in
     * @param processingDialog in
     * @param apiCallBack in
     */
    public static void AddCommentWap(Context context, Dialog processingDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, String notifyId, String comment, String userId) {
        // Save-comment endpoint. The comment text travels in the query string together with
        // notifyId and userId.
        String url = ServerInterfaceAddrManager.getInstance()
                .getInterfaceURL("noticeType",
                        "saveComment");
        // Kept equal to the endpoint name above.
        final String methodName = "saveComment";

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("notifyId", notifyId);
        // The comment body is a query parameter like every other field in this class. Any escaping
        // of its characters is left to RequestParams.
        params.addQueryStringParameter("comment", comment);
        params.addQueryStringParameter("_clientType", "wap");
        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // The caller's payload type is String, the same as the network layer's, yet events
            // still pass through this wrapper so that the success frame is rebuilt.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // On success a new frame is built and the payload text is copied rather than parsed,
            // since the caller wants String.
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // Transport failure is relayed as is.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Unlike the typed methods, the no-data frame is filled by copyFrame from data instead
            // of three separate setter calls.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(data);
                apiCallBack.onProtocolNoData(frame);
            }

            // The error frame is also filled through copyFrame, into a new object handed to the
            // caller.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(data);
                apiCallBack.onProtocolErrorData(frame);
            }

            // Builds the success frame by copying the three header fields and the raw payload. No
            // JSON parsing takes place.
            private APIProtocolFrame<String> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // The payload is taken verbatim. Whatever text the server returned becomes
                    // retValue unchanged.
                    String sinData = data.getRetValue();
                    frame.setRetValue(sinData);
                    return frame;
                } catch (Exception e) {
                    // Logs the exception message if any copy step throws.
                    TLog.e(e.getMessage());
                    // The fallback keeps accessRet, sets the localized data-error message and
                    // status "998", and leaves retValue unset.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created per call, with the shared protocol instance.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The wrapper is posted, so the caller receives the rebuilt frame, not the network layer's
        // object.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog,30*1000,QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 签阅接口
     *
     * @param context  in
     * @param apiCallBack in
     * @param attmentIds 公告id，作为notifyId发送
     */
    public static void signRead(Context context, Dialog processingDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, final String attmentIds, final int userId) {
        // Endpoint "viewNotify" in the same group. The call carries only the announcement id and
        // the user.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("noticeType", "viewNotify");
        // Must stay equal to the endpoint name in getInterfaceURL.
        final String methodName = "viewNotify";

        RequestParams params = new RequestParams();
        // The argument named attmentIds is sent under the key notifyId, as its javadoc states. It
        // is not an attachment list here.
        params.addQueryStringParameter("notifyId", attmentIds);
        // int userId is concatenated into text, for example 42 is sent as "42".
        params.addQueryStringParameter("userId", userId + "");
        params.addQueryStringParameter("_clientType", "wap");
        // 调用网络请求


        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // String-to-String adapter. Start and cancel pass directly to the caller.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // Success rebuilds a new String frame from the payload without parsing it.
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // Transport failure is forwarded unchanged.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // copyFrame fills a new frame from data before it is handed to the caller's no-data
            // callback.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(data);
                apiCallBack.onProtocolNoData(frame);
            }

            // Same copyFrame approach for error frames.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(data);
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies the three header fields and the raw payload text into a new frame. The catch
            // only replaces the message and status.
            private APIProtocolFrame<String> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // The payload text is passed on as it is, with no JSON parsing.
                    String sinData = data.getRetValue();
                    frame.setRetValue(sinData);
                    return frame;
                } catch (Exception e) {
                    // Logs only the exception's message.
                    TLog.e(e.getMessage());
                    // On failure the status becomes "998" and the message becomes the localized
                    // data-error text, while accessRet is kept.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created for this request, and the protocol singleton is reused.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Posted with the wrapper, the caller's dialog and the 30*1000 argument, all on one line.
        instance.post(context, apiCallBackFrame, url, methodName, params, processingDialog, 30*1000,QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 获取附件列表
     * @param context     in
     * @param processingDialog in
     * @param apiCallBack in
     */
    public static void getWapAttachList(Context context, Dialog processingDialog, final ApiCallBack<APIProtocolFrame<List<Attachments>>> apiCallBack, final String attmentIds) {
        // Attachment-list endpoint. Its only data field is attmentIds, sent under its own key, and
        // no user id is included.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("noticeType", "attachList");
        // Kept equal to the endpoint name used just above.
        final String methodName = "attachList";
        // Only two query fields: the fixed client type and the attachment ids string.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        // attmentIds is passed as the caller formatted it. The method does not split or validate
        // it.
        params.addQueryStringParameter("attmentIds", attmentIds);
        // 调用网络请求
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Adapter converting String frames into List<Attachments> frames.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // The success payload is a JSON array parsed into Attachments objects. Failures arrive
            // here with status "998".
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // Transport failure is relayed unchanged.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Header-only copy into a List<Attachments>-typed frame, with no list set.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<Attachments>> frame = new APIProtocolFrame<List<Attachments>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // Same header-only copy for the error callback.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<Attachments>> frame = new APIProtocolFrame<List<Attachments>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies the headers, then parses the array. On an exception, the catch overrides the
            // message and status.
            private APIProtocolFrame<List<Attachments>> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<Attachments>> frame = new APIProtocolFrame<List<Attachments>>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // parseArray produces one Attachments entry per element of the JSON array.
                    List<Attachments> retList = JSON.parseArray(data.getRetValue(),Attachments.class);
                    frame.setRetValue(retList);
                    return frame;
                } catch (Exception e) {
                    // Only the message text is logged.
                    TLog.e(e.getMessage());
                    // The fallback keeps accessRet, uses the localized data-error text and status
                    // "998", and carries no attachment list.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created with the shared protocol instance.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The wrapper callback receives the raw result first.
        instance.post(context, apiCallBackFrame, url, methodName, params, processingDialog, 30*1000,QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 获取已读列表
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param notifyId
     */
    public static void mobileRead(Context context,Dialog processingDialog, final ApiCallBack<APIProtocolFrame<List<MobileReadInfo>>> apiCallBack,final String notifyId){
        // Endpoint "mobileRead". mobileUnread below is identical except for its endpoint name, and
        // both parse into List<MobileReadInfo>.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("noticeType", "mobileRead");
        // Must match the endpoint name above.
        final String methodName = "mobileRead";

        // Only the fixed client type and the announcement id are sent. This call has no paging or
        // user field.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("notifyId", notifyId);

        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Adapter converting String frames to List<MobileReadInfo> frames. Start and cancel
            // are relayed directly.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // The payload is parsed into a list before delivery. A parse failure comes back here
            // with status "998".
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // Transport failure is forwarded unchanged.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Header-only copy. The typed frame carries status and message but no list.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<MobileReadInfo>> frame = new APIProtocolFrame<List<MobileReadInfo>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // Same three-field copy for error frames.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<MobileReadInfo>> frame = new APIProtocolFrame<List<MobileReadInfo>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // The header fields are copied first so that they are present whichever way parsing
            // ends.
            private APIProtocolFrame<List<MobileReadInfo>> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<MobileReadInfo>> frame = new APIProtocolFrame<List<MobileReadInfo>>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // Each element of the JSON array becomes one MobileReadInfo.
                    List<MobileReadInfo> retList = JSON.parseArray(data.getRetValue(),MobileReadInfo.class);
                    frame.setRetValue(retList);
                    return frame;
                } catch (Exception e) {
                    // Logs the exception message only.
                    TLog.e(e.getMessage());
                    // On failure the frame keeps accessRet, gets the localized data-error text and
                    // status "998", and has no list.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created per call, and the protocol singleton is shared.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The wrapper is posted together with the caller's dialog and the fixed 30*1000 argument.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog, 30*1000,QYTXJsonHttpProtocol.getInstance());
    }
    /**
     * 获取未读列表
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param notifyId
     */
    public static void mobileUnread(Context context,Dialog processingDialog, final ApiCallBack<APIProtocolFrame<List<MobileReadInfo>>> apiCallBack,final String notifyId){
        // Endpoint "mobileUnread". Everything else matches mobileRead, including the
        // MobileReadInfo element type.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("noticeType", "mobileUnread");
        // Kept equal to the endpoint name above.
        final String methodName = "mobileUnread";

        // Same two fields as mobileRead: the client type and the announcement id.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("notifyId", notifyId);

        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Adapter converting String frames to List<MobileReadInfo> frames, the same as in
            // mobileRead.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // The parsed list is delivered here. A malformed payload yields status "998" and no
            // list.
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            // Forwarded unchanged.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Header-only copy, so no list reaches the no-data callback.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<MobileReadInfo>> frame = new APIProtocolFrame<List<MobileReadInfo>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // The error frame is built the same way.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<MobileReadInfo>> frame = new APIProtocolFrame<List<MobileReadInfo>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies the headers, then parses the JSON array. The catch handles malformed text.
            private APIProtocolFrame<List<MobileReadInfo>> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<MobileReadInfo>> frame = new APIProtocolFrame<List<MobileReadInfo>>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // Produces one MobileReadInfo per array element.
                    List<MobileReadInfo> retList = JSON.parseArray(data.getRetValue(),MobileReadInfo.class);
                    frame.setRetValue(retList);
                    return frame;
                } catch (Exception e) {
                    // Only the exception message is logged.
                    TLog.e(e.getMessage());
                    // The fallback frame has status "998", the localized data-error message, and
                    // the server's accessRet.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A fresh manager is used, with the shared protocol instance.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Results pass through the wrapper before reaching apiCallBack.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog, 30*1000,QYTXJsonHttpProtocol.getInstance());
    }
    /**
     * 发送范围mobileView
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param notifyId
     */
    public static void mobileView(Context context,Dialog processingDialog, final ApiCallBack<APIProtocolFrame<SendArea>> apiCallBack,final String notifyId){
        // Endpoint "mobileView". The payload is a single object parsed into SendArea.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("noticeType", "mobileView");
        // Must stay equal to the endpoint name above.
        final String methodName = "mobileView";

        // Only the client type and the announcement id are sent.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("notifyId", notifyId);

        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Adapter converting String frames into SendArea frames. Start and cancel pass
            // straight through.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // Success goes through getArea, which plays the same role as getUploadHeadInfo in the
            // other methods.
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getArea(data));
            }

            // Transport failure is forwarded unchanged.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Header-only copy into a SendArea-typed frame, with no object set.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<SendArea> frame = new APIProtocolFrame<SendArea>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // Same three-field copy, sent to the error callback.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<SendArea> frame = new APIProtocolFrame<SendArea>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies the headers, then parses. On an exception the message and status are replaced
            // and no SendArea is set.
            private APIProtocolFrame<SendArea> getArea(APIProtocolFrame<String> data) {
                APIProtocolFrame<SendArea> frame =new APIProtocolFrame<SendArea>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // parseObject maps the whole payload onto one SendArea.
                    SendArea area = JSON.parseObject(data.getRetValue(),SendArea.class);
                    frame.setRetValue(area);
                    return frame;
                } catch (Exception e) {
                    // Logs only the exception message.
                    TLog.e(e.getMessage());
                    // The fallback keeps accessRet, uses the localized data-error string and
                    // status "998", and leaves the value unset.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created per request, with the protocol singleton.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The wrapper callback is posted with the caller's dialog.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog, 30*1000,QYTXJsonHttpProtocol.getInstance());
    }
    /**
     * 审批流程mobileFlow
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param notifyId
     */
    public static void mobileFlow(Context context,Dialog processingDialog, final ApiCallBack<APIProtocolFrame<ProcessInfo>> apiCallBack,final String notifyId){
        // Endpoint "mobileFlow". The payload is a single object parsed into ProcessInfo.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("noticeType", "mobileFlow");
        // Kept equal to the endpoint name above.
        final String methodName = "mobileFlow";

        // Sends only the fixed client type and the announcement id.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("notifyId", notifyId);

        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Adapter converting String frames into ProcessInfo frames.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // Success goes through getFlow. A parse failure is still delivered here, with status
            // "998".
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getFlow(data));
            }

            // Transport failure is relayed unchanged.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Header-only copy, so the ProcessInfo value stays unset.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<ProcessInfo> frame = new APIProtocolFrame<ProcessInfo>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // The same header-only copy for error frames.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<ProcessInfo> frame = new APIProtocolFrame<ProcessInfo>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies the headers, then parses the payload into ProcessInfo, mirroring getArea in
            // mobileView.
            private APIProtocolFrame<ProcessInfo> getFlow(APIProtocolFrame<String> data) {
                APIProtocolFrame<ProcessInfo> frame =new APIProtocolFrame<ProcessInfo>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // The variable is named area, but it holds the parsed ProcessInfo. Only the
                    // class argument differs from mobileView.
                    ProcessInfo area = JSON.parseObject(data.getRetValue(),ProcessInfo.class);
                    frame.setRetValue(area);
                    return frame;
                } catch (Exception e) {
                    // Logs just the exception message.
                    TLog.e(e.getMessage());
                    // On failure the frame keeps accessRet, takes the localized data-error text
                    // and status "998", and carries no ProcessInfo.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created for this call, and the protocol instance is shared.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Posted through the wrapper with the caller's dialog.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog, 30*1000,QYTXJsonHttpProtocol.getInstance());
    }

	/**
     * 删除通知del
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack
	 * @param notifyId
	 */
    public static void   notifyDel(Context context,Dialog processingDialog,final ApiCallBack<APIProtocolFrame<String>> apiCallBack,final String notifyId) {
        // Delete endpoint. This method has no parsing helper, so it never produces the "998"
        // status used elsewhere.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("noticeType", "del");
        // Must match the endpoint name above.
        final String methodName = "del";

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        // The announcement id is sent under the key "id", unlike the other methods here, which use
        // "notifyId".
        params.addQueryStringParameter("id", notifyId);

        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Start and cancel are relayed directly to the caller.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // The only method whose success path hands the caller the network layer's own frame
            // object, not a copy, since both sides use APIProtocolFrame<String>.
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(data);
            }

            // Transport failure is forwarded unchanged.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Even though the types already match, a new frame is built with only the three header
            // fields, so data's retValue never reaches the caller on this path.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // Same header-only rebuild for error frames.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }
        };
        // A new manager is created per call, with the shared protocol instance.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Posts the wrapper with the caller's dialog and the fixed 30*1000 argument.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog, 30*1000,QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 按信息类型获取字典getDictsByInfoType
     * @param context
     * @param processingDialog
     * @param apiCallBack
     */
    public static void getMoblieDicts(Context context,Dialog processingDialog, final ApiCallBack<APIProtocolFrame<List<Grade>>> apiCallBack,String notifyType,String userId){
        // Dictionary lookup endpoint "getDictsByInfoType". The payload is a JSON array parsed into
        // Grade objects.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("noticeType", "getDictsByInfoType");
        // Kept equal to the endpoint name above.
        final String methodName = "getDictsByInfoType";

        RequestParams params = new RequestParams();
        // The caller's notifyType is sent under the server key infoType, not notifyType.
        params.addQueryStringParameter("infoType", notifyType);
        params.addQueryStringParameter("_clientType", "wap");
        // userId is already a String, so +"" changes nothing except turning a null reference into
        // the text "null".
        params.addQueryStringParameter("userId", userId+"");
        // 调用网络请求

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            // Adapter converting String frames into List<Grade> frames. Start and cancel pass
            // through.
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // Success goes through getGrade. A malformed payload still arrives here, with status
            // "998".
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getGrade(data));
            }

            // Transport failure is forwarded unchanged.
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            // Header-only copy, so the no-data frame carries no Grade list.
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<Grade>> frame = new APIProtocolFrame<List<Grade>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            // The same three-field copy for the error callback.
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<Grade>> frame = new APIProtocolFrame<List<Grade>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies the headers, then parses the array. The catch replaces the message and status
            // on failure.
            private APIProtocolFrame<List<Grade>> getGrade(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<Grade>> frame =new APIProtocolFrame<List<Grade>>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // Each JSON array element becomes one Grade. The variable name area is carried
                    // over from mobileView.
                    List<Grade> area = JSON.parseArray(data.getRetValue(),Grade.class);
                    frame.setRetValue(area);
                    return frame;
                } catch (Exception e) {
                    // Logs only the exception message.
                    TLog.e(e.getMessage());
                    // The fallback keeps accessRet, uses the localized data-error text and status
                    // "998", and sets no list.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(
                            R.string.cbb_announce_data_error));
                    frame.setRetStatus("998");
                    return frame;
                }
            }
        };
        // A new manager is created for this request, and the protocol singleton is reused.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> instance = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The wrapper is posted, so conversion happens before apiCallBack sees any result.
        instance.post(context, apiCallBackFrame, url, methodName, params,
                processingDialog, 30*1000,QYTXJsonHttpProtocol.getInstance());
    }
}
