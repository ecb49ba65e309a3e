package cn.com.pellaro.cbb.download.inter;

/**
 * 结果监听
 */
public interface EventCallBack {
	
}
