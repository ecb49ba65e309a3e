package cn.com.pellaro.cbb.contact.bis.datatype;

/**
 * 树读取数据状态定义
 */
public class TreeServiceState {
	/**
	 * 没有启动
	 */
	public static final int NOT_START=0;
	/**
	 * 加载中
	 */
	public static final int LOADING=1;
	/**
	 * 加载完成
	 */
	public static final int LOADING_FINISH=2;
}
