package cn.com.pellaro.cbb.im.bis.support;

import android.content.Context;

import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.util.TimeUtil;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;

import java.util.List;

public class ChatRecordHelp {
	/**
	 * @Description: 创建ChatRecord
	 * @param context
	 * @param sendUserId
	 * @param message
	 * @param messageType
	 * @param mediaType
	 * @return ChatRecord 返回类型
	 */
	public static ChatRecord createChatRecord(Context context, int sendUserId, String message, int messageType, MediaType mediaType) {
		ChatRecord chatRecord = new ChatRecord();
		chatRecord.setSendUser(sendUserId);
		chatRecord.setTime(TimeUtil.getIntance().getCurrentTime());
		chatRecord.setSendState(ChatRecord.SEND_STATE.SENDING);
		chatRecord.setMessageType(messageType);
		chatRecord.setMessageMediaType(mediaType.stringValue());
		chatRecord.setContent(message);
		chatRecord.setIsRead(1);
		return chatRecord;
	}

	/**
	 * @Description: 创建自己邀请好友入群ChatRecord
	 * @param content
	 * @return ChatRecord 返回类型
	 */
	public static ChatRecord createMyInviteDM(String content) {
		ChatRecord chatRecord = createDealMessage();
		chatRecord.setContent(String.format(BaseApplication.context().getResources()
				.getString(R.string.cbb_im_core_your_invitation_add_group), content));
		return chatRecord;
	}

	/**
	 * @Description: 创建群名修改提醒修改
	 * @param chatName
	 * @return ChatRecord 返回类型
	 */
	public static ChatRecord createMyChatName(String chatName) {
		ChatRecord chatRecord = createDealMessage();
		chatRecord.setContent(BaseApplication.context().getResources()
				.getString(R.string.cbb_im_core_your_change_group_name)
				+ chatName + "”");
		return chatRecord;
	}

	/**
	 * @Description: 自己踢人提示
	 * @param content
	 * @return ChatRecord 返回类型
	 */
	public static ChatRecord createMypExcluding(String content) {
		ChatRecord chatRecord = createDealMessage();
		chatRecord.setContent(String.format(BaseApplication.context().getResources()
				.getString(R.string.cbb_im_core_your_remove_group), content));
		return chatRecord;
	}

	/**
	 * @Description: 自动发送智能回复消息
	 * @param content
	 * @return ChatRecord 返回类型
	 */
	public static ChatRecord createRecommendedSMS(String content) {
		ChatRecord chatRecord = createDealMessage();
		chatRecord.setContent(String.format(BaseApplication.context().getResources()
				.getString(R.string.cbb_im_core_no_login), content));
		return chatRecord; 
	}

	/**
	 * @Description: 获取增加群提示
	 * @param context
	 * @param chat
	 * @param user
	 * @return String 返回类型
	 */
	public static String getAddGroupDealMessage(Context context, Chat chat, String user) {

		String dealMessage = "";
		try {
			int loginUserId = ImApplication.getInstance().getLoginUserID();
			boolean isUpContact = false;
			String[] users = user.split(",");
			StringBuffer userString = new StringBuffer();
			for (int i = 0; i < users.length; i++) {
				if (loginUserId != Integer.parseInt(users[i])) {
					ChatUser dbUserByUserId2 = ImApplication.getInstance().getChatUser(users[i]);
					if (dbUserByUserId2 == null) {
						isUpContact = true;
					} else {
						userString.append(dbUserByUserId2.getUsername());
						if (i < users.length - 1) {
							userString.append("、");
						}
					}

				}
			}
			if (isUpContact) {
				ContactService.getInstance().initContact(context);
			}
			if (user.indexOf("" + loginUserId) != -1) {
				ChatUser dbUserByUserId = ImApplication.getInstance().getChatUser(chat.getSendUser());
				if (!StringUtils.isNullOrEmpty(userString.toString())) {
					String substring = userString.toString();
					// 只去掉末尾的分隔符
					if (substring.endsWith("、")) {
						substring = substring.substring(0, substring.length() - 1);
					}
					dealMessage = String.format(
							context.getResources().getString(R.string.cbb_im_core_invitation_your_and_other_add_group),
							dbUserByUserId.getUsername(), substring);
				} else {
					dealMessage = String.format(
							context.getResources().getString(R.string.cbb_im_core_invitation_your_add_group),
							dbUserByUserId.getUsername());
				}
			} else {
				if (!StringUtils.isNullOrEmpty(userString.toString())) {
					dealMessage = String.format(
							context.getResources().getString(R.string.cbb_im_core_add_group),
							userString.toString());
				}
			}
		} catch (Exception e) {

		}
		return dealMessage;
	}

