/*
 * Posts requests through HttpProtocolManager with the QYTXJsonHttpProtocol instance, either to an
 * address looked up by module and method name or to a full URL. Both overloads wrap the caller's
 * callback in an adapter that forwards failures unchanged. For the success, no-data and error
 * outcomes, the adapter hands on a fresh APIProtocolFrame built from the one it received. Start
 * and cancel events stop in the adapter and never reach the caller.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class H5HttpManager {

    public static final String BOUNDARY = "----------HV2ymHFg03ehbqgZCaKO6jyH";// 数据分隔线

    /**
     * 按模块名和方法名请求接口
     */
    public static void httpRequet(Context context, Dialog callBackDialog,
                                  final ApiCallBack<APIProtocolFrame<String>> apiCallBack, String moduleName,
                                  String serverMethod, RequestParams paramMap) {
        // The server address comes from ServerInterfaceAddrManager for this module and method
        // pair; serverMethod is also passed to post below.
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(moduleName, serverMethod);
        ApiCallBack<APIProtocolFrame<String>> apiCallBackEx = new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {

            }

            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errMsg) {
                // Failures pass straight through with the original exception and message.
                apiCallBack.onFailure(exception, errMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> msg) {
                // copyFrame fills the new frame from msg and the return value is set on it
                // explicitly, so the caller gets a separate frame object, not the one the protocol
                // layer passed in.
                APIProtocolFrame<String> taskFrame = new APIProtocolFrame<String>();
                taskFrame.copyFrame(msg);
                taskFrame.setRetValue(msg.getRetValue());
                apiCallBack.onProtocolSuccessData(taskFrame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> msg) {
                // Same copy as the success path, forwarded to onProtocolNoData.
                APIProtocolFrame<String> taskFrame = new APIProtocolFrame<String>();
                taskFrame.copyFrame(msg);
                taskFrame.setRetValue(msg.getRetValue());
                apiCallBack.onProtocolNoData(taskFrame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> msg) {
                // Same copy again, for a protocol error response.
                APIProtocolFrame<String> taskFrame = new APIProtocolFrame<String>();
                taskFrame.copyFrame(msg);
                taskFrame.setRetValue(msg.getRetValue());
                apiCallBack.onProtocolErrorData(taskFrame);
            }
        };

        // post is given the adapter, not apiCallBack, so every response goes through the copying
        // above; callBackDialog is handed on as is.
        new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(context, apiCallBackEx, updataHead, serverMethod,
                paramMap, callBackDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 按完整地址请求接口
     */
    public static void httpRequet(Context context, Dialog callBackDialog,
                                  final ApiCallBack<APIProtocolFrame<String>> apiCallBack, String httpurl, RequestParams paramMap) {
        // This adapter is identical to the one in the other overload; only the source of the
        // address differs.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackEx = new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errMsg) {
                apiCallBack.onFailure(exception, errMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> msg) {
                APIProtocolFrame<String> taskFrame = new APIProtocolFrame<String>();
                taskFrame.copyFrame(msg);
                taskFrame.setRetValue(msg.getRetValue());
                apiCallBack.onProtocolSuccessData(taskFrame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> msg) {
                APIProtocolFrame<String> taskFrame = new APIProtocolFrame<String>();
                taskFrame.copyFrame(msg);
                taskFrame.setRetValue(msg.getRetValue());
                apiCallBack.onProtocolNoData(taskFrame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> msg) {
                APIProtocolFrame<String> taskFrame = new APIProtocolFrame<String>();
                taskFrame.copyFrame(msg);
                taskFrame.setRetValue(msg.getRetValue());
                apiCallBack.onProtocolErrorData(taskFrame);
            }
        };

        // The full URL replaces the looked-up address, and an empty string takes the method-name
        // slot.
        new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(context, apiCallBackEx, httpurl, "", paramMap,
                callBackDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }

}
