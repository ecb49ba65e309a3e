/*
 * Collects one session key string and two int codes as public static final constants.
 */
package cn.com.pellaro.vsnotice.basic.datatype;

public class Const {

	public static final String LoginUserInfo = "LoginUserInfo";

	/**
	 * 添加通知人员
	 */
	public static final int startActivityForSelectUser = 1000;
	public static final int doSetUsers = 1001;

	
}
