/*
 * Global string keys: stored settings for the welcome version, shake switch and server-address
 * updates, plus server module and interface names.
 */
package cn.com.pellaro.app.zqcy.app;

/**
 * 全局常量
 */
public interface AppConst {

	/** 启动欢迎界面要显示的版本号 */
	public final static String APP_WELCOMEVERSION = "welcomeVersion";

	/** 记录摇一摇通知开关 */
	public final static String SHAKE_OPEN_KEY= "SHAKE_OPEN_KEY";

	/**
	 * Same value as ContactConst.ServerModuleName, so both name one server module.
	 */
	public static final String ydzjMobile = "ydzjMobile";
	
	public static final String companyLogoView="companyLogoView";//企业logo
	
	/** 更新服务器信息版本SERVER_ADDR_UPDATE_INFO_VERSION */
	public static final String SERVER_ADDR_UPDATE_INFO_VERSION = "SERVER_ADDR_UPDATE_INFO_VERSION";
	/** 更新服务器信息时间SERVER_ADDR_UPDATE_TIME */
	public static final String SERVER_ADDR_UPDATE_TIME = "SERVER_ADDR_UPDATE_TIME";
	/**更新服务器信息SERVER_ADDR_UPDATE_INFO */
	public static final String SERVER_ADDR_UPDATE_INFO ="SERVER_ADDR_UPDATE_INFO";
}
