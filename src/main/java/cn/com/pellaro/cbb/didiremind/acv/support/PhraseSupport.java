/*
 * Fetches the phrase list from the server and caches it as a JSON string in shared preferences
 * under "cbb_didi_phrase_list". initDIDIPharse stores the context in a static field before making
 * the request, because the shared static callback writes the preference with that context when the
 * response arrives. Empty and error responses are ignored, and network failures show the message
 * as a toast.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.content.Context;

import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Phrase;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * 短语获取
 */
public class PhraseSupport {
	/**
	 * PhraseCallBack回调
	 */
	private static ApiCallBack<APIProtocolFrame<List<Phrase>>> getPhraseCallBack = new ApiCallBack<APIProtocolFrame<List<Phrase>>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onProtocolSuccessData(
				APIProtocolFrame<List<Phrase>> aPIProtocolFrame) {
			try {
				// Uses whichever context the most recent initDIDIPharse call stored. The list is
				// serialised as returned, and a write failure is only printed.
				SharedPreferencesUtil.setPreferenceData(mContext,
						"cbb_didi_phrase_list", JSON.toJSONString(aPIProtocolFrame
								.getRetValue()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<List<Phrase>> data) {

		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<List<Phrase>> data) {

		}

		@Override
		public void onFailure(HttpException exception, String msg) {
			ToastUtil.showToast(msg);
		}

		@Override
		public void onCancelled() {
		}
	};

	/**
	 * Context
	 */
	private static Context mContext;

	/**
	 * 获取短语
	 * 
	 * @param context
	 */
	public static void initDIDIPharse(Context context) {
		// Must be set before the request, since the callback runs later and reads mContext.
		mContext = context;
		DIDIManager didiManager = new DIDIManager();
		didiManager.getPhraseList(context, null, getPhraseCallBack);
	}
}
