/*
 * Sends the personal-center requests for avatar upload, signature, gender, password change and
 * update check through HttpProtocolManager. Each method resolves its URL from Const, fills
 * RequestParams, and posts with a wrapper callback. The wrapper gets every response as a
 * String-valued APIProtocolFrame and rebuilds it in the frame type the caller's ApiCallBack
 * expects before passing it on. Start, cancel and transport failures are forwarded unchanged, and
 * no-data and error frames keep only their status fields. Success frames go through a per-method
 * helper that either parses retValue as JSON or copies it. No state is shared between calls, since
 * each method builds its own manager and callback.
 */
package cn.com.pellaro.app.zqcy.personcenter.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.app.zqcy.personcenter.basic.datatype.UploadHeadInfo;
import cn.com.pellaro.cbb.appupdate.basic.datatype.VersionInfo;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

/**
 * 个人中心需要对接的服务实现对象
 * @package cn.com.pellaro.app.zqcy.personcenter.api
 */
public class PersonCenterServicesImpl {

	/**
	 * 头像上传请求
	 * @title headPictureUploadAction
	 * @param context	上下文对象
	 * @param processingDialog	进度对话框
	 * @param apiCallBack	apiCallBack
	 * @param companyId	公司id
	 * @param userId	用户id
	 * @param imageFile	文件
	 */
	public static void headPictureUploadAction(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<UploadHeadInfo>> apiCallBack,
			int companyId, int userId, File imageFile) {
		// The endpoint is resolved from the module name plus the HeadPictureUpload key, and the
		// same key is passed to post below.
		String updataHead = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.ServerModuleName,
						Const.ServerAddr.HeadPictureUpload);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		// imageFile must not be null, because getName is called here while the query is built,
		// before any network call. companyId and userId are sent as decimal text, e.g. 42 becomes
		// "42".
		params.addQueryStringParameter("fileName", imageFile.getName());
		params.addQueryStringParameter("companyId", companyId + "");
		params.addQueryStringParameter("userId", userId + "");
		// Only the file travels in the body, under the fileupload field; every identifying value
		// above goes in the query string.
		params.addBodyParameter("fileupload", imageFile);
		// The protocol layer delivers String-valued frames, so this wrapper adapts each event to
		// the caller's UploadHeadInfo-typed ApiCallBack.
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {
				// Lifecycle and transport-failure events are forwarded unchanged, so the caller
				// sees the same start, cancel and failure sequence the manager produces.
				apiCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// A new typed frame is needed because a String frame cannot be handed to a
				// callback of another type. Only the three status fields are copied, and retValue
				// is left at the new frame's default.
				APIProtocolFrame<UploadHeadInfo> frame = new APIProtocolFrame<UploadHeadInfo>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolNoData(frame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<UploadHeadInfo> frame = new APIProtocolFrame<UploadHeadInfo>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolErrorData(frame);
			}

			// Converts a success frame by parsing its retValue JSON into UploadHeadInfo. The
			// status fields are copied first so they survive a parse failure.
			private APIProtocolFrame<UploadHeadInfo> getUploadHeadInfo(
					APIProtocolFrame<String> data) {
				APIProtocolFrame<UploadHeadInfo> frame = new APIProtocolFrame<UploadHeadInfo>();
				try {
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(data.getErrMessage());
					frame.setRetStatus(data.getRetStatus());
					UploadHeadInfo uploadHeadInfo = JSON.parseObject(
							data.getRetValue(), UploadHeadInfo.class);
					frame.setRetValue(uploadHeadInfo);
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					// AccessRet is set again because the exception may have come from any step of
					// the try block, including the first copy.
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.app_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}
		};
		// Each call builds its own manager, so nothing is shared between requests. The dialog and
		// the 30000 value are passed unchanged to post, the same in all five methods.
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		manager.post(context, apiCallBackFrame, updataHead, Const.ServerAddr.HeadPictureUpload,
				params, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}
	
	
	/**
	 * 修改个性签名
	 * @title updateSignName
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack
	 * @param userInfo		用户信息
	 * @param newSinName	新的个性签名
	 */
	public static void updateSignName(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
			UserInfo userInfo, String newSinName) {
		// The URL comes from the UpdateSign key, which is also passed to post. userInfo must be
		// non-null, because its ids are read right after.
		String updateSineURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.ServerModuleName,
						Const.ServerAddr.UpdateSign);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		params.addQueryStringParameter("companyId", userInfo.getCompanyId() + "");
		params.addQueryStringParameter("userId", userInfo.getUserId() + "");
		
		// The new signature goes in the body as the sign field, apart from the query-string
		// identifiers.
		params.addBodyParameter("sign", newSinName);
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
				// The success frame stays String-typed, so the helper below only copies it.
				apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// Only the status fields are copied, and the new frame's retValue is left unset.
				APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolNoData(frame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolErrorData(frame);
			}

			private APIProtocolFrame<String> getUploadHeadInfo(
					APIProtocolFrame<String> data) {
				APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
				try {
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(data.getErrMessage());
					frame.setRetStatus(data.getRetStatus());
					// No parsing happens in this helper, so the catch branch runs only if a frame
					// accessor throws. In that case it still yields status "998" with the
					// app_data_error message.
					frame.setRetValue(data.getRetValue());
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.app_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}
		};
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		manager.post(context, apiCallBackFrame, updateSineURL, Const.ServerAddr.UpdateSign,
				params, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}
	
	
	/**
	 * 修改用户性别
	 * @title updateSex
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack
	 * @param userInfo	用户信息对象
	 * @param sex	修改的性别
	 */
	public static void updateSex(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
			UserInfo userInfo, int 	sex) {
		
		// Same flow as updateSignName, using the UpdateUserSex key for both the URL and the post.
		String updateSineURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.ServerModuleName,
						Const.ServerAddr.UpdateUserSex);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		params.addQueryStringParameter("companyId", userInfo.getCompanyId() + "");
		params.addQueryStringParameter("userId", userInfo.getUserId() + "");
		
		// The int sex is sent as its decimal text, e.g. 1 becomes "1". Its allowed values are not
		// checked here.
		params.addBodyParameter("sex", sex + "");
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
				// This goes through the same copying helper, so retValue reaches the caller as the
				// raw server string.
				apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolNoData(frame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				// Error frames keep only the status fields, like the no-data frames above.
				APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolErrorData(frame);
			}

			private APIProtocolFrame<String> getUploadHeadInfo(
					APIProtocolFrame<String> data) {
				APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
				try {
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(data.getErrMessage());
					frame.setRetStatus(data.getRetStatus());
					frame.setRetValue(data.getRetValue());
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.app_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}
		};
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		manager.post(context, apiCallBackFrame, updateSineURL, Const.ServerAddr.UpdateUserSex,
				params, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * 修改密码
	 * @title updataPassword
	 * @param context
	 * @param processingDialog		进度对话框对象
	 * @param apiCallBack			接口回调
	 * @param userInfo				用户信息
	 * @param oldPassword			老密码
	 * @param newPassword			新密码
	 */
	public static void updataPassword(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
			UserInfo userInfo, String oldPassword, String newPassword) {

		String updateSineURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.ServerModuleName,
						Const.ServerAddr.UpDataPass);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		params.addQueryStringParameter("companyId", userInfo.getCompanyId() + "");
		params.addQueryStringParameter("userId", userInfo.getUserId() + "");
		
		// Both passwords go in the body rather than the query string, so they do not appear in the
		// request URL.
		params.addBodyParameter("oldPass", oldPassword);
		params.addBodyParameter("newPass", newPassword);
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
				// As in the other String-valued calls, the success frame is copied, not parsed.
				apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolNoData(frame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolErrorData(frame);
			}

			private APIProtocolFrame<String> getUploadHeadInfo(
					APIProtocolFrame<String> data) {
				APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
				try {
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(data.getErrMessage());
					frame.setRetStatus(data.getRetStatus());
					frame.setRetValue(data.getRetValue());
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.app_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}
		};
		// Posted under the UpDataPass key, whose value is the "updatePass" endpoint name.
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		manager.post(context, apiCallBackFrame, updateSineURL, Const.ServerAddr.UpDataPass,
				params, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	
	}
	
	/**
	 * 检查更新
	 * @title checkUpdate
	 * @param context
	 * @param processingDialog		进度条对象
	 * @param apiCallBack			接口回调
	 * @param userInfo				用户信息
	 * @param versionCode			用户当前的版本号
	 */
	public static void checkUpdate(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<VersionInfo>> apiCallBack,
			UserInfo userInfo, int versionCode) {
		
		// The URL comes from the GetNewVersion key. Unlike the other calls, every parameter,
		// versionCode included, goes in the query string, and no body parameter is added.
		String getNewVersion = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.ServerModuleName,
						Const.ServerAddr.GetNewVersion);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		// String.valueOf gives the same text as the concatenation with "" used in the other
		// methods.
		params.addQueryStringParameter("companyId", String.valueOf(userInfo.getCompanyId()));
		params.addQueryStringParameter("userId", String.valueOf(userInfo.getUserId()));
		
		params.addQueryStringParameter("versionCode", String.valueOf(versionCode));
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
				apiCallBack.onProtocolSuccessData(getUploadHeadInfo(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// No-data and error frames are typed VersionInfo but carry no value, only the
				// copied status fields.
				APIProtocolFrame<VersionInfo> frame = new APIProtocolFrame<VersionInfo>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolNoData(frame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<VersionInfo> frame = new APIProtocolFrame<VersionInfo>();
				frame.setAccessRet(data.getAccessRet());
				frame.setErrMessage(data.getErrMessage());
				frame.setRetStatus(data.getRetStatus());
				apiCallBack.onProtocolErrorData(frame);
			}

			// Parses retValue JSON into VersionInfo. A parse exception turns the frame into a
			// status "998" frame with the app_data_error message, still delivered through
			// onProtocolSuccessData.
			private APIProtocolFrame<VersionInfo> getUploadHeadInfo(
					APIProtocolFrame<String> data) {
				APIProtocolFrame<VersionInfo> frame = new APIProtocolFrame<VersionInfo>();
				try {
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(data.getErrMessage());
					frame.setRetStatus(data.getRetStatus());
					VersionInfo versionInfo= JSON.parseObject(
							data.getRetValue(), VersionInfo.class);

					frame.setRetValue(versionInfo);
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.app_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}
		};
		// A new manager posts this request with the same dialog and 30000 value as the other
		// requests.
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		manager.post(context, apiCallBackFrame, getNewVersion, Const.ServerAddr.GetNewVersion,
				params, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}
}
