package cn.com.pellaro.sdk.core.net;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame.RetStatusConst;
import cn.com.pellaro.sdk.core.net.event.ReLoginEvent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import org.apache.http.NameValuePair;

import de.greenrobot.event.EventBus;

/**
 * @ClassName: HttpProtocolManager
 * @Description: TODO(协议请求：通过 HttpHelp 发送请求，按协议解析返回数据，再按状态号分发到 {@link ApiCallBack})
 */
public class HttpProtocolManager<T, P extends HttpProtocolInterface> {

    /**
     * 发送请求(参数签名)
     *
     * @param url      接口地址
     * @param method   接口方法名，作为 method 参数发送(为空时不发送)
     * @param protocol 返回数据的协议解析
     */
    public void post(Context context, ApiCallBack<APIProtocolFrame<T>> apiCallBack, String url, String method,
                     RequestParams params, Dialog dialog, int timeout, P protocol) {
        post(context, apiCallBack, url, method, params, dialog, timeout, protocol, true);
    }

    /**
     * 发送请求
     *
     * @param isSecret 是否对参数签名
     */
    public void post(Context context, final ApiCallBack<APIProtocolFrame<T>> apiCallBack, String url, String method,
                     RequestParams params, Dialog dialog, int timeout, final P protocol, boolean isSecret) {
        if (method != null && method.length() > 0 && !hasParam(params, "method")) {
            params.addQueryStringParameter("method", method);
        }
        apiCallBack.onStart();
        HttpHelp.post(context, new NetCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dispatch(apiCallBack, protocol.getProtocolFrame(responseInfo.result, APIProtocolFrame.AccessRet.ACCESS_DIRECT));
            }

            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                apiCallBack.onFailure(httpException, errorMsg);
            }

            @Override
            public void onCache(String data) {
                if (data != null) {
                    dispatch(apiCallBack, protocol.getProtocolFrame(data, APIProtocolFrame.AccessRet.ACCESS_CACHE));
                }
            }
        }, params, url, dialog, timeout, isSecret);
    }

    /**
     * 按状态号分发：100成功，101无数据，其他为错误数据；103时另发出重新登录事件
     */
    @SuppressWarnings("unchecked")
    private void dispatch(ApiCallBack<APIProtocolFrame<T>> apiCallBack, APIProtocolFrame frame) {
        String status = frame.getRetStatus();
        if (RetStatusConst.SUCCESS.equals(status)) {
            apiCallBack.onProtocolSuccessData(frame);
        } else if (RetStatusConst.NODATA.equals(status)) {
            apiCallBack.onProtocolNoData(frame);
        } else {
            if (RetStatusConst.RELOGIN.equals(status)) {
                EventBus.getDefault().post(new ReLoginEvent());
            }
            apiCallBack.onProtocolErrorData(frame);
        }
    }

    private static boolean hasParam(RequestParams params, String name) {
        for (NameValuePair pair : params.getQueryStringParams()) {
            if (name.equals(pair.getName())) {
                return true;
            }
        }
        return false;
    }
}
