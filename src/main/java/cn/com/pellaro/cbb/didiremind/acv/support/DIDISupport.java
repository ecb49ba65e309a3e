/*
 * Reads the last reminder message, cached as JSON in shared preferences under "LAST_DIDI_MESSAGE",
 * and turns it into either a CallInfo object or a one-line summary for display. Both methods fall
 * back to the application context when given null and log a resource string when nothing is
 * cached. Both also catch any exception, returning null or an empty string. The summary starts
 * with a fixed string when the current user is the sender, or with the sender's shortened contact
 * name otherwise. For content type 1 it shows a label wrapped in an HTML font tag.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.content.Context;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

/**
 * 催办的方法库
 */
public class DIDISupport {

	/**
	 * 功能
	 * 实现获取最后一条催办信息的功能
	 * 
	 * @param context
	 * @return 最后一条催办信息的内容
	 */
	public CallInfo getLastCallInfo(Context context) {
		// Stays null when nothing is cached or parsing fails, so callers must check for null.
		CallInfo callInfo = null;
		try {
			if (context == null) {
				context = BaseApplication.context();
			}
			String didiContent = SharedPreferencesUtil.getPreferenceData(
					context, "LAST_DIDI_MESSAGE", null);
			if (!StringUtils.isNullOrEmpty(didiContent)) {
				callInfo = JSON.parseObject(didiContent, CallInfo.class);
			} else {
				TLog.i(context.getResources().getString(
						R.string.noHanve_DIDIMessage));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			TLog.i(context.getResources().getString(
					R.string.getDIDIMessage_errror));
		}
		return callInfo;
	}

	/**
	 * 功能
	 * 实现获取最后一条催办信息的标题功能
	 * 
	 * @param context
	 * @return 最后一条催办信息的标题
	 */
	public String getLastTitle(Context context) {
		String content = "";
		try {
			if (context == null) {
				context = BaseApplication.context();
			}
			String didiContent = SharedPreferencesUtil.getPreferenceData(
					context, "LAST_DIDI_MESSAGE", null);
			if (!StringUtils.isNullOrEmpty(didiContent)) {
				UserInfo userInfo = BaseApplication
						.getSessionUserManager().getUserInfo(context);
				CallInfo callInfo = JSON.parseObject(didiContent,
						CallInfo.class);
				String userName = "";
				try {
					DBUserInfo dbUserInfo = ContactCbbDBHelper.getSingle().
							getUserInfoOneById(context, callInfo.getUserId());
					// A sender missing from the contact database shows the cbb_didi_unknown
					// string.
					if (dbUserInfo == null) {
						userName = context
								.getResources()
								.getString(
										R.string.cbb_didi_unknown);
					} else {
						// Names longer than three characters are cut to their first three plus
						// "...", so a five-character name becomes three characters and an
						// ellipsis.
						if (dbUserInfo.getUserName().length() > 3) {
							userName = dbUserInfo.getUserName().substring(0, 3)
									+ "...";
						} else {
							userName = dbUserInfo.getUserName();
						}
					}
				} catch (DbException e) {
					// On a database error the name stays empty, so the summary for another user's
					// message starts with just the separator.
					e.printStackTrace();
				}
				// Content type 1 is shown as the coloured cbb_didi_voice2 label instead of the
				// message text, and any other type appends getShowContent.
				if (callInfo.getContentType() != 1) {
					// The sender id is held as a string and parsed here to compare with the
					// logged-in user's numeric id. A non-numeric id throws, lands in the outer
					// catch and gives an empty result.
					if (Integer.parseInt(callInfo.getUserId()) == userInfo
							.getUserId()) {
						content = context
								.getResources()
								.getString(R.string.cbb_didi_my1)
								+ callInfo.getShowContent();
					} else {
						content = userName + "："
								+ callInfo.getShowContent();
					}
				} else {
					if (Integer.parseInt(callInfo.getUserId()) == userInfo
							.getUserId()) {
						// getColor returns a packed ARGB int, so the font tag gets its signed
						// decimal value, not a hex code. The returned string contains HTML markup,
						// so the colour only appears where it is rendered as HTML.
						int color = context
								.getResources()
								.getColor(R.color.sdk_base_text_grey);
						content = context
								.getResources()
								.getString(R.string.cbb_didi_my1)
								+ "<font color=\""
								+ color
								+ "\">"
								+ context
										.getResources()
										.getString(
												R.string.cbb_didi_voice2)
								+ "</font>";
					} else {
						int color = context
								.getResources()
								.getColor(R.color.sdk_base_text_green);
						content = userName
								+ "："
								+ "<font color=\""
								+ color
								+ "\">"
								+ context
										.getResources()
										.getString(
												R.string.cbb_didi_voice2)
								+ "</font>";
					}
				}
			} else {
				TLog.i(context.getResources().getString(
						R.string.noHanve_DIDIMessage));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			TLog.i(context.getResources().getString(
					R.string.getDIDIMessage_errror));
		}
		// Empty when nothing is cached or any step throws, since content is assigned only at the
		// end of each successful branch.
		return content;
	}

}
