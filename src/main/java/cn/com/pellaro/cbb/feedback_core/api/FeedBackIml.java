/*
 * Two static calls post feedback requests to the server: saveFeedback sends the user id, company
 * id and content under addGuest, and addRecommend sends a phone list, content and user id under
 * addRecommend. Each call resolves its URL through ServerInterfaceAddrManager from
 * Const.moduleName and the method name, wraps the caller's ApiCallBack in an anonymous adapter,
 * and posts through HttpProtocolManager with the shared QYTXJsonHttpProtocol instance. The adapter
 * forwards start, cancel and failure unchanged and builds a fresh APIProtocolFrame for success,
 * no-data and error results, and only success carries the return value.
 */
package cn.com.pellaro.cbb.feedback_core.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class FeedBackIml {

    /**
     * @param context
     * @param processingDialog
     * @param apiCallBack
     */
    public static void saveFeedback(Context context, Dialog processingDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, String userId, String companyId, String content) {
        // The URL comes from the module name plus the method name, and methodName is also handed
        // to post below.
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(Const.moduleName, Const.FeedbackEntity.addGuest);
        String methodName = Const.FeedbackEntity.addGuest;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        // "_clientType" is always "wap" for both requests.
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("companyId", companyId);
        params.addQueryStringParameter("content", content);
        // apiCallBack must not be null, because every callback dereferences it.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // The new frame copies only the access result, message and status; the return
                // value is not copied, so the caller receives no payload here.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // Copies status, message and return value as they are; if copying throws, the frame
            // keeps accessRet, gets a fixed error message and has its status set to "998".
            private APIProtocolFrame<String> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    String savePunchData = data.getRetValue();
                    frame.setRetValue(savePunchData);
                } catch (Exception ex) {
                    TLog.e(ex.getMessage());
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("\u6570\u636e\u89e3\u6790\u9519\u8bef");
                    frame.setRetStatus("998");
                }
                return frame;
            }
        };
        // The dialog and the 30000 value are passed to HttpProtocolManager unchanged, so how they
        // are used is decided there.
        new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(context, apiCallBackFrame, updataHead, methodName, params, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param phoneList
     * @param content
     * @param userId
     */
    public static void addRecommend(Context context, Dialog processingDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, String phoneList, String content, int userId) {
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(Const.moduleName, Const.FeedbackEntity.addRecommend);
        String methodName = Const.FeedbackEntity.addRecommend;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        // phoneList is sent as a single string; a comma-joined value such as the one
        // RdSupport.getPhones returns fits here.
        params.addQueryStringParameter("phoneList", phoneList);
        params.addQueryStringParameter("content", content);
        // The int is turned into text by concatenation, so 42 is sent as "42".
        params.addQueryStringParameter("userId", "" + userId);
        // This adapter has the same shape as the one in saveFeedback, so a change to one usually
        // needs the same change in the other.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // As in saveFeedback, only the status fields reach the caller, and the return
                // value is dropped.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            // On failure the status is set to "998", which callers can test to tell a copying
            // error apart from server statuses.
            private APIProtocolFrame<String> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    String savePunchData = data.getRetValue();
                    frame.setRetValue(savePunchData);
                } catch (Exception ex) {
                    TLog.e(ex.getMessage());
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("\u6570\u636e\u89e3\u6790\u9519\u8bef");
                    frame.setRetStatus("998");
                }
                return frame;
            }
        };
        // Posts through the same manager, protocol instance and 30000 value as saveFeedback.
        new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(context, apiCallBackFrame, updataHead, methodName, params, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }
}
