/*
 * Holds shared constants for opening screens, plus a static coordinate pair that any code may read
 * or overwrite.
 */
package cn.com.pellaro.cbb.meeting.acv;

import cn.com.pellaro.cbb.meeting.acv.datatype.OpenState;

public class Const {
	
	public final static String OPEN_STATE_KEY="openState";
	/**
	 * Computed once, when the class loads, from the OpenState enum.
	 */
	public final static int OPEN_STATE_VALUE=OpenState.OPENACTIVITY.getStae();
	
	public final static String TARGET_PHONE_NUMBER = "125561616";	//对方长号码
	//对方电话坐标位置
	public static int xPosition;
	public static int yPosition;
}
