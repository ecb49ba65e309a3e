/*
 * Holds two string constants for interface address names.
 */
package cn.com.pellaro.cbb.contact.basic.datatype;

/*
 * 描述： 接口
 */
public class ContactAddress {
	public static final String BASE_URL = "ydzjMobile";
	
	public static final String PIC_URL = "headPictureUpload";
	

	
}
