package cn.com.pellaro.cbb.feedback_core.basic;

/**
 * 反馈模块的初始化配置
 */
public class FeedBackEntity {
	/** 反馈接口地址 */
	private String configUrl;

	public String getConfigUrl() {
		return configUrl;
	}

	public void setConfigUrl(String configUrl) {
		this.configUrl = configUrl;
	}
}
