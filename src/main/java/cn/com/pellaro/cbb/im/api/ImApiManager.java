/*
 * Sends the chat HTTP requests and converts their replies. Each request method looks up an
 * endpoint URL from ServerInterfaceAddrManager by a pair of string keys, fills xUtils
 * RequestParams, and posts through a new HttpProtocolManager with QYTXJsonHttpProtocol and the
 * fixed value 30000. Replies reach an anonymous ApiCallBack adapter as frames holding a raw
 * string. The adapter parses that string with fastjson or JsonToMapUtil into the typed frame the
 * caller asked for, and passes start, cancel, transport-failure and protocol-error events straight
 * on. A parse failure is delivered through the caller's success callback as a frame with status
 * 998. The remaining helpers only return configured addresses or build a chat icon URL from
 * locally stored users, and no state is kept between calls.
 */
package cn.com.pellaro.cbb.im.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.im.api.datatype.SendMessageResponseValue;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.MediaInfo;
import cn.com.pellaro.cbb.im.basic.datatype.SYSMessage;
import cn.com.pellaro.cbb.im.basic.datatype.UrlInfo;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.JsonToMapUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 
 *         http请求接口地址，调用
 * 
 */
public class ImApiManager {

	/**
	 * 获取最新消息接口
	 * 
	 * @param context
	 * @param processingDialog
	 *            进度框
	 * @param apiCallBack
	 *            返回值操作
	 * @param appId
	 *            appId
	 * @param userId
	 *            登录用户的userId
	 */
	public static void getNewMessage(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<List<Chat>>> apiCallBack,
			int appId, int userId) {
		// The module/action key pair picks the configured endpoint. The requestversion=1 query
		// parameter below is added by every request method here except getSYSNewMessage.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imReceive", "receiveMessage");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appId", Integer.toString(appId));
		params.addQueryStringParameter("userId", Integer.toString(userId));
		params.addQueryStringParameter("requestversion", "1");
		// A new adapter is built on each call. It captures the caller's callback and the context,
		// which the parse-error path needs to read a localized message, and turns raw string
		// frames into List<Chat> frames.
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
				// A malformed payload is still reported through onProtocolSuccessData:
				// parseSuccessFrame returns a frame with status 998 rather than raising an error
				// callback, so callers must check the status.
				apiCallBack.onProtocolSuccessData(parseSuccessFrame(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// An empty-data reply is reported to the caller as a protocol error, not through
				// its onProtocolNoData.
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			// Header fields are copied before parsing. fastjson then parses the retValue text as a
			// JSON array of Chat objects, so a reply like "[]" yields an empty list with the
			// server's status kept.
			private APIProtocolFrame<List<Chat>> parseSuccessFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<List<Chat>> frame = new APIProtocolFrame<>();
				try {
					frame.copyFrame(data);
					List<Chat> tempList = JSON.parseArray(data.getRetValue(),
							Chat.class);
					frame.setRetValue(tempList);
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					// The access result is set again because the catch can also run when copyFrame
					// itself threw, leaving the new frame with no copied header fields.
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.cbb_im_core_data_error));
					// The server message is replaced with the core data-error string, and the
					// status becomes 998 so the caller can tell a local parse failure from a
					// server status.
					frame.setRetStatus("998");
				}
				return frame;
			}

