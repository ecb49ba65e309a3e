/*
 * Builds the head-picture base URL for the session user from the module's headPictureView
 * interface address.
 */
package cn.com.pellaro.api.sessonuser;

import cn.com.pellaro.api.contact_datatype.ContactConst;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

public class SessionUserBis {

	/**
	 * 获取会话用户的头像baseurl
	 * 
	 * @return baseUrl 用户头像baseurl
	 */
	public static String getSessionUserHeadBaseUrl() {
		// The result ends with "filePath=", so callers append the file path; base plus "a.jpg"
		// gives "...filePath=a.jpg".
		String result = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(ContactConst.ServerModuleName,
						"headPictureView") + "_clientType=wap&filePath=";
		return result;
	}
}
