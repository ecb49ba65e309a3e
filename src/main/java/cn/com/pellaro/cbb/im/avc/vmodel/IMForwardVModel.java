/*
 * Supports the chat list used to pick a forwarding target, as well as new-chat creation.
 * InitImOnChatListLoad builds the list and adapter, and refreshChatList fills the list from
 * ImAppManager using the forward-select flag and chatRank. chatRecordForward reads the pending
 * message and media type left on ImApplication and sends it as a picture or as text through
 * ImSendMessageManager. The send outcome comes back through apicallback, which posts a
 * ChatRecordForwardEvent on EventBus for both success and error data. createNewChat delegates to
 * ChatManager and reports back through listener.successCreateNewChat.
 */
package cn.com.pellaro.cbb.im.avc.vmodel;

import cn.com.pellaro.cbb.im.avc.adapter.ChatListAdapter;
import cn.com.pellaro.cbb.im.avc.event.ChatRecordForwardEvent;
import cn.com.pellaro.cbb.im.avc.listener.IMMainVModelListener;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.cbb.im.basic.inter.ChatListDbQueryCallBack;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.core.ImSendMessageManager;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息转发的VModel
 */
public class IMForwardVModel implements ChatListDbQueryCallBack {
	private String tag = "IMMainVModel";
	/*控件对应的VModel接口*/
	private IMMainVModelListener listener;
	private ChatManager chatManager = new ChatManager();
	/* 加载聊天列表的数据 */
	public List<Chat> chatListData;
	/* 绑定聊天列表的adapter */
	public ChatListAdapter chatListAdapter;
	/*表示加载什么样的聊天组*/
	public int chatRank = 1;
	/* 创建新的聊天组接口 */
	private ApiCallBack<Chat> syncChatGroupApiCallBack = new ApiCallBack<Chat>() {
		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException e, String errorMessage) {
			TLog.w(tag, errorMessage);
		}

		@Override
		public void onProtocolSuccessData(Chat data) {
			// Success data and no-data responses both hand the chat to the listener; failures are
			// only logged and error data is ignored.
			listener.successCreateNewChat(data);
		}

		@Override
		public void onProtocolNoData(Chat chat) {
			listener.successCreateNewChat(chat);
		}

		@Override
		public void onProtocolErrorData(Chat data) {

		}
	};
	ApiCallBackSimple<APIProtocolFrame<ChatRecord>> apicallback = new ApiCallBackSimple<APIProtocolFrame<ChatRecord>>() {

		@Override
		public void onFailure(HttpException error, String msg) {

		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<ChatRecord> chatRecordAPIProtocolFrame) {

				ChatRecordForwardEvent chatRecordForwardEvent = new ChatRecordForwardEvent();
				// Subscribers receive the returned record inside the event.
				chatRecordForwardEvent.chatRecord = chatRecordAPIProtocolFrame.getRetValue();
				EventBus.getDefault().post(chatRecordForwardEvent);

		}

		@Override
		public void onProtocolNoData(Object obj) {

		}

		@Override
		public void onProtocolErrorData(Object obj) {
			ChatRecordForwardEvent chatRecordForwardEvent = new ChatRecordForwardEvent();
			// Error data is cast to ChatRecord and posted the same way, so subscribers see the
			// record whatever the outcome.
			chatRecordForwardEvent.chatRecord = (ChatRecord)obj;
			EventBus.getDefault().post(chatRecordForwardEvent);
		}
	};
	public IMForwardVModel(IMMainVModelListener listener) {
		this.listener = listener;
	}
	/* 初始化加载聊天列表 */
	public void InitImOnChatListLoad() {
		// The adapter keeps a reference to this list, so refreshChatList changes it in place with
		// clear and addAll rather than replacing it.
		chatListData = new ArrayList<Chat>();
		chatListAdapter = new ChatListAdapter(listener.getContext(), chatListData,listener.getChatItemEventCallBackInterface());
		chatListAdapter.setWhere(listener.IsForTransmitSelect() ? "isForTransmitSelect" : "");
		refreshChatList();
	}
	/* 刷新聊天组列表 */
	public synchronized void refreshChatList() {
		// A null or empty result leaves the old rows in place; if three chats are shown and the
		// query returns none, the three remain. The method is synchronized, so concurrent
		// refreshes do not interleave their clear and addAll.
		List<Chat> tempChatList = getChatList(listener.IsForTransmitSelect(),chatRank);
		if (tempChatList != null && tempChatList.size() > 0) {
			chatListData.clear();
			chatListData.addAll(tempChatList);
			chatListAdapter.notifyDataSetChanged();
		}
	}
	/* 获取聊天组列表 */
	private List<Chat> getChatList(boolean isForTransmitSelect,int chatRank) {
		return ImAppManager.getChatList(listener.getContext(),isForTransmitSelect,chatRank);
	}
	/* 获取未读消息回调 */
	@Override
	public void getUnreadCountBack(int count) {
		listener.setUnreadCount(count);
	}
	/*创建新的聊天组*/
	public int createNewChat(List<ChatUser> newUserList) {
		int ret = chatManager.createNewChat(listener.getContext(), ImApplication.getInstance().getLoginUserID(), newUserList,syncChatGroupApiCallBack);
		return ret;
	}
	/*获取某条行的聊天组的聊天信息*/
	public Chat getChat(int chatListPosition) {
		// Throws IndexOutOfBoundsException for a position outside the list, and needs
		// InitImOnChatListLoad to have run first.
		return chatListData.get(chatListPosition);
	}

	public void chatRecordForward(Chat chatInfo){
		ImSendMessageManager sendManager = ImSendMessageManager.getInstance();
		// A chat id of -1 sends nothing and shows no toast.
		if (chatInfo.getChatId() != -1) {
			MsgInfo msgInfo = null;
			String msg = (String) ImApplication.getInstance().transmitMessage;
			try {
				// transmitMessage may be a MsgInfo JSON string or a plain path. When parsing
				// fails, msgInfo stays null and the raw string is sent as is.
				msgInfo = JSON.parseObject(msg, MsgInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (MediaType.IMG.stringValue().equals(
						ImApplication.getInstance().transmitMediaType)) {
					if (msgInfo != null) {
						msg = msgInfo.getI_localPath();
					}
					PhotoInfo photoInfo = getPhotoInfo(msg);
					sendManager.sendPicMessage(null, apicallback, true,
							ImApplication.getInstance().getLoginUserID(), chatInfo,
							photoInfo);
				} else if (MediaType.TEXT.stringValue().equals(
						ImApplication.getInstance().transmitMediaType)) {
					if (msgInfo != null) {
						msg = msgInfo.getT_value();
					}
					sendManager.sendTextMessage(null, apicallback, true,
							ImApplication.getInstance().getLoginUserID(), chatInfo,
							msg);
				}
				// The toast and ChatInfoChangedEvent follow the send calls, not the server reply.
				// They also run when the media type is neither IMG nor TEXT.
				ToastUtil.showToast("已发送");
				EventBus.getDefault().post(new ChatInfoChangedEvent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public PhotoInfo getPhotoInfo(String photoPath) {
		PhotoInfo photoInfo = new PhotoInfo();
		if (!photoPath.startsWith("file:///")) {
			photoPath = "file:///" + photoPath;
		}
		photoInfo.setPath_file(photoPath);
		photoInfo.setPath_absolute(photoPath.replaceFirst("file:///", ""));
		return photoInfo;
	}
}
