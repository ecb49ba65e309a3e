package cn.com.pellaro.cbb.template_core.api;

/**
 * 放定义的常量
 *
 */
public class Const {
	/**
	 * 这个表示服务器请求的module模块
	 */
	public static final String ServerModuleName = "template";
	
	/**
	 * 服务器端方法
	 * 
	 */
	public class ServerAddr {
		
		/**
		 * 请求模板列表
		 */
		public static final String GET_TEMPLATE = "getTemplateListContent";

	}

}
