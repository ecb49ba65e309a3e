package cn.com.pellaro.sdk.core.net;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * @ClassName: PCHttpPostUtils
 * @Description: TODO(模拟PC方式访问：参数按表单提交，不附加设备标识、不签名、不走缓存)
 */
public class PCHttpPostUtils {

    public static void send(final NetCallBack netCallBack, String url, RequestParams params) {
        params.converStringToBody();
        new HttpUtils_2().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                netCallBack.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                netCallBack.onFailure(error, msg);
            }
        });
    }
}
