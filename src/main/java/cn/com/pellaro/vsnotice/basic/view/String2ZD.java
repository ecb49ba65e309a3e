/*
 * Renders text containing bracketed names, written as 【name】, into a TextView, swapping each known
 * name for an icon. The constructor loads the known names from a string array resource. showGXZD
 * clears the view, walks the text piece by piece and appends plain text, icon spans or untouched
 * brackets. A name's position in that resource picks its drawable from photos, so the two must
 * stay in the same order.
 */
package cn.com.pellaro.vsnotice.basic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.com.pellaro.cbb.vsnotice_core.R;

import java.util.Arrays;
import java.util.List;

public class String2ZD {

	private Context mContext;
	
	private List<String> list;
	
	public String2ZD(Context mContext) {
		this.mContext = mContext;
		String[] str = this.mContext.getResources().getStringArray(R.array.CBB_TZT_ZD);
		list = Arrays.asList(str);
	}
	
	/**
	 * Indexed by the name's position in list, so the resource array must not hold more names than
	 * this has entries, or decoding throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] photos = { 
			R.drawable.sdk_base_ic_notice_gxzl_nick_name, 
			R.drawable.sdk_base_ic_notice_gxzl_name, 
			R.drawable.sdk_base_ic_notice_gxzl_department, 
			R.drawable.sdk_base_ic_notice_gxzl_job, 
			R.drawable.sdk_base_ic_notice_gxzl_mobile_phone, 
			R.drawable.sdk_base_ic_notice_gxzl_vnumber, 
			R.drawable.sdk_base_ic_notice_gxzl_email };
	
	public void showGXZD(String huizhi,TextView tv) {
		tv.setText("");
		// For example "Hi 【nick】!" splits into "Hi 【nick" and "!"; the first piece then yields the
		// text "Hi " and the name "nick".
		String strs[] = huizhi.split("\\】");
		for (String str : strs) {
			if (str.contains("【")) {
				String strs2[] = str.split("\\【", -1);
				if (tv.getText().length()==0) {
					tv.setText(strs2[0]);
				}else {
					tv.append(strs2[0]);
				}
				int position =list.indexOf(strs2[1]);
				if (-1!=position) {
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), photos[position]);
					SpannableString spanngtring = new SpannableString("【" + strs2[1] + "】");
					ImageSpan imgspan = new ImageSpan(bitmap);
					// The span length is the name plus both brackets, so the image covers the
					// whole 【name】 token.
					spanngtring.setSpan(imgspan, 0, strs2[1].length() + 2,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					
					if (tv.getText().length()==0) {
						tv.setText(spanngtring);
					}else {
						tv.append(spanngtring);
					}
				}else {
					if (tv.getText().length()==0) {
						tv.setText("【" + strs2[1] + "】");
					}else {
						tv.append("【" + strs2[1] + "】");
					}
					
					
					
				}

			} else {
				if (tv.getText().length()==0) {
					tv.setText(str);
				}else {
					tv.append(str);
				}
			}
		}
	}
}
