/*
 * Sends the attendance and sign-in requests of the mobile punch feature as POST calls with
 * query-string parameters. Every static method follows the same path: it resolves the endpoint URL
 * from the module name and a method key, fills RequestParams, and hands everything to a fresh
 * HttpProtocolManager with the shared QYTXJsonHttpProtocol instance, a 30 * 1000 timeout argument
 * and false. setAttendanceSet and addSign pass the caller's callback straight through, so the
 * caller receives the raw String frame. The three getters instead wrap the caller's typed callback
 * in an adapter that turns String frames into typed ones, parsing the success payload with
 * fastjson. No state is shared between calls, and no call order is required.
 */
package cn.com.pellaro.backlog.mobilepunch.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.backlog.mobilepunch.datatype.AttendanceSet;
import cn.com.pellaro.backlog.mobilepunch.datatype.AttendanceSetting;
import cn.com.pellaro.backlog.mobilepunch.datatype.SignCountAndInfo;
import cn.com.pellaro.backlog.mobilepunch.datatype.attHistoryDetail;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class MobileApiManager {
	// 设置考勤信息
	public static void setAttendanceSet(Context mct, Dialog dialog,
			ApiCallBack<APIProtocolFrame<String>> apiCallBack,
			AttendanceSet attendanceSet) {
		// The same key selects the URL here and is passed again as the method argument of post, so
		// both must stay in step with Const.
		String updataHead = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.moduleName, Const.PunchMehthodName.attendanceSet);
		String method = Const.PunchMehthodName.attendanceSet;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		params.addQueryStringParameter("userId", attendanceSet.getUserId());
		params.addQueryStringParameter("companyId", attendanceSet.getCompanyId());
		// String.valueOf turns each numeric value into its decimal text, since the query string
		// only carries strings.
		params.addQueryStringParameter("lng", String.valueOf(attendanceSet.getLng()));
		params.addQueryStringParameter("lat", String.valueOf(attendanceSet.getLat()));
		params.addQueryStringParameter("address", attendanceSet.getAddress());
		params.addQueryStringParameter("range", String.valueOf(attendanceSet.getRange()));
		params.addQueryStringParameter("dutyType", String.valueOf(attendanceSet.getDutyType()));
		params.addQueryStringParameter("amOnDuty", attendanceSet.getAmOnDuty());
		params.addQueryStringParameter("pmOffDuty", attendanceSet.getPmOffDuty());
		params.addQueryStringParameter("attSettingId", attendanceSet.getAttSettingId());
		params.addQueryStringParameter("comAddressId", attendanceSet.getCompanyId());
		// The dialog is handed to the transport unchanged; this class never shows or dismisses it
		// itself.
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(mct, apiCallBack,
				updataHead, method, params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance(),
				false);
	}

	// 获取考勤设置
	@SuppressWarnings("unchecked")
	public static void getAttendanceSet(
			Context mct,
			Dialog dialog,
			final ApiCallBack<APIProtocolFrame<AttendanceSetting>> apiCallBack,
			String userId, String companyId) {
		String updataHead = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.moduleName, Const.PunchMehthodName.getAttendanceSet);
		String method = Const.PunchMehthodName.getAttendanceSet;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("companyId", companyId);
		params.addQueryStringParameter("_clientType", "wap");
		// The transport only delivers frames whose payload is a String. This adapter forwards
		// onStart, onCancelled and onFailure unchanged and rebuilds each frame as an
		// AttendanceSetting frame before calling the caller's callback.
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				// Only the success path parses the payload. A frame whose parse failed is still
				// delivered here, so callers must check its retStatus rather than assume retValue
				// is set.
				apiCallBack.onProtocolSuccessData((APIProtocolFrame<AttendanceSetting>) getPunchReportDateInfo(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// No payload is parsed for a no-data reply; the new frame carries only accessRet,
				// errMessage and retStatus, and its retValue is left unset.
				APIProtocolFrame<AttendanceSetting> frame = new APIProtocolFrame<AttendanceSetting>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolNoData(frame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				// Error replies are converted the same way as no-data replies, with the status
				// fields copied and no payload.
				APIProtocolFrame<AttendanceSetting> frame = new APIProtocolFrame<AttendanceSetting>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolErrorData(frame);
			}

			// Copies the three status fields first, then parses retValue into an
			// AttendanceSetting. If anything in the try throws, the message is logged and
			// retStatus is replaced with "998" while accessRet is kept. For example, a retValue of
			// "{bad" gives a frame with the server's accessRet and errMessage, retStatus "998",
			// and no retValue.
			private APIProtocolFrame<AttendanceSetting> getPunchReportDateInfo(
					APIProtocolFrame<String> data) {
				APIProtocolFrame<AttendanceSetting> frame = new APIProtocolFrame<AttendanceSetting>();
				try {
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(data.getErrMessage());
					frame.setRetStatus(data.getRetStatus());
					// fastjson fills the AttendanceSetting fields from the JSON object by matching
					// field names; a malformed string throws and falls into the catch below.
					AttendanceSetting punchReportDate = JSON.parseObject(data.getRetValue(),
							AttendanceSetting.class);
					frame.setRetValue(punchReportDate);
				} catch (Exception e) {
					TLog.e(e.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setRetStatus("998");
				}

				return frame;
			}
		};
		// The wrapping adapter is registered, not apiCallBack itself, so the caller only ever sees
		// AttendanceSetting frames.
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(mct, apiCallBackFrame,
				updataHead, method, params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance(),
				false);
	}

	
	
	// 获取签到信息
	@SuppressWarnings("unchecked")
	public static void getSignCountAndInfo(
			Context mct,
			Dialog dialog,
			final ApiCallBack<APIProtocolFrame<SignCountAndInfo>> apiCallBack,
			String userId, String companyId) {
		String updataHead = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.moduleName, Const.PunchMehthodName.getSignCountAndInfo);
		String method = Const.PunchMehthodName.getSignCountAndInfo;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("companyId", companyId);
		params.addQueryStringParameter("_clientType", "wap");
		// Same adapter shape as getAttendanceSet, but the frames are rebuilt as SignCountAndInfo.
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolSuccessData((APIProtocolFrame<SignCountAndInfo>) getPunchReportDateInfo(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				APIProtocolFrame<SignCountAndInfo> frame = new APIProtocolFrame<SignCountAndInfo>();
				// Unlike the error path below, the no-data path fills the new frame with copyFrame
				// rather than the three setters, so it changes along with copyFrame.
				frame.copyFrame(data);
				apiCallBack.onProtocolNoData(frame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<SignCountAndInfo> frame = new APIProtocolFrame<SignCountAndInfo>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolErrorData(frame);
			}

			private APIProtocolFrame<SignCountAndInfo> getPunchReportDateInfo(
					APIProtocolFrame<String> data) {
				// On a parse exception the frame keeps accessRet and errMessage, gets retStatus
				// "998", and still reaches onProtocolSuccessData without a payload.
				APIProtocolFrame<SignCountAndInfo> frame = new APIProtocolFrame<SignCountAndInfo>();
				try {
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(data.getErrMessage());
					frame.setRetStatus(data.getRetStatus());
					SignCountAndInfo punchReportDate = JSON.parseObject(data.getRetValue(),
							SignCountAndInfo.class);
					 
					frame.setRetValue(punchReportDate);
				} catch (Exception e) {
					TLog.e(e.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setRetStatus("998");
				}

				return frame;
			}
		};
		// Posts the adapter, so the caller receives a parsed SignCountAndInfo, or a "998" frame
		// when parsing fails.
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(mct, apiCallBackFrame,
				updataHead, method, params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance(),
				false);
	}
	
	
	//签到
	public static void addSign(Context mct, Dialog dialog,
			ApiCallBack<APIProtocolFrame<String>> apiCallBack,String userId,String companyId,String position,
			double latitude,double longitude,int attType,String memo,int outOfRange) {
		// Sends one sign-in record. The caller's callback is passed straight to the transport, so
		// its frames carry the server's raw String payload and nothing is parsed.
		String updataHead = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.moduleName, Const.PunchMehthodName.addSign);
		String method = Const.PunchMehthodName.addSign;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("companyId", companyId);
		// position, memo and the ids are added as given; numeric arguments are converted below.
		// For example, latitude 31.5 goes out as "31.5" and outOfRange 1 as "1".
		params.addQueryStringParameter("position", position);
		params.addQueryStringParameter("longitude", String.valueOf(longitude));
		// Unlike setAttendanceSet, which sends lng and lat, this endpoint sends the coordinates as
		// longitude and latitude.
		params.addQueryStringParameter("latitude", String.valueOf(latitude));
		params.addQueryStringParameter("attType", String.valueOf(attType));
		params.addQueryStringParameter("memo", memo);
		params.addQueryStringParameter("outOfRange", String.valueOf(outOfRange));
		params.addQueryStringParameter("_clientType", "wap");
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(mct, apiCallBack,
				updataHead, method, params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance(),
				false);
	}
	
	
	// 获取签到详细信息
	@SuppressWarnings("unchecked")
	public static void getSignDetail(
			Context mct,
			Dialog dialog,
			final ApiCallBack<APIProtocolFrame<attHistoryDetail>> apiCallBack,
			String userId, String companyId,String year,String month) {
		// Requests the sign-in details for one month. year and month are sent exactly as the
		// caller passes them, with no padding or range check here.
		String updataHead = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.moduleName, Const.PunchMehthodName.getSignDetail);
		String method = Const.PunchMehthodName.getSignDetail;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("companyId", companyId);
		params.addQueryStringParameter("year", year);
		params.addQueryStringParameter("month", month);
		
		params.addQueryStringParameter("_clientType", "wap");
		// Adapter that converts String frames into attHistoryDetail frames; every other callback
		// is forwarded as is.
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolSuccessData((APIProtocolFrame<attHistoryDetail>) getPunchReportDateInfo(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				APIProtocolFrame<attHistoryDetail> frame = new APIProtocolFrame<attHistoryDetail>();
				// As in getSignCountAndInfo, the no-data frame is filled with copyFrame while the
				// error frame copies its fields one by one.
				frame.copyFrame(data);
				apiCallBack.onProtocolNoData(frame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<attHistoryDetail> frame = new APIProtocolFrame<attHistoryDetail>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolErrorData(frame);
			}

			private APIProtocolFrame<attHistoryDetail> getPunchReportDateInfo(
					APIProtocolFrame<String> data) {
				// Same parse-or-"998" rule as the other getters: the status fields are copied
				// before parsing, so they survive a parse failure.
				APIProtocolFrame<attHistoryDetail> frame = new APIProtocolFrame<attHistoryDetail>();
				try {
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(data.getErrMessage());
					frame.setRetStatus(data.getRetStatus());
					attHistoryDetail punchReportDate = JSON.parseObject(data.getRetValue(),
							attHistoryDetail.class);
					 
					frame.setRetValue(punchReportDate);
				} catch (Exception e) {
					TLog.e(e.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setRetStatus("998");
				}

				return frame;
			}
		};
		// Posts the adapter; the caller's callback only ever gets attHistoryDetail frames.
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(mct, apiCallBackFrame,
				updataHead, method, params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance(),
				false);
	}
}
