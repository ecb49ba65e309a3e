package cn.com.pellaro.sdk.core.net;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * @ClassName: NetCallBack
 * @Description: TODO(网络请求结果回调，HttpHelp 与缓存工具使用)
 */
public interface NetCallBack {
    /**
     * 网络请求成功
     */
    void onSuccess(ResponseInfo<String> responseInfo);

    /**
     * 网络请求失败
     */
    void onFailure(HttpException httpException, String errorMsg);

    /**
     * 缓存数据回调，没有可用缓存时 data 为 null
     */
    void onCache(String data);
}
