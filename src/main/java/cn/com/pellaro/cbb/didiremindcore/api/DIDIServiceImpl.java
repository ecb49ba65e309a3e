/*
 * Wraps a remote reminder service as static request helpers, each of which builds query
 * parameters, adapts the caller's callback and posts the request through HttpProtocolManager using
 * the JSON protocol from QYTXJsonHttpProtocol.getInstance(). Every method looks up the base
 * address from ServerInterfaceAddrManager by a resource key. All but one take the request method
 * name from a string resource. The transport hands back a String-valued APIProtocolFrame, which
 * the adapter copies into a new frame; for typed results, fastjson parses the string into
 * CallInfo, Phrase or Replay objects, and a parse failure is marked with status "998". No state is
 * shared between calls, because each method creates its own params, adapter and manager, so the
 * methods can be called in any order.
 */
package cn.com.pellaro.cbb.didiremindcore.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.didiremindcore.R;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Phrase;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Replay;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.List;

/**
 * 〈滴滴提醒服务类〉
 *
 */
public class DIDIServiceImpl {
    /**
     * 发送滴滴提醒
     * @param context   上下文
     * @param dialog    dialog
     * @param userId    用户id
     * @param comId     公司id
     * @param msg       提醒内容
     * @param receiver  接收用户
     */
    public static void send(final Context context,
                            final Dialog dialog,
                            final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                            String userId,String comId, String msg, String receiver) {
        // Resolves the base address used by every reminder endpoint in this class. The same
        // resource string is passed as both arguments to getInterfaceURL. Every method repeats
        // this lookup with the same key, so editing the cbb_didi_url_key resource moves all of
        // them together.
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        // userId and comId pass through string concatenation, so a null value is sent as the
        // literal text "null" rather than being dropped. comId travels under the parameter name
        // token. msg and receiver are added exactly as given.
        params.addQueryStringParameter("userId",""+userId);
        params.addQueryStringParameter("msg",msg);
        params.addQueryStringParameter("receiver",receiver);
        params.addQueryStringParameter("token",""+comId);

        // Adapter between the transport, which always delivers a String-valued frame, and the
        // caller's callback. onStart and onCancelled are left empty here, so the caller hears
        // nothing about this request starting or being cancelled.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                // Transport failures reach the caller unchanged, with the original exception and
                // message.
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // Builds a fresh frame, copies the header fields from the transport frame with
                // copyFrame, then sets the raw return string explicitly. The caller therefore gets
                // the server's string unchanged, inside a new frame object rather than the
                // transport's own instance.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                // Same repackaging as the success branch, but delivered through onProtocolNoData
                // so the caller can tell an empty reply apart from a successful one.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                // Same repackaging again, routed to onProtocolErrorData so the caller keeps the
                // server's error status and any returned string.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolErrorData(frame);
            }
        };
        // A new manager is created for each call. post receives the context, the adapter, the base
        // address, the method name from cbb_didi_send_method, the params, the caller's dialog, a
        // timeout of 30 * 1000 = 30000, and the JSON protocol object.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources()
                .getString(R.string.cbb_didi_send_method), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }
    /**
     * 获取滴滴提醒列表
     * @param dialog
     * @param apiCallBack
     * @param userId
     * @param comId
     * @param pageSize
     * @param pageNum
     */
    public static void list(final Context context,
                            final Dialog dialog,
                            final ApiCallBack<APIProtocolFrame<List<CallInfo>>> apiCallBack,
                            String userId,String comId,int pageSize,int pageNum) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        // Paging values are turned into text by concatenation; for example, pageSize 20 and
        // pageNum 1 are sent as "20" and "1". type is fixed at "0" for this request.
        params.addQueryStringParameter("userId",""+ userId);
        params.addQueryStringParameter("pageSize",""+pageSize);
        params.addQueryStringParameter("pageNum",""+pageNum);
        params.addQueryStringParameter("type","0");
        params.addQueryStringParameter("token",""+comId);

        // Adapter that turns the String frame from the transport into a frame holding a List of
        // CallInfo for the caller.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // Success replies are parsed by the helper below. A parse failure still arrives
                // through onProtocolSuccessData, carrying status "998", so the caller has to check
                // the status and cannot rely on the callback name alone.
                apiCallBack.onProtocolSuccessData(getMeetingInfoList(frameData));
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                // The no-data frame carries only the fields copied by copyFrame. Its return value
                // is never set, so it stays as a new frame leaves it.
                APIProtocolFrame<List<CallInfo>> frame = new APIProtocolFrame<List<CallInfo>>();
                frame.copyFrame(frameData);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<List<CallInfo>> frame = new APIProtocolFrame<List<CallInfo>>();
                frame.copyFrame(frameData);
                apiCallBack.onProtocolNoData(frame);
            }

            // Copies the frame header first, then has fastjson parse the return string as a JSON
            // array of CallInfo. For example, a return string holding an array of two objects
            // yields a list of two CallInfo. Both steps sit inside the try, so a failure in either
            // one lands in the catch.
            private APIProtocolFrame<List<CallInfo>> getMeetingInfoList(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<List<CallInfo>> frame = new APIProtocolFrame<List<CallInfo>>();
                try
                {
                    frame.copyFrame(frameData);
                    List<CallInfo> meetingList = JSON.parseArray(frameData.getRetValue(), CallInfo.class);
                    frame.setRetValue(meetingList);
                }
                catch (Exception e)
                {
                    // Any exception, whether from malformed JSON or from copyFrame itself, is
                    // logged with TLog. The frame then gets the source accessRet, an error text
                    // from cbb_didi_core_data_error, and status "998". If copyFrame was the step
                    // that threw, these three fields are the only ones set.
                    TLog.e(e.getMessage());
                    frame.setAccessRet(frameData.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(R.string.cbb_didi_core_data_error));
                    // "998" is the status this class writes itself when parsing fails; all five
                    // parsing helpers use the same value and the same error text.
                    frame.setRetStatus("998");
                }
                return frame;
            }
        };
        // Posts with the method name from cbb_didi_list_method, using the same timeout and
        // protocol as the other requests.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources()
                .getString(R.string.cbb_didi_list_method), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 通过ID获取消息
     * @param dialog
     * @param apiCallBack
     * @param userId
     * @param comId
     * @param msgId
     */
    public static void getMsgById(final Context context,
                                  final Dialog dialog,
                                  final ApiCallBack<APIProtocolFrame<CallInfo>> apiCallBack,
                                  String userId, String comId, String msgId) {
        // Same base-address lookup as every other method in this class.
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId",""+ userId);
        // msgId is added as given, without concatenation, while userId and token are concatenated,
        // so only those two turn null into "null".
        params.addQueryStringParameter("msgId",msgId);
        params.addQueryStringParameter("type","0");
        params.addQueryStringParameter("token",""+comId);
        params.addQueryStringParameter("type","0");

        // Adapter that turns the String frame into a frame holding a single CallInfo.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // The helper called here has the same name as the one in list but returns a single
                // CallInfo. Each helper is private to its own anonymous class, so the two never
                // clash.
                apiCallBack.onProtocolSuccessData(getMeetingInfoList(frameData));
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                // The no-data frame keeps only the copied header fields and leaves the CallInfo
                // value unset.
                APIProtocolFrame<CallInfo> frame = new APIProtocolFrame<CallInfo>();
                frame.copyFrame(frameData);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                // The error frame keeps the copied header fields, leaves the CallInfo value unset
                // and goes to onProtocolErrorData.
                APIProtocolFrame<CallInfo> frame = new APIProtocolFrame<CallInfo>();
                frame.copyFrame(frameData);
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies the header, then parses the return string as one JSON object mapped onto
            // CallInfo.
            private APIProtocolFrame<CallInfo> getMeetingInfoList(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<CallInfo> frame = new APIProtocolFrame<CallInfo>();
                try
                {
                    frame.copyFrame(frameData);
                    // parseObject expects the return string to be a single JSON object with
                    // CallInfo's fields; if it cannot be parsed, control goes to the catch below.
                    CallInfo callInfo = JSON.parseObject(frameData.getRetValue(), CallInfo.class);
                    frame.setRetValue(callInfo);
                }
                catch (Exception e)
                {
                    // Same failure marking as the other parsers: a log entry, the copied
                    // accessRet, the data-error text and status "998".
                    TLog.e(e.getMessage());
                    frame.setAccessRet(frameData.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(R.string.cbb_didi_core_data_error));
                    frame.setRetStatus("998");
                }
                return frame;
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Uses the method name from cbb_didi_getMsgById_method.
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources()
                .getString(R.string.cbb_didi_getMsgById_method), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 获取最近的一条消息
     * @param dialog
     * @param apiCallBack
     * @param userId
     * @param comId
     */
    public static void getLastMsg(final Context context,
                                  final Dialog dialog,
                                  final ApiCallBack<APIProtocolFrame<CallInfo>> apiCallBack,
                                  String userId, String comId) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        // No message id is sent; this request is identified only by user, type "0" and token.
        params.addQueryStringParameter("userId",""+ userId);
        params.addQueryStringParameter("type","0");
        params.addQueryStringParameter("token",""+comId);

        // This adapter matches getMsgById's adapter line for line. The two requests differ only in
        // their parameters and in the method name passed to post.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // Parse failures are still delivered through onProtocolSuccessData, with status
                // "998".
                apiCallBack.onProtocolSuccessData(getMeetingInfoList(frameData));
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<CallInfo> frame = new APIProtocolFrame<CallInfo>();
                frame.copyFrame(frameData);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<CallInfo> frame = new APIProtocolFrame<CallInfo>();
                frame.copyFrame(frameData);
                apiCallBack.onProtocolErrorData(frame);
            }

            private APIProtocolFrame<CallInfo> getMeetingInfoList(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<CallInfo> frame = new APIProtocolFrame<CallInfo>();
                try
                {
                    frame.copyFrame(frameData);
                    // Parses one JSON object into CallInfo, exactly as getMsgById does.
                    CallInfo callInfo = JSON.parseObject(frameData.getRetValue(), CallInfo.class);
                    frame.setRetValue(callInfo);
                }
                catch (Exception e)
                {
                    // The catch marks the failure with the accessRet, the data-error text and
                    // status "998".
                    TLog.e(e.getMessage());
                    frame.setAccessRet(frameData.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(R.string.cbb_didi_core_data_error));
                    frame.setRetStatus("998");
                }
                return frame;
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Uses the method name from cbb_didi_getLastMsg_method.
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources()
                .getString(R.string.cbb_didi_getLastMsg_method), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }


    /**
     * 上传语音文件
     * @param context
     * @param dialog
     * @param apiCallBack
     * @param userId
     * @param comId
     * @param masterPhone
     * @param file
     */
    public static void uploadVoice(final Context context,
                                   final Dialog dialog,
                                   final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                                   String userId, String comId, String masterPhone, File file) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        // Here userId and comId are added directly, without concatenation, so they are not turned
        // into the text "null" the way the send path turns them.
        params.addQueryStringParameter("userId",userId);
        params.addQueryStringParameter("token",comId);
        params.addQueryStringParameter("masterPhone",masterPhone);
        // The file is attached as a body parameter named voiceFile, while every other value in
        // this class travels in the query string.
        params.addBodyParameter("voiceFile", file);

        // A pass-through adapter of the same shape as send's: each outcome is repackaged as a new
        // String frame with the return value copied across.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // Copies the header and the return string into a new frame before handing it to
                // the caller.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolErrorData(frame);
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // This is the only post call with an extra trailing false argument; its meaning is defined
        // by HttpProtocolManager.post.
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources()
                .getString(R.string.cbb_didi_uploadVoice_method), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance(),false);
    }


    /**
     * 确认ID
     * @param context
     * @param dialog
     * @param apiCallBack
     * @param userId
     * @param comId
     * @param msgId
     */
    public static void confirmMsg(final Context context,
                                           final Dialog dialog,
                                           final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                                           String userId, String comId, String msgId) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        // Only three parameters are sent, userId, token and msgId, all added as given, and no type
        // parameter is included.
        params.addQueryStringParameter("userId",userId);
        params.addQueryStringParameter("token",comId);
        params.addQueryStringParameter("msgId",msgId);

        // Pass-through adapter: the caller gets a new frame holding the same return string for
        // success, no-data and error replies.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // The frame is repackaged the same way as in send, so confirmation replies reach
                // the caller as raw strings.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolErrorData(frame);
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Uses the method name from cbb_didi_confirmMsg_method.
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources()
                .getString(R.string.cbb_didi_confirmMsg_method), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 获取短语列表
     * @param context
     * @param dialog
     * @param apiCallBack
     */
    public static void getPhraseList(final Context context,
                                  final Dialog dialog,
                                  final ApiCallBack<APIProtocolFrame<List<Phrase>>> apiCallBack) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        // No user or token is sent. The request carries _clientType "wap" and also repeats the
        // method name as a query parameter, the same resource string that is later passed to post.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType","wap");
        params.addQueryStringParameter("method",context.getResources().getString(R.string.cbb_didi_getPhraseList_method));
        // Adapter that turns the String frame into a frame holding a List of Phrase.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // Parse failures come back through the success callback with status "998", as in
                // the other list requests.
                apiCallBack.onProtocolSuccessData(getMeetingInfoList(frameData));
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<List<Phrase>> frame = new APIProtocolFrame<List<Phrase>>();
                frame.copyFrame(frameData);
                // The no-data frame keeps only the copied header fields and has no phrase list.
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<List<Phrase>> frame = new APIProtocolFrame<List<Phrase>>();
                frame.copyFrame(frameData);
                apiCallBack.onProtocolErrorData(frame);
            }

            // Parses the return string as a JSON array of Phrase after copying the header. A
            // failure in either step falls into the catch.
            private APIProtocolFrame<List<Phrase>> getMeetingInfoList(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<List<Phrase>> frame = new APIProtocolFrame<List<Phrase>>();
                try
                {
                    frame.copyFrame(frameData);
                    List<Phrase> phraseInfoList = JSON.parseArray(frameData.getRetValue(), Phrase.class);
                    frame.setRetValue(phraseInfoList);
                }
                catch (Exception e)
                {
                    // Marks the failure with the accessRet, the data-error text and status "998",
                    // as the other parsers do.
                    TLog.e(e.getMessage());
                    frame.setAccessRet(frameData.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(R.string.cbb_didi_core_data_error));
                    frame.setRetStatus("998");
                }
                return frame;
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Posts with cbb_didi_getPhraseList_method, the same value already placed in the method
        // query parameter.
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources()
                .getString(R.string.cbb_didi_getPhraseList_method), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 添加回复消息
     * @param context
     * @param dialog
     * @param apiCallBack
     * @param token
     * @param userId
     * @param callId
     * @param content
     * @param userName
     */
    public static void addReply(final Context context,
                                      final Dialog dialog,
                                      final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                                      int token,int userId,
                                      int callId,
                                      String content,String userName) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        // The int arguments go through String.valueOf, so these values can never be null; for
        // example, userId 7 is sent as "7". content and userName are added as given. type is "1",
        // the only place in this class that sends that value.
        params.addQueryStringParameter("userId",String.valueOf(userId));
        params.addQueryStringParameter("token",String.valueOf(token));
        params.addQueryStringParameter("callId",String.valueOf(callId));
        params.addQueryStringParameter("content",content);
        params.addQueryStringParameter("userName",userName);
        params.addQueryStringParameter("type","1");
        // Pass-through adapter: each outcome is repackaged as a new String frame holding the
        // server's return string.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // The server's return string is copied into the new frame unchanged.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolErrorData(frame);
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Uses the method name from cbb_didi_addreplay_method.
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources().getString(R.string.cbb_didi_addreplay_method), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 获取回复列表消息
     * @param dialog
     * @param apiCallBack
     * @param token
     * @param userId
     * @param callId
     * @param pageSize
     * @param pageNum
     */
    public static void getReplyList(final Context context,
                                      final Dialog dialog,
                                      final ApiCallBack<APIProtocolFrame<Replay>> apiCallBack,
                                      int token, int userId, int callId, int pageSize, int pageNum) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        // Each int is converted with String.valueOf; for example, callId 42, pageSize 10 and
        // pageNum 2 become "42", "10" and "2". type is fixed at "0".
        params.addQueryStringParameter("userId",String.valueOf(userId));
        params.addQueryStringParameter("token",String.valueOf(token));
        params.addQueryStringParameter("callId",String.valueOf(callId));
        params.addQueryStringParameter("pageSize",String.valueOf(pageSize));
        params.addQueryStringParameter("pageNum",String.valueOf(pageNum));
        params.addQueryStringParameter("type","0");

        // Adapter that turns the String frame into a frame holding a single Replay object.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // Success replies go through getReplayInfoList; on a parse failure the frame still
                // arrives here, carrying status "998".
                apiCallBack.onProtocolSuccessData(getReplayInfoList(frameData));
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                // The no-data frame keeps only the copied header fields and leaves the Replay
                // value unset.
                APIProtocolFrame<Replay> frame = new APIProtocolFrame<Replay>();
                frame.copyFrame(frameData);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<Replay> frame = new APIProtocolFrame<Replay>();
                frame.copyFrame(frameData);
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies the header, then parses the return string as one JSON object mapped onto
            // Replay.
            private APIProtocolFrame<Replay> getReplayInfoList(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<Replay> frame = new APIProtocolFrame<Replay>();
                try
                {
                    frame.copyFrame(frameData);
                    Replay replayList = JSON.parseObject(frameData.getRetValue(), Replay.class);
                    frame.setRetValue(replayList);
                }
                catch (Exception e)
                {
                    // On any exception in the try, the method logs it and sets the accessRet, the
                    // data-error text and status "998".
                    TLog.e(e.getMessage());
                    frame.setAccessRet(frameData.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(R.string.cbb_didi_core_data_error));
                    frame.setRetStatus("998");
                }
                return frame;
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Uses the method name from cbb_didi_getReplyList_method.
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources().getString(R.string.cbb_didi_getReplyList_method), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }


    /**
     * 删除消息及回复
     * @param context
     * @param dialog
     * @param apiCallBack
     * @param token
     * @param userId
     * @param msgId
     */
    public static void deleteReply(final Context context,
                                      final Dialog dialog,
                                      final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                                      int token, int userId, int msgId) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        // All three ints are converted with String.valueOf, and the id is sent under the name
        // msgId.
        params.addQueryStringParameter("userId",String.valueOf(userId));
        params.addQueryStringParameter("token",String.valueOf(token));
        params.addQueryStringParameter("msgId",String.valueOf(msgId));

        // Pass-through adapter that repackages each outcome as a new String frame.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancelled()
            {

            }

            @Override
            public void onFailure(HttpException error, String errorMsg)
            {
                apiCallBack.onFailure(error, errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData)
            {
                // The return string is copied over after the header, so the caller sees the
                // server's reply text unchanged.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData)
            {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolErrorData(frame);
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The resource name cbb_didi_deleteMsgById_metod must keep exactly this spelling to match
        // the generated R field.
        protocolManager.post(context, apiCallBackFrame, updataHead,context.getResources().getString(R.string.cbb_didi_deleteMsgById_metod), params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }


    /**
     * 给未确认的人发送滴滴
     * @param context   上下文
     * @param dialog    dialog
     * @param token     公司id
     * @param userId    用户id
     * @param callId       滴滴id
     * @param phones    发送用户phone，逗号分割
     */
    public static void sendUnConfirm(final Context context, final Dialog dialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, int token,int userId, int callId, String phones) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(
                R.string.cbb_didi_url_key), context.getResources()
                .getString(R.string.cbb_didi_url_key));
        RequestParams params = new RequestParams();
        // The ints are turned into text by concatenation. phones is sent as given; per the
        // parameter docs it holds phone numbers separated by commas.
        params.addQueryStringParameter("token",token+"");
        params.addQueryStringParameter("userId",userId+"");
        params.addQueryStringParameter("callId",callId+"");
        params.addQueryStringParameter("phones",phones);

        // Unlike every other adapter in this class, this one forwards onStart and onCancelled to
        // the caller, so the caller hears about both.
        ApiCallBack<APIProtocolFrame<String>> apiProtocolFrameApiCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
                // Lets the caller react when the request starts, for example by updating its own
                // UI.
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                // Lets the caller react when the request is cancelled.
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                apiCallBack.onFailure(error,errorMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frameData) {
                // Copies the header and the return string into a new frame, as the other
                // pass-through adapters do.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frameData) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frameData) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(frameData);
                frame.setRetValue(frameData.getRetValue());
                apiCallBack.onProtocolErrorData(frame);
            }
        };

        HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The method name is the literal "sendUnConfirm" rather than a string resource, so editing
        // the resources does not change it.
        protocolManager.post(context, apiProtocolFrameApiCallBack, updataHead, "sendUnConfirm", params, dialog,
                30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }
}
