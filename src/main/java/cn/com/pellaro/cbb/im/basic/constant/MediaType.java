/*
 * Describes each message media kind with its int code, name, localized labels, local folder name
 * and, for voice and video, a file suffix. The constructor picks these values by int code. The
 * first use of MediaType builds all nine constants, and each reads two strings through
 * BaseApplication.context(), so the class depends on that context being ready. isMediaType checks
 * whether a string names one of the constants.
 */
package cn.com.pellaro.cbb.im.basic.constant;

import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
* 描述: 消息媒体类型
*/

public enum MediaType {
	TEXT(0),IMG(1),VOICE(2),VIDEO(3),POSITION(4),FILE(5),URL(6),REDPACKETS(7),REDREMIND(8);

	/**
	 * Example: VOICE(2) takes the third branch and gets stringValue "VOICE", localDir "voice" and
	 * fileSuffix ".amr". stringValue always equals the constant's name, so it round-trips through
	 * valueOf.
	 */
	private MediaType(int int_val) {
		intValue = int_val;
		if(int_val == 0){
			stringValue= "TEXT";
			localDir = "text";
			showValue = BaseApplication.context().getResources().getString(R.string.cbb_im_core_text);
			description = BaseApplication.context().getResources().getString(R.string.cbb_im_core_text_message);
		} else if(int_val == 1){
			stringValue = "IMG";
			localDir = "img";
			showValue = BaseApplication.context().getResources().getString(R.string.cbb_im_core_img);
			description = BaseApplication.context().getResources().getString(R.string.cbb_im_core_img_message);
		} else if(int_val == 2){
			stringValue = "VOICE";
			localDir = "voice";
			showValue = BaseApplication.context().getResources().getString(R.string.cbb_im_core_voice);
			description = BaseApplication.context().getResources().getString(R.string.cbb_im_core_voice_message);
			fileSuffix = ".amr";
		} else if(int_val == 3){
			stringValue = "VIDEO";
			localDir = "video";
			showValue = BaseApplication.context().getResources().getString(R.string.cbb_im_core_video);
			description = BaseApplication.context().getResources().getString(R.string.cbb_im_core_video_message);
			fileSuffix = ".mp4";
		} else if(int_val == 4){
			stringValue = "POSITION";
			localDir = "position";
			showValue = BaseApplication.context().getResources().getString(R.string.cbb_im_core_location);
			description = BaseApplication.context().getResources().getString(R.string.cbb_im_core_location_message);
		} else if(int_val == 5){
			stringValue = "FILE";
			localDir = "file";
			showValue = BaseApplication.context().getResources().getString(R.string.cbb_im_core_file);
			description = BaseApplication.context().getResources().getString(R.string.cbb_im_core_file_message);
		} else if(int_val == 6){
			stringValue = "URL";
			localDir = "url";
			showValue = BaseApplication.context().getResources().getString(R.string.cbb_im_core_url);
			description = BaseApplication.context().getResources().getString(R.string.cbb_im_core_url_message);
		} else if(int_val == 7){
			stringValue = "REDPACKETS";
			localDir = "redpackets";
			showValue = BaseApplication.context().getResources().getString(R.string.cbb_im_core_lgz_packet);
			description = BaseApplication.context().getResources().getString(R.string.cbb_im_core_lgz_packet_message);
		} else if(int_val == 8){
			stringValue = "REDREMIND";
			localDir = "redremind";
			showValue = BaseApplication.context().getResources().getString(R.string.cbb_im_core_packet_remind);
			description = BaseApplication.context().getResources().getString(R.string.cbb_im_core_packet_remind_message);
		}
	}

	/**
	 * These fields are package-private and not final, so code in the same package can change them
	 * on the shared constants.
	 */
	int intValue;
	String stringValue;
	String showValue;
	String description;
	String localDir;

	String fileSuffix;

	public int intValue() {
		return intValue;
	}

	public String stringValue() {
		return stringValue;
	}

	public String showValue() {
		return showValue;
	}

	public String getDescription() {
		return description;
	}

	/** 判断输入字符串是否能够匹配到当前枚举值
	 * @return 能匹配返回true
	 */
	public static boolean isMediaType(String tempStr){
		boolean re = false;
		// Null and the empty string return false without calling valueOf.
		if(tempStr != null && !"".equals(tempStr)){
			re = true;
			try{
				// valueOf matches the constant name exactly: "IMG" gives true, while "img" throws
				// and gives false after the stack trace is printed.
				MediaType.valueOf(tempStr);
			} catch(IllegalArgumentException e){
				e.printStackTrace();
				re = false;
			}
		}
		return re;
	}

	public String getLocalDir() {
		return localDir;
	}

	/**
	 * Null for every type except VOICE and VIDEO, since only their branches set it.
	 */
	public String getFileSuffix() {
		return fileSuffix;
	}
}