			// Only the fields handled by copyFrame are carried over. retValue is never set here,
			// because error payloads are not parsed.
			private APIProtocolFrame<List<Chat>> parseFailFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<List<Chat>> frame = new APIProtocolFrame<>();
				frame.copyFrame(data);
				return frame;
			}


		};
		// The adapter, not the caller's callback, is registered with the HTTP layer. The progress
		// dialog is handed over unchanged for that layer to manage.
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBackFrame, addrURL, "receiveMessage", params,
				processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * 初始化群组接口
	 * 
	 * @param context
	 * @param processingDialog
	 *            进度框
	 * @param apiCallBack
	 *            返回值操作
	 * @param appId
	 *            appId
	 * @param userId
	 *            登录用户的userId
	 */
	public static void initChatList(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<List<Chat>>> apiCallBack,
			int appId, int userId) {
		// Same request shape as getNewMessage (appId, userId, requestversion), sent to the
		// group-initialisation endpoint.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imReceive", "initGroup");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appId", Integer.toString(appId));
		params.addQueryStringParameter("userId", Integer.toString(userId));
		params.addQueryStringParameter("requestversion", "1");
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
				apiCallBack.onProtocolSuccessData(parseSuccessFrame(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// Unlike getNewMessage, an empty reply here reaches the caller's onProtocolNoData.
				// Callers can therefore tell an empty group list apart from an error.
				apiCallBack.onProtocolNoData(parseFailFrame(data));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			private APIProtocolFrame<List<Chat>> parseSuccessFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<List<Chat>> frame = new APIProtocolFrame<>();
				try {
					frame.copyFrame(data);
					List<Chat> tempList = JSON.parseArray(data.getRetValue(),
							Chat.class);
					frame.setRetValue(tempList);
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.cbb_im_core_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}

			private APIProtocolFrame<List<Chat>> parseFailFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<List<Chat>> frame = new APIProtocolFrame<>();
				frame.copyFrame(data);
				return frame;
			}
		};
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBackFrame, addrURL, "initGroup", params,
				processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * 获取文件下载服务器地址
	 * 
	 * @return
	 */
	public static String getDownLoadServerAddr() {
		// Returns the configured address without sending any request. The value depends only on
		// ServerInterfaceAddrManager's current configuration.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imDownload", "imupload");
		return addrURL;
	}

	/**
	 * 获取文件上传服务器地址
	 * 
	 * @return
	 */
	public static String getUpLoadServerAddr() {
		// Uses the same key pair that mediaUpload posts to, so this address and the upload request
		// always agree.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imUpload", "upload");
		return addrURL;
	}

	/**
	 * 创建多人对话
	 * 
	 * @param context
	 * @param processingDialog
	 *            进度框
	 * @param apiCallBack
	 *            返回值操作
	 * @param appId
	 *            appId
	 * @param userId
	 *            登录用户的userId
	 * @param userIds
	 *            多个userId之间以逗号分隔
	 */
	public static void syncChatGroup(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<Integer>> apiCallBack,
			int appId, int userId, String userIds) {
		// userIds is sent as given, for example "3,5,9". No splitting, trimming or duplicate
		// checks are done on the client.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imSend", "synchChatGroup");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userIds", userIds);
		params.addQueryStringParameter("appId", Integer.toString(appId));
		params.addQueryStringParameter("userId", Integer.toString(userId));
		params.addQueryStringParameter("requestversion", "1");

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
				apiCallBack.onProtocolSuccessData(parseSuccessFrame(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			private APIProtocolFrame<Integer> parseSuccessFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<Integer> frame = new APIProtocolFrame<>();
				try {
					frame.copyFrame(data);
					// The groupId value is cast straight to Integer. A missing key gives a null
					// retValue with the server's success status. A value the map holds as any
					// other type throws ClassCastException, which turns into the 998 frame below.
					Integer chatGroupId = (Integer) JsonToMapUtil
							.getMapForJson(data.getRetValue()).get("groupId");
					frame.setRetValue(chatGroupId);
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.cbb_im_core_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}

			private APIProtocolFrame<Integer> parseFailFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<Integer> frame = new APIProtocolFrame<>();
				frame.copyFrame(data);
				return frame;
			}


		};
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBackFrame, addrURL, "synchChatGroup", params,
				processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());

	}

	/**
	 * 发送文字消息
	 * 
	 * @param context
	 * @param processingDialog
	 *            进度框
	 * @param apiCallBack
	 *            返回值操作
	 * @param chatGroupType
	 *            对话类型，具体参照ChatGroupType类型说明
	 * @param appId
	 *            appId
	 * @param userId
	 *            登录用户的userId
	 * @param chat
	 *            聊天界面对象
	 * @param messageText
	 *            消息内容
	 */
	public static void sendChatMessage(final Context context,
			final Dialog processingDialog,
			final ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> apiCallBack,
			int chatGroupType, int appId, int userId, Chat chat,
			String messageText) {
		// The params object is created before the branch because each branch adds its own
		// recipient or chat field before the shared fields are appended.
		RequestParams params = new RequestParams();
		String addrURL;
		// Routing by chat group type. Single chat goes to toAnotherUser with anotherUser;
		// company-admin chat goes to the same endpoint with a chosen recipient; system chat goes
		// to toTxzl with no target; every other type goes to sendMessage with chatId.
		if (chatGroupType == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT
				.getValue()) { // 发送单个人聊天信息
			addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
					"imSend", "toAnotherUser");
			params.addQueryStringParameter("anotherUser", chat.getAnotherUser());
			TLog.e("发送人" + chat.getAnotherUser());
		} else if (chatGroupType == ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN
				.getValue()) { // 发送单个我的管理员聊天信息
			addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
					"imSend", "toAnotherUser");
			String anotherUser;
			// When IsManagerFirst() is true, the chat's own other user is the recipient. Otherwise
			// the application-wide admin id is converted to text and used instead.
			if (ImAppManager.IsManagerFirst()) {
				anotherUser = chat.getAnotherUser();
			} else {
				anotherUser = Integer.toString(ImApplication.getInstance().admin);
			}
			params.addQueryStringParameter("anotherUser", "" + anotherUser);
		} else if (chatGroupType == ChatGroupType.CHAT_GROUPTYPE_0_SYS
				.getValue()) { // 发送系统消息
			// The chat argument is not read in this branch, so the system type is the only one
			// that never dereferences chat.
			addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
					"imSend", "toTxzl");
		} else {
			addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
					"imSend", "sendMessage");
			params.addQueryStringParameter("chatId",
					Integer.toString(chat.getChatId()));
		}
		// The shared fields are appended after the branch, so every endpoint receives appId,
		// userId, messageText and requestversion.
		params.addQueryStringParameter("appId", Integer.toString(appId));
		params.addQueryStringParameter("userId", Integer.toString(userId));
		params.addQueryStringParameter("messageText", messageText);
		params.addQueryStringParameter("requestversion", "1");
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
				apiCallBack.onProtocolSuccessData(parseSuccessFrame(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			// responseTime is always read and cast to String. managerChatGroupId is copied only
			// when the key is present, so otherwise it stays at whatever SendMessageResponseValue
			// holds by default.
			private APIProtocolFrame<SendMessageResponseValue> parseSuccessFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
				try {
					frame.copyFrame(data);
					Map<String, Object> map = JsonToMapUtil
							.getMapForJson(data.getRetValue());
					SendMessageResponseValue responseValue = new SendMessageResponseValue();
					responseValue.setResponseTime((String) map
							.get("responseTime"));
					if (map.get("managerChatGroupId") != null) {
						responseValue.setManagerChatGroupId((Integer) map
								.get("managerChatGroupId"));
					}
					frame.setRetValue(responseValue);
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.cbb_im_core_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}

			private APIProtocolFrame<SendMessageResponseValue> parseFailFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
				frame.copyFrame(data);
				return frame;
			}

		};
		// All four endpoints chosen above are posted under the same request name, "sendMessage".
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBackFrame, addrURL, "sendMessage", params,
				processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * 同步群名称
	 * 
	 * @param context
	 * @param processingDialog
	 *            进度框
	 * @param apiCallBack
	 *            返回值操作
	 * @param chatName
	 *            新的聊天标题
	 * @param appId
	 *            appId
	 * @param userId
	 *            登录用户的userId
	 * @param chatId
	 *            对话id
	 */
	public static void synchGroupName(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
			String chatName, int appId, int userId, int chatId) {
		// No adapter is built here. The caller's callback receives the raw string frames directly,
		// with no parsing and no 998 handling.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imSend", "synchGroupName");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appId", Integer.toString(appId));
		params.addQueryStringParameter("userId", Integer.toString(userId));
		params.addQueryStringParameter("chatId", Integer.toString(chatId));
		params.addQueryStringParameter("chatGroupName", chatName);
		params.addQueryStringParameter("requestversion", "1");
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBack, addrURL, "synchChatGroup", params,
				processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * 提交文件接口
	 * 
	 * @param context
	 * @param processingDialog
	 *            进度条
	 * @param apiCallBack
	 *            主调用接口
	 * @param mediaFile
	 *            上传的文件
	 * @param mediaType
	 *            媒体类型
	 */
	public static void mediaUpload(final Context context,
			final Dialog processingDialog,
			final ApiCallBackSimple<APIProtocolFrame<MediaInfo>> apiCallBack,
			File mediaFile, MediaType mediaType) {
		// The file name, media type and file go in as body parameters, while requestversion stays
		// in the query string.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imUpload", "upload");
		RequestParams params = new RequestParams();
		// mediaFile is dereferenced here, so a null file throws before any request or callback
		// happens.
		params.addBodyParameter("fileName", mediaFile.getName());
		// The media type text is lower-cased before sending; for example, a stringValue of "IMAGE"
		// is sent as "image".
		params.addBodyParameter("mediaType", mediaType.stringValue()
				.toLowerCase());
		params.addBodyParameter("file", mediaFile);
		params.addQueryStringParameter("requestversion", "1");
		// 数据类调用接口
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
				apiCallBack.onProtocolSuccessData(parseSuccessFrame(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			// fastjson maps the retValue JSON object onto MediaInfo. Any parse exception becomes
			// the same 998 data-error frame used elsewhere in this class.
			private APIProtocolFrame<MediaInfo> parseSuccessFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<MediaInfo> frame = new APIProtocolFrame<>();
				try {
					frame.copyFrame(data);
					MediaInfo mediaInfo = JSON.parseObject(data.getRetValue(),
							MediaInfo.class);
					frame.setRetValue(mediaInfo);
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.cbb_im_core_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}

			private APIProtocolFrame<SendMessageResponseValue> parseFailFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
				frame.copyFrame(data);
				return frame;
			}
		};
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBackFrame, addrURL, "sendMessage", params,
				processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * 批量增加讨论组成员
	 * 
	 * @param context
	 *            上下文对象
	 * @param processingDialog
	 *            进度框
	 * @param bisCallBack
	 *            返回接口
	 * @param addUserIds
	 *            增加的用户id
	 * @param loginId
	 *            用户id
	 * @param chatId
	 *            讨论组id
	 * 
	 */
	public static void synchAddChatUsers(
			final Context context,
			final Dialog processingDialog,
			final ApiCallBackSimple<APIProtocolFrame<String>> bisCallBack,
			String addUserIds, String loginId, String chatId) {
		// Parameter setup is wrapped in a try block. If reading the app id throws, the stack trace
		// is printed and the request is still posted with whatever parameters were added before
		// the failure.
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter(
					"appId",
					String.valueOf(ImApplication.getInstance().getAppId()));
			params.addBodyParameter("userId", loginId);
			params.addBodyParameter("userIds", addUserIds);
			params.addBodyParameter("chatId", chatId);
			params.addQueryStringParameter("requestversion", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String synchAddChatUsersUrl = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imSend", "synchAddChatUsers");
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				bisCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				bisCallBack.onCancelled();
			}

			// The returned string is passed through unparsed into a fresh frame. retValue is set
			// explicitly after copyFrame, so the caller gets the server's text as is.
			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
				APIProtocolFrame<String> frame = new APIProtocolFrame<>();
				frame.copyFrame(stringAPIProtocolFrame);
				frame.setRetValue(stringAPIProtocolFrame.getRetValue());
				bisCallBack.onProtocolSuccessData(frame);
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				bisCallBack.onFailure(exception, errorMessage);
			}

			// Like initChatList, this adapter sends an empty reply to the caller's
			// onProtocolNoData rather than treating it as an error.
			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				bisCallBack.onProtocolNoData(parseFailFrame(data));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				bisCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			private APIProtocolFrame<SendMessageResponseValue> parseFailFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
				frame.copyFrame(data);
				return frame;
			}
		};
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBackFrame, synchAddChatUsersUrl,
				"synchAddChatUsers", params, processingDialog, 30000,
				QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * 移除群成员
	 * 
	 * @param context
	 *            上下文对象
	 * @param processingDialog
	 *            进度框
	 * @param bisCallBack
	 *            返回接口
	 * @param userIds
	 *            移除的用户ID
	 * @param loginId
	 *            用户ID
	 * @param chatId
	 *            群ID
	 */
	public static void synchRemoveChatUsers(
			final Context context,
			final Dialog processingDialog,
			final ApiCallBackSimple<APIProtocolFrame<String>> bisCallBack,
			String userIds, String loginId, String chatId) {
		// Unlike the add-members call, these values go in the query string. String.valueOf on a
		// null String argument yields the text "null", which would then be sent as is.
		String syncRemoveChatUsersUrl = ServerInterfaceAddrManager
				.getInstance().getInterfaceURL("imSend", "synchRemoveChatUsers");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appId",
				String.valueOf(ImApplication.getInstance().getAppId()));
		params.addQueryStringParameter("userId", String.valueOf(loginId));
		params.addQueryStringParameter("userIds", String.valueOf(userIds));
		params.addQueryStringParameter("chatId", chatId);
		params.addQueryStringParameter("requestversion", "1");
		// 数据类调用接口
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				bisCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				bisCallBack.onCancelled();
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
				APIProtocolFrame<String> frame = new APIProtocolFrame<>();
				frame.copyFrame(stringAPIProtocolFrame);
				frame.setRetValue(stringAPIProtocolFrame.getRetValue());
				bisCallBack.onProtocolSuccessData(frame);
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				bisCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				bisCallBack.onProtocolNoData(parseFailFrame(data));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				bisCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			private APIProtocolFrame<SendMessageResponseValue> parseFailFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
				frame.copyFrame(data);
				return frame;
			}
		};
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBackFrame, syncRemoveChatUsersUrl,
				"synchRemoveChatUsers", params, processingDialog, 30000,
				QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * 发送URL消息
	 * 
	 * @param context
	 * @param processingDialog
	 *            进度框
	 * @param apiCallBack
	 *            返回值操作
	 * @param urlString
	 *            要解析的URL
	 */
	public static void sendURL(final Context context,
			final Dialog processingDialog,
			final ApiCallBackSimple<APIProtocolFrame<UrlInfo>> apiCallBack,
			String urlString) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imSend", "parseUrl");
		RequestParams params = new RequestParams();

		try {
			urlString = URLEncoder.encode(urlString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter("url", urlString);
		params.addQueryStringParameter("requestversion", "1");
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
				apiCallBack.onProtocolSuccessData(parseSuccessFrame(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			// The reply is parsed as one UrlInfo object. A parse failure yields the 998 data-error
			// frame, still delivered through the success callback.
			private APIProtocolFrame<UrlInfo> parseSuccessFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<UrlInfo> frame = new APIProtocolFrame<>();
				try {
					frame.copyFrame(data);
					UrlInfo mediaInfo = JSON.parseObject(data.getRetValue(),
							UrlInfo.class);
					frame.setRetValue(mediaInfo);
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.cbb_im_core_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}

			private APIProtocolFrame<SendMessageResponseValue> parseFailFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
				frame.copyFrame(data);
				return frame;
			}

		};
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBackFrame, addrURL, "sendMessage", params,
				processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * Returns the configured image URL address without sending a request.
	 */
	public static String getURLServerAddr() {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("imSend", "ImgUrl");
		return addrURL;
	}

	/**
	 * 取得对话图标的绝对路径
	 * 
	 * @param chat
	 * @return
	 */
	public static String getChatIocPath(Chat chat) {
		// Looks up local user records for the chat's user id list, then reads the base icon path
		// from the IM init object.
		List<ChatUser> chatUserList = ImApplication.getInstance()
				.getImAppInterfaceObject()
				.getDbUserByUserId(chat.getUserIdList());
		String chatIconPath = ImApplication.getInstance().getImInitObject()
				.getChatIconPath();
		// When no users are found, or the list is null, the base path is returned unchanged
		// without chat or user query text.
		if ((chatUserList != null) && (chatUserList.size() != 0)) {
			int chatUserCount = chatUserList.size();
			// At most the first four users contribute ids. For example, users 11,12,13,14,15 in
			// chat 7 give "chatId=7&userIds=11,12,13,14,&_clientType=wap", with the trailing comma
			// kept.
			if (chatUserCount > 4) {
				chatUserCount = 4;
			}
			String userIds;
			StringBuilder userlist = new StringBuilder();
			for (int i = 0; i < chatUserCount; i++) {
				userlist.append(chatUserList.get(i).getUserId()).append(",");
			}
			userIds = userlist.toString();
			// The query text is appended to the configured path with no separator added, so the
			// path's own ending decides how the query joins it.
			chatIconPath += "chatId=" + chat.getChatId() + "&userIds=" + userIds
					+ "&_clientType=wap";
		}

		return chatIconPath;
	}

	/**
	 * Fetches system notifications newer than lastNotifyId. This is the only request here that
	 * sends _clientType=wap and no requestversion, and it is posted under the request name
	 * "receiveMessage".
	 */
	public static void getSYSNewMessage(final Context context,
			final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<SYSMessage>> apiCallBack,
			String lastNotifyId) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("sysMessage", "newMessage");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("lastNotifyId", lastNotifyId);
		params.addQueryStringParameter("_clientType", "wap");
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
				apiCallBack.onProtocolSuccessData(parseSuccessFrame(data));
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// As in getNewMessage, an empty reply is reported to the caller as a protocol
				// error.
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				apiCallBack.onProtocolErrorData(parseFailFrame(data));
			}

			private APIProtocolFrame<SYSMessage> parseSuccessFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<SYSMessage> frame = new APIProtocolFrame<>();
				try {
					frame.copyFrame(data);
					// The reply is parsed as a single SYSMessage object, not a list. Any failure
					// becomes the 998 data-error frame built below.
					SYSMessage sysMessage = JSON.parseObject(data.getRetValue(), SYSMessage.class);
					frame.setRetValue(sysMessage);
				} catch (Exception ex) {
					TLog.e(ex.getMessage());
					frame.setAccessRet(data.getAccessRet());
					frame.setErrMessage(context.getResources().getString(
							R.string.cbb_im_core_data_error));
					frame.setRetStatus("998");
				}
				return frame;
			}

			private APIProtocolFrame<SYSMessage> parseFailFrame(APIProtocolFrame<String> data) {
				APIProtocolFrame<SYSMessage> frame = new APIProtocolFrame<>();
				frame.copyFrame(data);
				return frame;
			}

		};
		// The adapter is registered with the HTTP layer, so the caller only ever sees
		// SYSMessage-typed frames or the raw failure arguments.
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(
				context, apiCallBackFrame, addrURL, "receiveMessage", params,
				processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
	}
}
