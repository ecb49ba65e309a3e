package cn.com.pellaro.sdk.core.net;

import com.lidroid.xutils.exception.HttpException;

/**
 * 2.0(网络请求异步回调)
 * 
 * @ClassName: ApiCallBackV2
 */
public interface ApiCallBackV2<T>
{

	/**
	 * 1,网络请求开启前
	 * 
	 * @Title: onStart
	 * @Description: TODO(网络请求开启前线程操作)
	 * @return void 返回类型
	 */

	public void onStart();

	/**
	 * 2，网络请求成功并且解析得到有效数据
	 * 
	 * @Title: onProtocolSuccessData
	 * @Description: TODO(解析到有效数据后操作)
	 * @param data 解析成功的有效数据
	 * @return void 返回类型
	 */

	public void onProtocolSuccessData(T data);

	/**
	 * 3，网络请求成功但无有效数据可以解析
	 * 
	 * @Title: onProtocolNoData
	 * @Description: TODO(网络没有有效数据)
	 * @param data
	 * @return void 返回类型
	 */

	public void onProtocolNoData(Object data);

	/**
	 * 4，服务器有数据返回，但是是错误的无法进行结果的解析
	 * 
	 * @Title: onProtocolErrorData
	 * @Description: TODO(服务器有数据返回并且是解析错误数据)
	 * @param @param data
	 * @return void 返回类型
	 */

	public void onProtocolErrorData(Object data);

	/**
	 * 5，请求失败回调
	 * 
	 * @Title: onFailure
	 * @Description: TODO(网络请求失败，网络无连接，无网速，请求异常等等)
	 * @param @param httpException 异常信息
	 * @param @param errorMsg 错误信息
	 * @return void 返回类型
	 */

	public void onFailure(HttpException httpException, String errorMsg);

	/**
	 * 6，请求主动取消回调
	 * 
	 * @Title: onCancelled
	 * @Description: TODO(请求主动也取消后回调)
	 * @return void 返回类型
	 */

	public void onCancelled();
}
