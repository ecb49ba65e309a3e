package cn.com.pellaro.cbb.xrkjlib.inter;

/**
 * 写实类接口
 * 
 */
public interface SelectObjectInter {

	/**
	 * 获取Id
	 */
	public int getId();

	/**
	 * 用于显示用户
	 */
	public String getName();

	/*
	 * 用于保存用户信息用于返回给上层
	 */
	public String getValue();

	/*
	 * 获取用户头像地址 可以根据自己需要使用不必设置
	 */
	public String getHeadUrl();
	/**
	 * 返回汉字的拼音
	 */
	public String getUserPY();
	
	/**
	 * 设置汉字的拼音
	 */
	public void setUserPY(String userPY);
	

	/**
	 * Sets the value getId returns. Each setter below pairs with the getter of the same name.
	 */
	public void setId(int id);

	/**
	 * 用于显示用户
	 */
	public void setName(String name);

	/*
	 * 用于保存用户信息用于返回给上层
	 */
	public void setValue(String value);

	/*
	 * 获取用户头像地址 可以根据自己需要使用不必设置
	 */
	public void setHeadUrl(String headUrl);

}
