/*
 * Holds the attendance module name and method keys that MobileApiManager uses both to look up each
 * endpoint URL and as the posted method name.
 */
package cn.com.pellaro.backlog.mobilepunch.api;

public class Const {
	public class PunchMehthodName {
		public static final String getAttendanceSet = "getAttendanceSet";
		public static final String attendanceSet = "attendanceSet";
		public static final String getSignCountAndInfo = "getSignCountAndInfo";
		public static final String addSign = "addSign";
		public static final String getSignDetail = "getSignDetail";
	}

	// 模块名称
	public static final String moduleName = "attendance";
}
