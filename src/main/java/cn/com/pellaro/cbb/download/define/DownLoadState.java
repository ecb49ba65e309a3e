/*
 * Download state codes that DownLoadFileInfo stores as a plain int through getValue.
 */
package cn.com.pellaro.cbb.download.define;

public enum DownLoadState {
	/**
	 * 下载状态
	 */
	downLoading(2), 
	/**
	 * 暂停状态
	 */
	pause(1), 
	/**
	 * 下载成功
	 */
	successed(0),
	/**
	 * 下载失败
	 */
	failed(-1);
	/**
	 * The int persisted in DownLoadFileInfo.downloadState, where the initial -2 matches no
	 * constant here.
	 */
	int value;

	DownLoadState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
