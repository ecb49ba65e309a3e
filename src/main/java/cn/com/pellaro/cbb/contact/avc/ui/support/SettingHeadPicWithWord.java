/*
 * Draws a text avatar from the last two characters of a user's name, with the text size converted
 * from dp to px.
 */
package cn.com.pellaro.cbb.contact.avc.ui.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import cn.com.pellaro.cbb.widget.view.NameDrawable;

public class SettingHeadPicWithWord {
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void loadNamePhoto(Context context, ImageView img,
			String userName, int textsize) {
		NameDrawable drawable;
		if (userName != null && userName.length() > 0) {
			// Keeps only the last two characters, so "abcd" becomes "cd". Both branches build the
			// same drawable, and a null or empty name is passed on unchanged.
			if (userName != null && userName.length() > 2) {
				userName = userName.substring(userName.length() - 2);
			}
			drawable = new NameDrawable(context, img, userName,
					Dp2Px(textsize, context));
		} else {
			drawable = new NameDrawable(context, img, userName,
					Dp2Px(textsize, context));
		}
		// If setting the image drawable throws, the drawable is set as the background instead.
		try {
			img.setImageDrawable(drawable);
		} catch (Exception e) {
			img.setBackground(drawable);
		}
	}

	public static int Dp2Px(float dp, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 15 dp at density 2.0 gives 30.5,
		// which truncates to 30.
		return (int) (dp * scale + 0.5f);
	}
}
