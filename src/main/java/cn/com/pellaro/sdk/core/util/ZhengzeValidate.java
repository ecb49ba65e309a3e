package cn.com.pellaro.sdk.core.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class ZhengzeValidate {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
	private static final Pattern TELEPHONE = Pattern.compile("^0\\d{2,3}-?[1-9]\\d{6,7}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern URL = Pattern.compile("^((https?|ftp)://|www\\.)[\\w-]+(\\.[\\w-]+)+(:\\d+)?([/?#]\\S*)?$",
			Pattern.CASE_INSENSITIVE);
	private static final String SPECIAL = "[`~!@#$%^&*()+=|{}':;,\\\\\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\"]";

	private static boolean matches(Pattern p, String s) {
		return s != null && p.matcher(s.trim()).matches();
	}

	/** 手机号 */
	public static boolean isMobile(String s) {
		return matches(MOBILE, s);
	}

	/** 固定电话，区号可有可无 */
	public static boolean isPhone(String s) {
		return matches(PHONE, s);
	}

	/** 带区号的固定电话 */
	public static boolean isTelePhone(String s) {
		return matches(TELEPHONE, s);
	}

	public static boolean isEmail(String s) {
		return matches(EMAIL, s);
	}

	public static boolean isUrl(String s) {
		return matches(URL, s);
	}

	/** 去掉特殊字符 */
	public static String filterStr(String s) {
		return s == null ? "" : s.replaceAll(SPECIAL, "").trim();
	}
}
