/*
 * Mutable cancel marker that a request's callbacks share with the progress-dialog helper.
 */
package cn.com.pellaro.sdk.core.net;

public class CancleFlag {
	public boolean isCancled = false;

	public boolean isCancled() {
		return isCancled;
	}

	public void setCancled(boolean isCancled) {
		this.isCancled = isCancled;
	}

}
