/*
 * Holds two display flags for use as an event object: whether the tab bar is shown and whether the
 * input box is shown.
 */
package cn.com.pellaro.callrecord.avc.event;

//标签事件
public class TabEvent {
	//是否显示标签
	private boolean isShowTab;
	//是否显示输入框
	private boolean isInputShown;
	
	public boolean isInputShown() {
		return isInputShown;
	}
	public void setIsInputShown(boolean isInputShown) {
		this.isInputShown = isInputShown;
	}
	public boolean isShowTab() {
		return isShowTab;
	}
	public void setIsShowTab(boolean isShowTab) {
		this.isShowTab = isShowTab;
	}

}
