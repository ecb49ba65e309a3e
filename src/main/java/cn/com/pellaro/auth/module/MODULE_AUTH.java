package cn.com.pellaro.auth.module;

/**
 * 应用模块授权信息
 * 
 */
public class MODULE_AUTH
{
	//应用本地未安装
	public static final int MODULE_AUTH_NOT_EXIST=4;
	//用户授权关闭
	public static final int MODULE_USER_AUTH_FAIL=3;
	//公司授权关闭
	public static final int MODULE_COMPANY_AUTH_FAIL=2;
	//有效的授权
	public static final int MODULE_AUTH_SUCCESS=1;
}
