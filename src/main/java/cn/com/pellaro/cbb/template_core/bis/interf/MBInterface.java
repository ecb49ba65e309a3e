package cn.com.pellaro.cbb.template_core.bis.interf;

/**
 * 
 * 模板内容回调接口
 * 
 */
public interface MBInterface{
	
	/**
	 * 模板回调
	 */
	public void mbSetContent(String content);
	
}
