/*
 * Event kinds passed to the onChange callbacks, each carrying a fixed code from 1 to 6.
 */
package cn.com.pellaro.cbb.download.define;

/**
 * 下载的状态
 */
public enum Event {
	/**
	 * 暂停
	 */
	onPause(1), 
	/**
	 * 取消
	 */
	onCancle(2), 
	/***
	 * 监听开始
	 */
	onStart(3), 
	/**
	 * 失败
	 */
	onFail(4), 
	/**
	 * 响应loading
	 */
	onLoading(5),
	/**
	 * 下载成功
	 */
	onSuccess(6);

	int value;

	Event(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
