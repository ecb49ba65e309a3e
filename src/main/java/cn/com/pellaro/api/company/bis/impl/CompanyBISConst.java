/*
 * Holds string keys for server endpoints: a module name and method names, which CompanyServiceImpl
 * passes to the interface address lookup and to each post.
 */
package cn.com.pellaro.api.company.bis.impl;

public class CompanyBISConst {
	public static final String ServerModuleName = "ydzjMobile";
	public class ServerAddr{
		public static final String FindCompanyList="findCompanyList";
		public static final String CompanyLogo="companyLogoView";
	}
	public static final String LOGIN_METHOD = "ydzjLogin";
    public static final String SENDFORGETPASSSMS_METHOD = "sendForgetPassSMS";
    public static final String UPDATEPASSBYCHECKCODE_METHOD = "updatePassByCheckCodeUrl";
}
