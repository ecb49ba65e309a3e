package cn.com.pellaro.sdk.netcache;

/**
 * 网络缓存数据库记录：缓存key与缓存内容
 */
public class NetCacheInfo {
	/** 主键(数据库自增) */
	private int id;
	private String key;
	private String cacheInfo;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCacheInfo() {
		return cacheInfo;
	}

	public void setCacheInfo(String cacheInfo) {
		this.cacheInfo = cacheInfo;
	}
}
