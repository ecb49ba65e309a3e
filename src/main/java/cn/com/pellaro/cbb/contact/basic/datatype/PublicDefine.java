/*
 * Holds an upload address and the offset used to identify local contacts.
 */
package cn.com.pellaro.cbb.contact.basic.datatype;

/**
 * 公共定义
 */
public class PublicDefine {
	public static final String userActionUploadUrl = "http://10.200.12.197:9988/behavior/ClientServlet";
	/**
	 * 本地联系人判断是否为同一个人的偏移量
	 */
	public static final int skipCount=800000000;
}