	/**
	 * @Description: 获取踢人提示
	 * @param chat
	 * @param removeUserId
	 * @return String 返回类型
	 */
	public static String getRemoveUsersDealMessage(Chat chat, String removeUserId) {
		String dealMessage = "";
		try {
			int loginUserId = ImApplication.getInstance().getLoginUserID();
			if (loginUserId == Integer.parseInt(removeUserId)) {
				ChatUser senduser = ImApplication.getInstance().getChatUser(chat.getSendUser());
				dealMessage = String.format(BaseApplication.context().getResources()
						.getString(R.string.cbb_im_core_your_out_group), senduser.getUsername());
			} else {
				ChatUser dbUserByUserId = ImApplication.getInstance().getChatUser(removeUserId);
				dealMessage = String.format(BaseApplication.context().getResources()
						.getString(R.string.cbb_im_core_out_group), dbUserByUserId.getUsername());
			}
		} catch (Exception e) {

		}
		return dealMessage;
	}

	/**
	 * @Description: 获取群聊提示消息
	 * @param chat
	 * @param users
	 * @return String 返回类型
	 */
	public static String getChatGroupDealMessage(Chat chat, List<ChatUser> users) {
		String dealMessage = "";
		try {
			int loginUserId = ImApplication.getInstance().getLoginUserID();
			ChatUser chatUser = ImApplication.getInstance().getChatUser(Integer.toString(chat.getSendUser()));
			if (chatUser == null) {
				chatUser = new ChatUser();
				chatUser.setUsername("");
			}
			StringBuffer userString = new StringBuffer();
			for (int i = 0; i < users.size(); i++) {
				ChatUser chatuser = users.get(i);
				if (loginUserId != chatuser.getUserId() && chat.getSendUser() != chatuser.getUserId()) {
					ChatUser dbUserByUserId = ImApplication.getInstance().getChatUser(chatuser.getUserId());
					if (dbUserByUserId != null) {
						userString.append(dbUserByUserId.getUsername() + "、");
					}
				}
			}
			if (StringUtils.isNullOrEmpty(userString.toString())) {
				dealMessage = String.format(BaseApplication.context().getResources()
						.getString(R.string.cbb_im_core_invitation_your_add_group), chatUser.getUsername());
			} else {
				String substring = userString.toString().substring(0, userString.length() - 1);
				dealMessage = String.format(BaseApplication.context().getResources()
						.getString(R.string.cbb_im_core_invitation_your_add_group_have_other),
						chatUser.getUsername(), substring);
			}
		} catch (Exception e) {

		}
		return dealMessage;
	}

	/**
	 * @Description: 初始化Chatlist 获取聊天提示消息
	 * @param context
	 * @param chat
	 * @return String 返回类型
	 */
	public static String getInitChatListDealMessage(Context context, Chat chat) {
		String dealMessage = "";
		if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()) {
			UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
			String company = BaseApplication.context().getResources()
					.getString(R.string.cbb_im_core_welcome_add_company);
			if ("-1".equals(chat.getChatModuleType())) {
				dealMessage = String.format(company, userInfo.getCompanyName());
			} else {
				dealMessage = String.format(company, chat.getChatName());
			}
		} else if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue()) {
			dealMessage = BaseApplication.context().getResources()
					.getString(R.string.cbb_im_core_welcome_add_group);
		}
		return dealMessage;
	}

	/**
	 * @Description: 创建DealMessage
	 * @return ChatRecord 返回类型
	 */
	public static ChatRecord createDealMessage() {
		ChatRecord chatRecord = new ChatRecord();
		chatRecord.setTime(DateUtil.getCurrentTime());
		chatRecord.setIsRead(1);
		chatRecord.setMessageType(1);
		chatRecord.setSendState(ChatRecord.SEND_STATE.SEND_SUCCESS);
		return chatRecord;
	}
}
