package cn.com.pellaro.cbb.contact.basic.inter;

/**
 * 接口基类。
 */
public interface BaseInterface {
	/**
	 * 加载数据成功
	 * 
	 * @param data
	 */
	public void requestSuccessCallback(Object data, String type);

	/**
	 * 加载数据失败。
	 * 
	 * @param msg
	 * @param type
	 */
	public void requestFailCallback(String msg, String type);
}
