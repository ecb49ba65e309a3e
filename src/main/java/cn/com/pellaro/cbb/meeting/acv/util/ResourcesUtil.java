/*
 * Looks up a string resource by id through the given context.
 */
package cn.com.pellaro.cbb.meeting.acv.util;

import android.content.Context;

public class ResourcesUtil {
	public static String getString(Context context, int strId){
		return context.getResources().getString(strId);
	}
}
