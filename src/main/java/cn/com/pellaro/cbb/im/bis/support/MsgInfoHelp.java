/*
 * Turns a voice message's duration string, given in milliseconds, into whole seconds by integer
 * division, so "2500" gives 2.
 */
package cn.com.pellaro.cbb.im.bis.support;

import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;

public class MsgInfoHelp {
	public static int getDuration(MsgInfo msgInfo){
		long dration=0; // 语音时长 单位秒（原值单位毫秒）
		try {
			dration=Long.parseLong(msgInfo.getV_duration())/1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Unparseable, zero, negative or over-60-second values become 1; for example "90000" gives
		// 1.
		if(dration<=0||dration>60){
			dration=1;
		}
		
		return (int)dration;
	}
}
