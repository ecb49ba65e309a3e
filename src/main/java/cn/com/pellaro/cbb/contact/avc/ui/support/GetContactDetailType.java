/*
 * Reads the CONTACTDETAILTYPE application meta-data as an int, using "0" as the default. A
 * non-numeric value makes Integer.valueOf throw.
 */
package cn.com.pellaro.cbb.contact.avc.ui.support;

import android.content.Context;

import cn.com.pellaro.sdk.core.util.MetaDataUtil;

public class GetContactDetailType {
	
	public static int getContactDetailType(Context mContext){
		String value = MetaDataUtil.getApplicationMeta(mContext, "CONTACTDETAILTYPE", "0");
		int type = Integer.valueOf(value);
		return type;
	}
}
