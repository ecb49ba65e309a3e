/*
 * Mutable bean that carries the start parameters of an H5 launch as plain strings. The setters
 * store values without checks, so any field may be null until it is set. The welcome type is a
 * free String here and is not tied to the WeclomeType enum by this class.
 */
package cn.com.pellaro.h5cbb;

public class StartInfo {
	// 显示类型
	private String weclomeType;
	// 应用id
	private String appId;
	// 参数
	private String startArgs;
	// 布局Id
	private String welcomeUri;
	// 网页地址
	private String url;

	
	/**
	 * Returns whatever string was last set, with no mapping to WeclomeType.
	 */
	public String getWeclomeType() {
		return weclomeType;
	}

	public void setWeclomeType(String weclomeType) {
		this.weclomeType = weclomeType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getStartArgs() {
		return startArgs;
	}

	public void setStartArgs(String startArgs) {
		this.startArgs = startArgs;
	}

	public String getWelcomeUri() {
		return welcomeUri;
	}

	public void setWelcomeUri(String welcomeUri) {
		this.welcomeUri = welcomeUri;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
