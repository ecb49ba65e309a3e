/*
 * Holds the ident and function names passed to ServerInterfaceAddrManager to look up news endpoint
 * addresses.
 */
package cn.com.pellaro.mobilenewscbb_core.datatype;

public class NewsConstant {
	// ident
	public static final String mobileAd = "mobileAd";
	
	// func
	public static final String getList = "list";
	
	
	public static final String getTOP1Ad = "getTOP1Ad";
	public static final String mobileView = "mobileView";
}
