/*
 * Callback contract for a typed API request. It is called when the request starts, for each
 * protocol outcome (data, no data, server error), on transport failure, and on cancellation.
 */
package cn.com.pellaro.sdk.core.net;

import com.lidroid.xutils.exception.HttpException;

public interface ApiCallBack<T> {
    /**
     * 1,请求开始前回调
     */
    void onStart();

    /**
     * 2,协议访问成功并且有正确数据回调
     */
    void onProtocolSuccessData(T data);

    /**
     * 3,协议访问成功但是服务器无数据回调
     */
    void onProtocolNoData(T data);

    /**
     * 4,协议访问成功但是服务器有错误信息回调
     */
    void onProtocolErrorData(T data);

    /**
     * 5，请求失败回调
     */
    void onFailure(HttpException httpException, String errorMsg);

    /**
     * 6，请求主动取消回调
     */
    void onCancelled();
}
