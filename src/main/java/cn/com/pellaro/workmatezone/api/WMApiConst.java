/*
 * Holds the service name and endpoint keys that request builders pass to the address lookup.
 */
package cn.com.pellaro.workmatezone.api;

public class WMApiConst {
	
	public static final String requestVersion="1";//接口版本号
	
	public static final String workMateZoneName="friends";
	public class workMateZoneAddr{
		public static final String save="save";
		public static final String uploadImage="uploadImage";
	}

}
