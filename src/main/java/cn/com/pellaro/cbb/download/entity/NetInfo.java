/*
 * Identifies a network by type and name so connectivity changes can be compared. netType defaults
 * to -1 and netName to "default".
 */
package cn.com.pellaro.cbb.download.entity;

/**
 * 当前网络信息
 */
public class NetInfo {

	/**
	 * 网络类型
	 */
	private int netType = -1;
	/**
	 * 网络名字
	 */
	private String netName = "default";

	/**
	 * 网络id
	 */
	private long netId;

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public String getNetName() {
		return netName;
	}

	public void setNetName(String netName) {
		// A null name is mapped to "default", so getNetName never returns null and callers can
		// call equals on it directly.
		this.netName = netName == null ? "default" : netName;
	}

	public long getNetId() {
		return netId;
	}

	public void setNetId(long netId) {
		this.netId = netId;
	}

}
