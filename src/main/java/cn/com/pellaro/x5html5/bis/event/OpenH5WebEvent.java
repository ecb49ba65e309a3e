/*
 * Event object carrying a single int, isOpen.
 */
package cn.com.pellaro.x5html5.bis.event;

public class OpenH5WebEvent {

	public int isOpen;

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
}
