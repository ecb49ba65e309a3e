package cn.com.pellaro.sdk.core.net;

import java.util.HashMap;

/**
 * @ClassName: ApiCallBackSimple
 * @Description: TODO(网络请求异步回调方法)
 */
public abstract class ApiCallBackSimple<T> implements ApiCallBackV2<T>
{
	/**
	 * Not synchronized. A repeated key overwrites the earlier value, and an absent key returns
	 * null.
	 */
	private HashMap<String, Object> reqTagMap = new HashMap<String, Object>();

	/**
	 * Empty defaults, so subclasses implement only the result callbacks.
	 */
	@Override
	public void onStart() {}

	@Override
	public void onCancelled() {}

	/**
	 * 获取请求的关键字
	 * 
	 * @param reqKey
	 * @return
	 */

	public Object getReqTag(String reqKey)
	{
		return reqTagMap.get(reqKey);
	}

	/**
	 * 设置网络请求关键字
	 * 
	 * @param reqKey
	 * @param value
	 */
	public void addReqTag(String reqKey, Object value)
	{
		reqTagMap.put(reqKey, value);
	}
}
