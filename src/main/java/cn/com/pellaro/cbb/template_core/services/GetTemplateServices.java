/*
 * Keeps the local template cache filled. checkeGetTemplateData checks the row counts in both
 * template tables and, when either is empty, clears both and starts a download. The download goes
 * through TemplateApi with no progress dialog. Its callback logs each outcome and, on success,
 * hands the parsed list to TempleDBHelper for saving. The class is an eagerly created singleton
 * with no instance state, and database access uses the application context from BaseApplication.
 */
package cn.com.pellaro.cbb.template_core.services;

import android.content.Context;

import cn.com.pellaro.cbb.template_core.R;
import cn.com.pellaro.cbb.template_core.api.TemplateApi;
import cn.com.pellaro.cbb.template_core.basic.datatype.GenericTemplate;
import cn.com.pellaro.cbb.template_core.bis.access.TempleDBHelper;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * 获取模版数据的服务类
 * 
 */
public class GetTemplateServices{
	private static GetTemplateServices ourInstance = new GetTemplateServices();
	private static String IS_TEMPLATE_EXIST = "isTemplateExist";

	public static GetTemplateServices getInstance() {
		return ourInstance;
	}

	private GetTemplateServices() {
		
	}

	/**
	 * 检测是否需要重新请求模版
	 * @param userInfo
	 */
	public void checkeGetTemplateData(UserInfo userInfo) {
		// Clearing before downloading keeps leftover rows from mixing with the new set. For
		// example, 5 templates with 0 contents counts as missing, so the 5 templates are deleted
		// and everything is fetched again.
		if (!isTemplateExsit()) {
			TempleDBHelper.getInstance(BaseApplication.context()).deleteTemplateTable();
			getTemplateData(BaseApplication.context(), userInfo);
		}
	}

	/**
	 * 获取模版内容信息
	 *
	 * @param context
	 * @param userInfo
	 */
	private void getTemplateData(final Context context, final UserInfo userInfo) {

		ApiCallBack<APIProtocolFrame<List<GenericTemplate>>> apiCallBack = new ApiCallBack<APIProtocolFrame<List<GenericTemplate>>>() {

			@Override
			public void onStart() {
				TLog.e(context.getResources().getString(R.string.cbb_template_start_download));
			}

			@Override
			public void onCancelled() {
				TLog.e(context.getResources().getString(R.string.cbb_template_cancel_download));
			}

			@Override
			public void onFailure(HttpException error, String errorMessage) {
				TLog.e(context.getResources().getString(R.string.cbb_template_download_fail));
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<List<GenericTemplate>> t) {
				TLog.e(context.getResources().getString(R.string.cbb_template_download_success));
				// A frame from a failed parse also arrives here with no list value, and the List
				// overload of saveGenericTemplate then saves nothing.
				TempleDBHelper.getInstance(BaseApplication.context())
						.saveGenericTemplate(t.getRetValue());
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<List<GenericTemplate>> t) {
				TLog.e(context.getResources().getString(R.string.cbb_template_no_data));
			}

			@Override
			public void onProtocolErrorData(
					APIProtocolFrame<List<GenericTemplate>> t) {
				TLog.e(context.getResources().getString(R.string.cbb_template_model_data_error));
			}
		};
		TemplateApi.getTemplateData(context, userInfo, apiCallBack, null);
	}

	/**
	 * 判断模版是否存在
	 * @return
     */
	private boolean isTemplateExsit() {
		long templateCount = 0, templateContentCount = 0;
		try {
			templateCount = TempleDBHelper.getInstance(
					BaseApplication.context()).getTemplateCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			templateContentCount = TempleDBHelper.getInstance(
					BaseApplication.context()).getTemplateContentCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True only when both counts are positive; a count that threw stays 0 and so forces a
		// re-download.
		return !(templateCount <= 0 || templateContentCount <= 0);
	}
}
