/*
 * Sends an update-check request and turns its string reply into a VersionInfo for the caller.
 * checkUpdate wraps the caller's callback in one typed for APIProtocolFrame<String>. Start, cancel
 * and failure events pass straight through. On success the reply's retValue is parsed as JSON into
 * a VersionInfo. No-data and error replies are copied into a new frame without a value. The
 * request goes through HttpProtocolManager.post, along with the given dialog and
 * QYTXJsonHttpProtocol.
 */
package cn.com.pellaro.cbb.appupdate.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.appupdate.R;
import cn.com.pellaro.cbb.appupdate.basic.datatype.VersionInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * <p/>
 * Description:检查更新api
 */
public class UpdateApi {

    /**
     * 方法描述：检查更新
     *
     * @param context        上下文环境
     * @param apiCallBack    apiCallBack
     * @param url            URL地址
     * @param methodName     方法名称
     * @param requestParams  RequestParams
     * @param processingDialog processingDialog
     */
    public static void checkUpdate(final Context context, String url, String methodName, RequestParams requestParams, Dialog processingDialog, final ApiCallBack<APIProtocolFrame<VersionInfo>> apiCallBack) {


        // The wrapper is needed because the transport delivers String frames, while the caller
        // expects VersionInfo frames.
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
                // Only accessRet, errMessage and retStatus are copied. retValue is left unset,
                // because the string body cannot be typed here.
                APIProtocolFrame<VersionInfo> dataTemp = new APIProtocolFrame<VersionInfo>();
                dataTemp.setAccessRet(data.getAccessRet());
                dataTemp.setErrMessage(data.getErrMessage());
                dataTemp.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(dataTemp);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<VersionInfo> dataTemp = new APIProtocolFrame<VersionInfo>();
                dataTemp.setAccessRet(data.getAccessRet());
                dataTemp.setErrMessage(data.getErrMessage());
                dataTemp.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(dataTemp);
            }


            // If parsing fails, accessRet is kept, the message is replaced with a localized string
            // and retStatus is set to "998". The frame still goes to onProtocolSuccessData, so
            // callers must check retStatus rather than assume success.
            private APIProtocolFrame<VersionInfo> getUploadHeadInfo(APIProtocolFrame<String> data) {
                APIProtocolFrame<VersionInfo> dataTemp = new APIProtocolFrame<VersionInfo>();
                try {
                    dataTemp.setAccessRet(data.getAccessRet());
                    dataTemp.setErrMessage(data.getErrMessage());
                    dataTemp.setRetStatus(data.getRetStatus());
                    // The fastjson parse of retValue. Any exception it throws leads to the catch
                    // branch.
                    VersionInfo versionInfo = JSON.parseObject(data.getRetValue(), VersionInfo.class);
                    dataTemp.setRetValue(versionInfo);
                } catch (Exception ex) {
                    TLog.e(ex.getMessage());
                    dataTemp.setAccessRet(data.getAccessRet());
                    dataTemp.setErrMessage(context.getResources().getString(R.string.cbb_app_update_date_error));
                    dataTemp.setRetStatus("998");
                }
                return dataTemp;
            }
        };

        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager
                = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // The processing dialog and the protocol singleton are passed through unchanged. The
        // manager calls apiCallBackFrame as the request progresses.
        manager.post(context, apiCallBackFrame, url, methodName,
                requestParams, processingDialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance());
    }
}
