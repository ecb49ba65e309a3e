/*
 * Integer action codes from 0x01 to 0x13 with no value repeated, named for page-load events and UI
 * requests. They fit the int what that H5ActionManager.doHanderMessage puts on a Handler message,
 * so a receiver can switch on them.
 */
package cn.com.pellaro.x5html5.basic.constant;

public class H5ActionsConst {

	public static final int receive_title_ACTION = 0x01;
	public static final int onPageStarted_ACTION = 0x02;
	public static final int onPageFinished_ACTION = 0x03;
	public static final int onReceivedError_ACTION = 0x04;

	public static final int addOneRightPicButton_ACTION = 0x05;
	public static final int addOneRightTextButton_ACTION = 0x06;

	public static final int addMoreRightPicButton_ACTION = 0x07;
	public static final int addMoreRightTextButton_ACTION = 0x08;

	//设置title
	public static final int setTitle_ACTION = 0x09;
	//显示toast
	public static final int toastMessage_ACTION = 0x0A;
	public static final int onErrorPageStarted_ACTION = 0x0B;

	/**
	 * These are declared out of numeric order: this one is 0x0D and the next is 0x0C, so pick new
	 * codes by value, not by position.
	 */
	public static final int addLeftButtonCallBack_ACTION = 0x0D;
	public static final int hiddenLeftButton_ACTION = 0x0C;

	//webview返回上一页
	public static final int webViewGoBank_ACTION = 0x0E;

	//通知视频播放结束
	public static final int notifyVideoEnd_ACTION = 0x0F;

	public static final int checkUrlLoading_ACTION = 0x10;
	public static final int checkUrlFinised_ACTION = 0x11;

	//设置是否隐藏title
	public static final int setTitleIsHide_ACTION = 0x12;
	public static final int setTitleHight_ACTION = 0x13;

}
