/*
 * Uploads a user's head picture through ServicesImpl and wraps the caller's callback so that a
 * successful reply first updates the session user. On success with a non-null result, the user's
 * photo is set to the returned attachment. The user is then saved through the session user
 * manager, and a SessionUserChangedEvent is posted on the default EventBus. Every other callback
 * passes straight through to the caller. A helper also builds a loading dialog with given text.
 */
package cn.com.pellaro.photogetcbb.bis;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.photogetcbb.basic.datatype.UploadHeadInfo;
import cn.com.pellaro.photogetcbb.basic.event.SessionUserChangedEvent;
import cn.com.pellaro.photoupdate.api.ServicesImpl;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;

public class HeadUploadManager {

	/**
	 * 调用接口上传图片
	 * 
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack
	 * @param userInfo
	 * @param imageFile
	 */
	public void headPictureUploadAction(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<UploadHeadInfo>> apiCallBack,
			final UserInfo userInfo, File imageFile) {

		// 封装一个处理回调信息
		ApiCallBack<APIProtocolFrame<UploadHeadInfo>> upLoadHeadIconCallBack = new ApiCallBack<APIProtocolFrame<UploadHeadInfo>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				apiCallBack.onFailure(exception, errorMsg);
			}

			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<UploadHeadInfo> responseData) {
				// 需要处理的逻辑

				UploadHeadInfo headInfo = responseData.getRetValue();
				// An empty payload skips the refresh but is still reported to the caller as
				// success.
				if (headInfo != null) {
					doRefreshData(headInfo);
				}

				// This runs after the refresh, so by now userInfo already holds the new photo.
				apiCallBack.onProtocolSuccessData(responseData);
			}

			@Override
			public void onProtocolNoData(
					APIProtocolFrame<UploadHeadInfo> responseData) {
				apiCallBack.onProtocolNoData(responseData);
			}

			@Override
			public void onProtocolErrorData(
					APIProtocolFrame<UploadHeadInfo> responseData) {
				apiCallBack.onProtocolErrorData(responseData);
			}

			private void doRefreshData(UploadHeadInfo result) {
				// 成功后得修改的会话用户数据，需要修改的是图片地址
				userInfo.setPhoto(result.getAttachFile());

				// A failed save is only printed; the event below is still posted and userInfo
				// keeps the new photo in memory.
				try {
					// 修改缓存中的session用户
					BaseApplication.getSessionUserManager().saveUserInfo(context, userInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 发送一个通知其他界面刷新的 消息 切换会话用户的消息
				EventBus.getDefault().post(new SessionUserChangedEvent());
			}

		};

		// The company and user ids come from the same userInfo whose photo is changed on success.
		ServicesImpl.headPictureUploadAction(context, processingDialog,
				upLoadHeadIconCallBack, userInfo.getCompanyId(),
				userInfo.getUserId(), imageFile);
	}

	/**
	 * The dialog is only built and given its text; this method never shows it.
	 */
	public DialogLoadingView2 getDefaultProgressDialog(Context context,String loadingTest) {
		DialogLoadingView2 dialog = new DialogLoadingView2(context);
		dialog.settext(loadingTest);
		return dialog;
	}
}
