/*
 * Holds one shared integer constant, skipCount, for other classes.
 */
package cn.com.pellaro.callrecord_core.basic.datatype;

public class PublicDefine {

	/**
	 * 向后台请求的最大条数，防止内存异常
	 */
	public static final int skipCount = 800000000;
}
