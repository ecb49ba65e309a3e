/*
 * Fetches a paged list of published articles from the server and builds the view URL for a single
 * article. getAllContentIssues looks up the list endpoint address through
 * ServerInterfaceAddrManager and posts paging and user query parameters through
 * HttpProtocolManager. It wraps the caller's typed callback in one that receives raw string
 * frames. That wrapper parses the JSON payload into NotifyContent objects, stores first-page
 * results through CacheUtils keyed by vid, and forwards each outcome to the caller. getBaseUrl
 * appends query parameters to the view endpoint address.
 */
package cn.com.pellaro.mobilenewscbb_core.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.mobilenewscbb_core.datatype.NewsConstant;
import cn.com.pellaro.mobilenewscbb_core.datatype.NotifyContent;
import cn.com.pellaro.mobilenewscbb_core.utils.CacheUtils;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class NewsBisServiceImp {
	/**
	 * 查询全部发布文章内容
	 */
	public static void getAllContentIssues(final Context context,
			Dialog dlg,
			final ApiCallBack<APIProtocolFrame<List<NotifyContent>>> apiCallBack,
			final int vid, String UpdatedDatetime, final int userID, int compID,
			final int pageNo, int pageSize, int loginUserId,
			String loginUserName) {
		// The address is found by the mobileAd ident and the list function, and getBaseUrl pairs
		// the same ident with the view function.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(NewsConstant.mobileAd, NewsConstant.getList);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userID + "");
		params.addQueryStringParameter("companyId", compID + "");
		params.addQueryStringParameter("pageNo", pageNo + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("_clientType", "wap");

		// The HTTP layer delivers frames whose payload is still a String. Each method here
		// converts the frame to the List<NotifyContent> type that apiCallBack expects before
		// passing it on.
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * cn.com.pellaro.sdk.core.net.ApiCallBack#onStart()
			 */
			@Override
			public void onStart() {
				apiCallBack.onStart();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * cn.com.pellaro.sdk.core.net.ApiCallBack#onCancelled()
			 */
			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * cn.com.pellaro.sdk.core.net.ApiCallBack#onProtocolSuccessData(cn
			 * .com.qytx.sdk.core.net.APIProtocolFrame)
			 */
			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				APIProtocolFrame<List<NotifyContent>> notify = getContentList(data);
				// Only page 0 is cached, so later pages never overwrite the stored first page. A
				// caching failure is only printed and does not stop delivery to the caller.
				if (pageNo == 0) {
					// 缓存数据
					CacheUtils cache = new CacheUtils();
					try {
						cache.cacheContent(context, notify.getRetValue(), vid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				apiCallBack.onProtocolSuccessData(notify);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * cn.com.pellaro.sdk.core.net.ApiCallBack#onFailure(com.lidroid.xutils
			 * .exception.HttpException, java.lang.String)
			 */
			@Override
			public void onFailure(HttpException exception, String errMessage) {
				apiCallBack.onFailure(exception, errMessage);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * cn.com.pellaro.sdk.core.net.ApiCallBack#onProtocolNoData(cn.com
			 * .qytx.sdk.core.net.APIProtocolFrame)
			 */
			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// No-data and error frames have no list to parse, so only the frame metadata is
				// copied into a frame of the caller's type.
				APIProtocolFrame<List<NotifyContent>> frame = new APIProtocolFrame<List<NotifyContent>>();
				frame.copyFrame(data);
				apiCallBack.onProtocolNoData(frame);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * cn.com.pellaro.sdk.core.net.ApiCallBack#onProtocolErrorData(cn.
			 * com.qytx.sdk.core.net.APIProtocolFrame)
			 */
			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<List<NotifyContent>> frame = new APIProtocolFrame<List<NotifyContent>>();
				frame.copyFrame(data);
				apiCallBack.onProtocolErrorData(frame);
			}

			// Copies the frame metadata, then parses the payload as a JSON array of NotifyContent.
			// If either step throws, the returned frame keeps the access result and gets a
			// parse-error message and status "998". It still goes out through
			// onProtocolSuccessData, so callers must check the status.
			private APIProtocolFrame<List<NotifyContent>> getContentList(
					APIProtocolFrame<String> data) {
				APIProtocolFrame<List<NotifyContent>> frame = new APIProtocolFrame<List<NotifyContent>>();
				try {
					frame.copyFrame(data);
					List<NotifyContent> tempList = JSON.parseArray(
							data.getRetValue(), NotifyContent.class);

					frame.setRetValue(tempList);

				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage("数据解析错误");
					frame.setRetStatus("998");
				}
				return frame;

			}

		};

		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		// Posts the query parameters built above and routes every outcome through
		// apiCallBackFrame.
		manager.post(context, apiCallBackFrame, addrURL, "list", params, dlg,
				30000, QYTXJsonHttpProtocol.getInstance());
	}

	public static String getBaseUrl(int issueId,int type,int materialId) {
		String Url = "";
		String addrURL = ServerInterfaceAddrManager
				.getInstance()
				.getInterfaceURL(NewsConstant.mobileAd, "mobileView");
		
		// The view address is used as a prefix with no separator added. For example, issueId 12,
		// type 1 and materialId 3 give the address followed by
		// issueId=12&_clientType=wap&type=1&materialId=3.
		Url = addrURL + "issueId=" + issueId + "&_clientType=wap" +"&type=" + type + "&materialId=" + materialId;
		
		return Url;
	}
}
