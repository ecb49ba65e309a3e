package cn.com.pellaro.cbb.contact.basic.inter;

/**
 * Both methods take an untyped Object, so implementers must cast it.
 */
public interface TreeCallback {
	/**
	 * 设置管理数据
	 * @param obj
	 */
	public void setData(Object obj);
	/**
	 * 设置适配器数据
	 * @param obj
	 */
	public void setAdapter(Object obj);
}
