/*
 * Backs a chat screen. It loads one chat and its stored records from the local database, pages
 * older records into a shared list that the list adapter renders, and sends text, image, voice,
 * video, file, position, URL and red-packet messages. It also turns the results of the camera,
 * gallery, file picker, video recorder and location screens into sends. initData must run first,
 * because it sets chat, table, dbManager and the adapter that every other method uses. Each send
 * appends the new record to chatRecordList at once and refreshes the adapter, and the server
 * callback refreshes it again. The static isSending and photoPath fields are shared by every
 * instance, so a camera send can resume after the screen is rebuilt.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.vmodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.avc.chattalk.adapter.ChatRecordListAdapter;
import cn.com.pellaro.cbb.im.avc.chattalk.listener.ImChatTalkListener;
import cn.com.pellaro.cbb.im.avc.event.ChatTalkChangeEvent;
import cn.com.pellaro.cbb.im.avc.support.FaceConversion;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.cbb.im.basic.inter.ImAppInterface;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.core.ImSendMessageManager;
import cn.com.pellaro.cbb.im.bis.util.Cache;
import cn.com.pellaro.cbb.im.bis.util.FileUtil;
import cn.com.pellaro.cbb.im.bis.util.ImageUtil;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.core.util.BitmapHelp;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * imvc  聊天功能
 */
public class ImChatTalkVModel {

	/**
	 * Used only by createNewSingleChat to create the one-to-one chat with the other user.
	 */
	private ChatManager chatManager;
	/**
	 * 当前页号
	 */
	private int currentPage = 1;
	/**
	 * 当前用户是否在群组中
	 */
	public boolean isCurrentUserExistChat = true;

	/**
	 * Assigned by getChatInfo. Almost every method dereferences it, so calling them before
	 * initData throws a NullPointerException.
	 */
	public Chat chat;
	/**
	 * Read once in initData from the application. Used to build draft and greeting preference keys
	 * and to tell the user's own records from others.
	 */
	private int loginUserId;
	/**
	 * Ordered oldest to newest. Older pages are inserted at the front and new or sent records are
	 * appended at the end. The adapter is built with this same list instance, so every change must
	 * be followed by a notify call.
	 */
	public LinkedList<ChatRecord> chatRecordList;
	/**
	 * Created in initChatRecordListData. It must exist before pause, the send methods or doReciver
	 * run.
	 */
	public ChatRecordListAdapter chatRecordListAdapter; // 聊天数据适配器
	/**
	 * Obtained in initData with the listener's context.
	 */
	private DBManager dbManager;
	/**
	 * Chat table name from getChatTableName. Every paging, delete, new-record and image query
	 * reads this table.
	 */
	private String table;

	/**
	 * Shared singleton that stores the record and talks to the server. Each send method passes it
	 * the chat, the user id and the membership flag.
	 */
	private ImSendMessageManager sendManager;

	/**
	 * Supplies the context, the activity holder (chat id, chat type, other user, forward payload)
	 * and the list-refresh callback.
	 */
	private ImChatTalkListener listener;

	/**
	 * Only stores the listener. No data is loaded until initData is called.
	 */
	public ImChatTalkVModel(ImChatTalkListener listener) {
		this.listener = listener;
	}

	// 恢复数据
	public static boolean isSending = false;
	/**
	 * Set by setPhotoPath before the camera opens, and read later by doPhotoHraph or continueSend.
	 * Being static, it survives the view model being recreated.
	 */
	static public String photoPath = "";// 发送拍照信息用的路径
	@SuppressWarnings("unused")
	private boolean isInChat = false;// 是否进入过聊天
	/**
	 * Set when a record arrives, when a member-change operation is received, or after a delete.
	 * pause posts ChatInfoChangedEvent once for it and clears it.
	 */
	private boolean isReceive = false;// 是否收到过新信息（接收、转发）

	/**
	 * The order of these steps matters. The single chat must be created before getChatInfo reads
	 * it from the database. chat must be loaded before failed records are marked and before the
	 * table is resolved. The adapter must exist before sendTransmitMessage appends forwarded
	 * messages.
	 */
	public void initData() {
		dbManager = DBManager.getDBManger(listener.getContext());
		chatManager = new ChatManager();
		loginUserId = ImApplication.getInstance().getLoginUserID();
		sendManager = ImSendMessageManager.getInstance();
		// 如果是直接单聊，则新建单聊
		isSinglechat();
		// Also registers the loaded chat as the application's current chat.
		getChatInfo();

		// 更新当前群组中发送失败的聊天记录
		dbManager.upChatRecordToFail(chat);
		// :获取聊天记录 初始化主界面
		initChatRecordListData();
		// 加载界面线程
		InitDataAsy();
		// 点击消息页面消息列表转发按钮之后
		sendTransmitMessage();

		// Runs last so the membership flag reflects the loaded chat type.
		getCurrentUserExistChat();

	}

	/**
	 * 
	 * <p>判断用户是否在当前的群组说过话<p>
	 * @return  boolean 
	 */
	public boolean isLoginUserSpoken() {
		// Passes the current chat id and the login user id to the database check.
		return dbManager.isLoginUserSpoken(chat.getChatId(), loginUserId);
	}

	/**
	 * 
	 * <p>根据配置信息判断是否是进入群组第一次想欢迎语<p>
	 * @return  boolean 
	 */
	public boolean isinitSayHello() {
		// Returns true at most once per chat and user. The preference key is chatId +
		// "initSayHello" + userId, for example chat 12 and user 7 give "12initSayHello7". It is
		// true only when that flag is still 0 and the user has no record in the chat, and the flag
		// is then set to 1. Any exception leaves the result false.
		boolean isSayHello = false;
		int isinitSayHello = SharedPreferencesUtil.getPreferenceIntData(listener.getContext(), chat
				.getChatId() + "initSayHello" + loginUserId, 0);
		if (isinitSayHello == 0) {
			try {
				if (!isLoginUserSpoken()) {
					isSayHello = true;
					SharedPreferencesUtil.getPreferenceIntData(listener.getContext(), chat.getChatId()
							+ "initSayHello" + loginUserId, 0);
					SharedPreferencesUtil.setPreferenceIntData(listener.getContext(), chat.getChatId()
							+ "initSayHello" + loginUserId, 1);
				}
			} catch (Exception e) {
			}
		}

		return isSayHello;
	}

	/**
	 * 
	 * <p>点击消息页面消息列表转发按钮之后<p>
	 */
	private void sendTransmitMessage() {
		// The flag is set by the caller and cleared below even when the send throws, so a forward
		// is attempted at most once per screen entry.
		if (listener.getActivityHolder().isStartSendMessage) {
			try {
				// 普通发送
				if (MediaType.IMG.stringValue().equals(listener.getActivityHolder().messageMediaType)) {
					// 图片（相册中的图片）转发（消息列表中的图片最多只转发一张，存为PhotoInfo对象，图片在相册中的路径；其他地方的图片转发则不会传递转发内容）
					PhotoInfo photoInfo = getTransmitMessagePhotoInfo(listener.getActivityHolder().message);
					// A message that is neither a PhotoInfo nor a String gives null here, and only
					// a toast is shown.
					if (photoInfo != null) {
						sendPicMessage(photoInfo);
					} else {
						ToastUtil.showToast(BaseApplication.context().getResources().getString(R.string.cbb_im_msg_null));
					}
				} else if (MediaType.TEXT.stringValue().equals(listener.getActivityHolder().messageMediaType)) {
					// 文字转发
					sendTextMessage((String) listener.getActivityHolder().message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 将状态清除
			listener.getActivityHolder().isStartSendMessage = false;
		}
	}

	/***
	 *<p>获取进入聊天界面后的需要分享的图片（存在相册中的图片路径）</p>
	 * @param message 转发的内容
	 * @return 图片信息
	 */
	private PhotoInfo getTransmitMessagePhotoInfo(Object message) {
		PhotoInfo photoInfo = null;
		if (message != null) {
			try {
				// 从相册跳转过来需要转发图片
				if (message instanceof PhotoInfo) {
					photoInfo = (PhotoInfo) message;
				} else if (message instanceof String) {
					photoInfo = new PhotoInfo();
					photoInfo.setPath_file((String) message);
					photoInfo.setPath_absolute(((String) message).replaceFirst("file:///", ""));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return photoInfo;
	}

	/**
	 * Starts the map SDK initialization on a separate thread so the screen setup does not wait for
	 * it. A failure is only printed.
	 */
	private void InitDataAsy() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 实例化展示位置信息的地图
				try {
					SDKInitializer.initialize(BaseApplication.context());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 
	 * <p>:获取聊天记录 初始化主界面<p>
	 * @return  void 
	 */
	private void initChatRecordListData() {
		// Loads page 1 of 20 records with filter -1. Afterwards currentPage is 2, so the next
		// pull-to-refresh asks for page 2.
		table = dbManager.getChatTableName(chat);
		chatRecordList = dbManager.getAllItems(table, currentPage, 20, -1);
		currentPage++;
		// The adapter holds the same list object, so later changes to chatRecordList need only a
		// notify call.
		chatRecordListAdapter = new ChatRecordListAdapter(listener.getContext(), chat, chatRecordList, listener.getChatDialogueEventCallBack());
		chatRecordListAdapter.setChat(chat);
	}

	/**
	 * 
	 * <p>个人名片的单聊</p>   
	 * @return ChatUser    返回类型 
	 */
	public ChatUser getAnotherUser() {

		// Never returns null. An unknown other user yields an empty ChatUser, so callers must
		// expect empty fields.
		ChatUser chatuser = ImApplication.getInstance().getChatUser(chat.getAnotherUser());

		if (chatuser == null) {
			chatuser = new ChatUser();
		}
		return chatuser;

	}

	/**
	 * If an earlier camera send threw and set isSending, the photo at photoPath is sent again
	 * here.
	 */
	public void resume() {
		// 回显事否存在于聊天讨论组
		getCurrentUserExistChat();
		// 异步读取表情
		FaceConversion.getInstace().asynchronousFileText(listener.getContext());
		if (isSending) {
			continueSend();
		}

	}

	/**
	 * 
	 * <p>恢复数据<p>
	 * @return  void 
	 */
	private void continueSend() {
		// The flag is cleared before the retry, so the same photo is retried at most once per
		// failure.
		try {
			// 全局变量清零，释放内存
			isSending = false;
			// 继续执行拍照的图片信息
			if (!StringUtils.isNullOrEmpty(photoPath)) {
				File file = new File(photoPath);
				if (!file.exists()) {
					ToastUtil.showToast(BaseApplication.context().getResources().getString(R.string.cbb_im_no_file));
				} else {
					PhotoInfo photoInfo = new PhotoInfo();
					photoInfo.setPath_file("file:///" + file.getAbsolutePath());
					photoInfo.setPath_absolute(file.getAbsolutePath());
					sendPicMessage(photoInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * <p>发送位置返回处理<p>
	 * @return  void 
	 */
	public void doPositionBack(Intent data) {
		// Copies the location screen's extras into a MsgInfo and sends it. data must not be null,
		// because it is read without a check.
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setA_longitude(data.getStringExtra("longitude"));
		msgInfo.setA_latitude(data.getStringExtra("latitude"));
		msgInfo.setA_level(data.getStringExtra("level"));
		msgInfo.setAddress(data.getStringExtra("address"));
		msgInfo.setA_path(data.getStringExtra("filePath"));
		sendPositionMessage(msgInfo);// 发送位置信息

	}
	/**
	 * 
	 * <p>录像返回的处理<p>
	 * @return  void 
	 */
	public void doTackVideoBack(Intent data) {
		// The duration extra defaults to 1 and is clamped to 1 to 10 seconds. For example, 15
		// becomes 10, and 10 * 1000 = 10000 ms is sent.
		if (data != null) {
			// 获取到录像存储地址
			String videoPath = data.getStringExtra("MediaPath");
			// 录像缩略图
			String videoThumbPath = data.getStringExtra("ImageThumbPath");
			// 录像时间
			int duration = data.getIntExtra("VideoDuration", 1);
			// 若录像时间大于10秒
			if (duration > 10) {
				duration = 10;
			} // 若录像时间小于1秒
			else if (duration < 1) {
				duration = 1;
			}
			long videoPlayTime = duration;
			// 获取录像的文件地址
			String videoFilePath = null;
			// A null or empty MediaPath ends the method with a toast and nothing is sent.
			if (!StringUtils.isNullOrEmpty(videoPath)) {
				// 删除已发送成功的录像
				FileUtil.deleteFile(videoFilePath);
				// 删除缩略图
				FileUtil.deleteFile(videoThumbPath);
				videoFilePath = videoPath;

			} else {
				ToastUtil.showToast(R.string.vedio_file_path_not_exist);
				return;
			}

			if (StringUtils.isNullOrEmpty(videoFilePath)) {
				ToastUtil.showToast(R.string.vedio_file_path_not_exist);
				return;
			}
			File videoFile = new File(videoFilePath);

			// The path must name an existing regular file. A directory or a missing file shows a
			// toast instead.
			if (!videoFile.exists() || !videoFile.isFile()) {
				ToastUtil.showToast(BaseApplication.context().getResources().getString(R.string.cbb_im_no_video_file_address));
				return;
			}
			sendVideoMessage(videoFile, videoPlayTime * 1000);
		}
	}

	/**
	 * 
	 * <p>选择文件返回的处理</p>  
	 * @param   data 选择文件返回的意图
	 * @return void    返回类型 
	 */
	public void doSelectFileBack(Intent data) {
		// Resolves the picker's Uri to a file-system path with FileUtil.getPath, strips a file
		// prefix with splitFlie, and sends it as a file message. A null or empty path only shows a
		// toast.
		Uri uri = data.getData();
		String flieUrl = FileUtil.getPath(listener.getContext(), uri);

		if (StringUtils.isNullOrEmpty(flieUrl)) {
			ToastUtil.showToast(BaseApplication.context().getString(R.string.cbb_im_file_url_error));
		} else {
			flieUrl = splitFlie(flieUrl);
			File file = new File(flieUrl);
			sendFileMessage(file);
		}
	}
	/**
	 * 
	 * <p>健资款等界面跳转而来<p>
	 * @return  void 
	 */
	public void doRedPacketsBack(Intent data) {
		
	}
	
	 

	/**
	 * Only changes paths that contain "file". It keeps the text between the first and second
	 * colon, so "file:/sdcard/a.txt" becomes "/sdcard/a.txt". A path with no colon is returned
	 * unchanged.
	 */
	public String splitFlie(String flieUrl) {
		if (flieUrl.indexOf("file") != -1) {
			String[] split = flieUrl.split(":");
			if (split.length >= 2) {
				flieUrl = split[1];
			}
		}
		return flieUrl;
	}

	/**
	 * 
	 * <p>有些照片被旋转十几过，这里进行纠正</p>  
	 * @param   photoPicPath 图片地址
	 * @return void    返回类型 
	 */
	private void rotaingImageView(Context context, String photoPicPath) {
		try {
			// 有些照片被旋转十几过，这里进行纠正
			int readPictureDegree = BitmapHelp.getPicRotate(photoPicPath);
			if (readPictureDegree != 0) {
				if (photoPicPath != null && photoPicPath.startsWith("file:///")) {
					photoPicPath = photoPicPath.replaceFirst("file:///", "");
				}
				Bitmap bitmap = BitmapHelp.fitSizeImg(photoPicPath);
				Bitmap bitmap2 = BitmapHelp.reviewPicRotate(bitmap, photoPicPath);
				ImageUtil.saveBitmapToFile(bitmap2, photoPicPath);
				Cache.removeCache(Cache.TYPE.BASE_CHAT_ACTIVITY, photoPicPath);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * <p>拍照返回</p>
	 * @return void    返回类型 
	 */
	public void doPhotoHraph() {
		/* 拍照的照片不是原图，访问是方向不对，这里处理下 */
		rotaingImageView(listener.getContext(), photoPath);
		// Runs after the rotation fix so the corrected file is sent. If sending throws, isSending
		// is set so that resume calls continueSend and retries the photo at photoPath.
		try {
			File file = new File(photoPath);
			if (!file.exists()) {
				ToastUtil.showToast(BaseApplication.context().getResources().getString(R.string.cbb_im_no_file));
			} else {
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setPath_file("file:///" + file.getAbsolutePath());
				photoInfo.setPath_absolute(file.getAbsolutePath());
				// 发送拍照信息
				sendPicMessage(photoInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// 全局变量置为true，发送状态
				isSending = true;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			TLog.w("内存不足，聊天页面重启了...");
			// 内存不足，聊天页面重启了
			return;
		}
	}

	/**
	 * Stops voice playback first. It then marks all records read: for a single chat only when
	 * records are loaded, and for other chats always. Only NumberFormatException is caught.
	 */
	public void pause() {
		// 在停止的时候停止播放录音
		chatRecordListAdapter.pause();

		try {
			if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
				if ( (chatRecordList != null) &&(chatRecordList.size() > 0 ) ) {
					// The two strings returned by getTableFromChat are passed unchanged to
					// updateChatAllRecordReaded.
					String s[] = dbManager.getTableFromChat(listener.getContext(), chat);
					dbManager.updateChatAllRecordReaded(s[0], s[1]);
				}
			} else {
				String s[] = dbManager.getTableFromChat(listener.getContext(), chat);
				dbManager.updateChatAllRecordReaded(s[0], s[1]);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Posts one ChatInfoChangedEvent for all the changes seen since the last pause.
		if (isReceive) {
			EventBus.getDefault().post(new ChatInfoChangedEvent());
			isReceive = false;
		}

	}
	/**
	 * Clears the current chat that getChatInfo registered.
	 */
	public void destroy() {
		ImApplication.getInstance().setCurrentChat(null);
	}

	/**
	 * Drafts are keyed per user. A single chat uses otherUser_loginUserId, for example "35_7", and
	 * other chats use chatId_loginUserId. getDraftText must build the same keys.
	 */
	public void saveDraft(String et_sendmessage_text) {
		try {
			if (listener.getActivityHolder().chatGroupType == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {// 单聊保存草稿
				SharedPreferencesUtil.setPreferenceData(listener.getContext(), listener.getActivityHolder().anotherUser + "_"
																+ loginUserId, et_sendmessage_text);
			} else {
				SharedPreferencesUtil.setPreferenceData(listener.getContext(), chat.getChatId() + "_" + loginUserId, et_sendmessage_text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * <p>刷新群组聊天信息<p>
	 * @return  void 
	 */
	private void getChatInfo() {
		// Chooses the source by chat type: a single chat by the other user, an admin chat by the
		// other user when ImAppManager.IsManagerFirst() holds, and otherwise by chat id.
		if (listener.getActivityHolder().chatGroupType == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
			chat = dbManager.getSingleChat(listener.getActivityHolder().anotherUser);
		} else if ((listener.getActivityHolder().chatGroupType == ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue())
				&& (ImAppManager.IsManagerFirst())) {
			chat = dbManager.getAdminChat(listener.getActivityHolder().anotherUser);
		} else {
			chat = dbManager.getChatById(listener.getActivityHolder().chatId);
			// A chat whose name equals the cbb_im_not_setting placeholder is shown with a name
			// built from its member ids. Only the in-memory Chat is changed here.
			if (BaseApplication.context().getResources().getString(R.string.cbb_im_not_setting).equals(chat.getChatName())) {
				chat.setChatName(dbManager.pinChatName(chat.getUserIdList()));
			}
		}
		// Registers this chat globally; destroy resets it to null.
		ImApplication.getInstance().setCurrentChat(chat);
	}

	/**
	 * Returns "" when no draft was saved under the matching key.
	 */
	public String getDraftText() {
		String draftText = "";
		if (listener.getActivityHolder().chatGroupType == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {// 单聊草稿
			draftText = SharedPreferencesUtil.getPreferenceData(listener.getContext(), listener.getActivityHolder().anotherUser
					+ "_" + Integer.toString(loginUserId), "");
		} else {
			draftText = SharedPreferencesUtil.getPreferenceData(listener.getContext(), chat.getChatId() + "_" + loginUserId, "");
		}
		return draftText;
	}

	/**
	 * Compares the chat's admin id with the application's login user id.
	 */
	public boolean isChatAdmin() {
		return (chat.getChatAdminId() == ImApplication.getInstance().getLoginUserID());
	}

	/**
	 * 
	 * <p>下拉刷新聊天记录读取更多</p>  
	 * @return void    返回类型 
	 */
	public void refreshChatRecordListData() {
		// 每页20条数据
		if (currentPage <= 20) {
			// currentPage is at least 2 here, so pages 2 through 20 can be fetched. Together with
			// page 1 that caps history at 20 pages of 20, which is 400 records. After that the
			// listener always gets -1.
			LinkedList<ChatRecord> moreData = dbManager.getAllItems(table, currentPage, 20, getFilterChatRecordMessageType());
			if (moreData != null && moreData.size() > 0) {
				// Older records go in front, so the list stays ordered oldest to newest.
				chatRecordList.addAll(0, moreData);
				// The page number moves on only when data came back, so an empty result is asked
				// for again on the next pull.
				currentPage++;
				chatRecordListAdapter.notifyDataSetInvalidated();
				// 将下拉进度置为完成状态
				listener.notifyRefreshChatListView(moreData.size());
			} else {
				// 将下拉进度置为完成状态
				listener.notifyRefreshChatListView(-1);
			}
		} else {
			listener.notifyRefreshChatListView(-1);
		}
	}

	/**
	 * 
	 * <p>获取过滤聊天记录的消息的类型</p>
	 * @return int    返回类型 
	 */
	private int getFilterChatRecordMessageType() {
		// Fixed chats pass 1 and every other type passes -1. The database query decides what each
		// value filters.
		int filterWhere = -1;
		if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()) {
			filterWhere = 1;
		}
		return filterWhere;
	}

	/**
	 * Any call marks isReceive, so the next pause posts a refresh event. Operation names are
	 * matched by substring, and a matching name is treated as a membership or name change instead
	 * of a new message.
	 */
	public void doReciver(String operationType) {
		try {
			isReceive = true;
			if (operationType != null
					&& ((operationType.indexOf("synchRemoveUsers") != -1) || (operationType.indexOf("synchChatGroup") != -1)
							|| (operationType.indexOf("synchChatGroupName") != -1) || (operationType.indexOf("synchAddUsers") != -1))) {
				// 是否存在于当前讨论组被踢，被禁言，解禁禁言，讨论组被删，讨论组名称改变，被添加进讨论组
				getCurrentUserExistChat();
				EventBus.getDefault().post(new ChatInfoChangedEvent());
			} else {
				// Reads records newer than the id of the last loaded record, or from "0" when the
				// list is empty, and appends them in the order returned.
				List<ChatRecord> recordList = dbManager.getNewChatRecord(table,
						chatRecordList.size() > 0 ? Integer.toString(chatRecordList.get(chatRecordList.size() - 1).getId()) : "0",
						getFilterChatRecordMessageType());
				for (ChatRecord chatRecord : recordList) {
					chatRecordList.addLast(chatRecord);
				}
				// 通知adapter自动滑动到列表的最后一条数据
				chatRecordListAdapter.setChat(chat);
				// While the user is scrolled back in history, the adapter is invalidated instead
				// of changed.
				if (chatRecordListAdapter.isViewHistory()) {
					chatRecordListAdapter.notifyDataSetInvalidated();
				} else {
					chatRecordListAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * <p>转发接收<p>
	 * @return  void 
	 */
	public void forwardReciver(ChatRecord chatRecord){
		// Ignores records from other chats. Otherwise it copies the send state onto the first
		// loaded record with the same id. A record that is not loaded is not added.
		if (chat.getChatId() == chatRecord.getChatid()) {
			Iterator<ChatRecord> iterator = chatRecordList.iterator();
			while (iterator.hasNext()) {
				ChatRecord next = (ChatRecord) iterator.next();
				if (next.getId() == chatRecord.getId()) {
					next.setSendState(chatRecord.getSendState());
					chatRecordListAdapter.notifyDataSetInvalidated();
					break;
				}
			}
		}

	}
	/** 
	 * 创建单聊讨论组
	 */
	public boolean createNewSingleChat(String anotherUser) {
		// Passes the login user and the other user to ChatManager. The boolean result is returned
		// unchanged.
		return chatManager.createNewSingleChat(loginUserId, anotherUser);
	}
	/**
	 * 
	 * <p>设置照片拍照的保存路径<p>
	 * @return  void 
	 */
	public void setPhotoPath(){
		// Builds a unique file name from the send image folder and the current time in
		// milliseconds. It must be called before the camera starts, because doPhotoHraph and
		// continueSend read photoPath.
		photoPath = LocalDirUtil.getMediaSavePath(MediaType.IMG, LocalDirUtil.FolderName.SEND) + System.currentTimeMillis()+".img";
	}
	/**
	 * 
	 * <p>长按删除聊天记录</p>   
	 * @param   chatRecord
	 * @return boolean 是否删除成功
	 */
	public boolean deleteChatRecord(ChatRecord chatRecord){
		// The record is deleted in the database, the chat's last-message state is updated, and
		// then the record is removed from the list. isReceive is set so pause tells other screens.
		// Any exception is logged and gives false.
		try {
			 dbManager.delChatRecord(chatRecord.getId(), table);
             dbManager.upTheLastState(chat, table);
             chatRecordList.remove(chatRecord);
             chatRecordListAdapter.notifyDataSetChanged();
             isReceive = true;
             return true;
        } catch (Exception e) {
        	TLog.e(e.getMessage());
        	return false;
        }
	}
	/**
	 * position is an out parameter. position[0] receives the index of chatRecord among the image
	 * records, or -1. The method returns null when there are no image records.
	 */
	public PhotoSerializable getPreviewPhotoSerializable(ChatRecord chatRecord , Integer[] position){
		PhotoSerializable photoSer = null;
		// 获取当前聊天分组中发送的所有图片的信息
		List<ChatRecord> chatRecordImageList = dbManager.getChatRecordImage(table, String.valueOf(chatRecord.getSendUser()));
		// 当前选中图片在列表中的位置
		position[0] = getIndex(chatRecordImageList, chatRecord);
		String baseUrl = ImApiManager.getDownLoadServerAddr();
		if ((chatRecordImageList != null)&&(chatRecordImageList.size() > 0)) {
			List<PhotoInfo> list = new ArrayList<PhotoInfo>();
			// 生成图片信息的对象
			PhotoInfo photoInfo = null;
			for (ChatRecord chatRecord2 : chatRecordImageList) {
				try {
				photoInfo = new PhotoInfo();
				// 如果记录的发送人等于登录人
				if (loginUserId == chatRecord2.getSendUser()) {
					String imagePath = null;
					try {
						MsgInfo json2msgInfo = JSON.parseObject(chatRecord2.getContent(), MsgInfo.class);
						// 获取压缩图片的本地地址
						imagePath = json2msgInfo.getI_localPath();
					} catch (Exception e) {
						imagePath = chatRecord2.getContent();
					}
					// 设置图片的路径
					photoInfo.setPath_file(imagePath);
					if (imagePath != null && imagePath.startsWith("file:///")) {
						imagePath = imagePath.replaceFirst("file:///", "");
					}
					photoInfo.setPath_absolute(imagePath);

				} else {
					String imagePath = null;
					try {
						MsgInfo json2msgInfo = JSON.parseObject(chatRecord2.getContent(), MsgInfo.class);
						// 获取原图图片的服务器地址
						imagePath = json2msgInfo.getI_pathId();
					} catch (Exception e) {
						imagePath = chatRecord2.getContent();
					}
					// Other users' images are loaded from the download server, for example a
					// pathId "abc" becomes baseUrl + "abc_com.pic".
					imagePath = baseUrl + imagePath + "_com" + ".pic";
					// 设置图片的路径
					photoInfo.setPath_file(imagePath);
					photoInfo.setPath_absolute(imagePath);
				}
				list.add(photoInfo);
				} catch (Exception e) {
					// An entry that fails is left out, so indexes in the list can shift from the
					// records.
					e.printStackTrace();
				}
			}
			photoSer = new PhotoSerializable();
			// 传递图片信息的集合并启动预览
			photoSer.setList(list);
		}
		return photoSer;
	}
	/**
	 * 
	 * <p>获取当前列表中下标<p>
	 * @return int    下标，未找到时为-1 
	 */
	public int getIndex(List<ChatRecord> list, ChatRecord chatRecord) {
		// Linear search that matches by record id rather than object identity, so a reloaded copy
		// of a record is still found.
		int position = -1;
		for (int i = 0; i < list.size(); i++) {
			ChatRecord chatRecord2 = list.get(i);
			if (chatRecord2.getId() == chatRecord.getId()) {
				position = i;
				break;
			}
		}
		return position;
	}
	/**
	 * Looks the record up in the loaded chatRecordList.
	 */
	public int getIndex(ChatRecord chatRecord){
		return getIndex(chatRecordList, chatRecord);
	}
	/**
	 * 
	 * <p>选择照片返回的处理</p>
	 * 
	 * @param data
	 *            该意图的包裹中含有选择的图片信息.
	 * @return void 返回类型
	 */
	public void doSelectPhoto(Intent data) {
		// 使用序列化方式获取发送的图片信息的集合
		if (data != null) {
			// Reads the PhotoSerializable stored under the "list" extra and sends each photo as
			// its own message. A missing extra or a failed cast sends nothing.
			try {
				PhotoSerializable photoSerializable = (PhotoSerializable) data.getSerializableExtra("list");
				if (photoSerializable != null) {
					if (photoSerializable.getList() != null) {
						List<PhotoInfo> photolist = photoSerializable.getList();
						if (photolist != null) {
							sendPicMessage(photolist);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * <p>滑动操作，推荐给好友</p>
	 * @param phoneList
	 */
	public void recommend(String phoneList){
		// Fills the login user's name into the im_commended template and hands the phone list to
		// the app interface, with modelHandler as its handler.
		ChatUser dbUserByUserId = ImApplication.getInstance().getChatUser(Integer.toString(loginUserId));
		String content = BaseApplication.resources().getString(R.string.im_commended);
		content = String.format(content, dbUserByUserId.getUsername());
		ImApplication.getInstance().getImAppInterfaceObject().addRecommend(listener.getContext(), modelHandler, true, phoneList, content, loginUserId);
	}
	@SuppressLint("HandlerLeak")
	protected Handler modelHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * <p>打开用户信息</p>  
	 * @param   chatRecord 
	 * @return void    返回类型 
	 */
	public void openUserDetilePage(Context context, ChatRecord chatRecord) {
		// Does nothing for a null record or when no ImAppInterface is registered.
		if (chatRecord != null) {
			ImAppInterface imAppInterface = ImApplication.getInstance().getImAppInterfaceObject();
			if (imAppInterface != null) {
				imAppInterface.openUserDetilePage(context, Integer.toString(chatRecord.getSendUser()));
			}
		}
	}

	/**
	 * 
	 * <p>根据发送人Id获取发送人的姓名</p>  
	 * @param   chatRecord 
	 * @return String    发送人的姓名 
	 */
	public String getChatRecordSendUserName(Context context, ChatRecord chatRecord) {
		// Returns "" for an unknown sender, a null user name or any lookup error.
		String name = "";
		try {

			ChatUser dbUserByUserId = ImApplication.getInstance().getChatUser(Integer.toString(chatRecord.getSendUser()));
			if (dbUserByUserId != null) {
				name = dbUserByUserId.getUsername() == null ? "" : dbUserByUserId.getUsername();
			}
		} catch (Exception e) {
			TLog.e(e.getMessage());
		}
		return name;
	}
	/**
	 * 
	 * <p>获取上一条消息</p>
	 * 
	 * @param position
	 *            当前消息在列表中的下标
	 * @return ChatRecord 上一条消息
	 */
	public ChatRecord getPrevChatRecord(int position) {
		// Position 0 and negative positions return null. A position beyond the list size throws
		// from LinkedList.get.
		if (position > 0) {
			return  chatRecordList.get(position - 1);
		} else {
			return null;
		}
	}
	/**
	 * 音频消息发送
	 * @param file
	 * @param duration
	 */
	public  ChatRecord sendVoiceMessage(File file,long duration){
		// Success and error replies refresh the adapter so the updated send state is drawn.
		// Failure and no-data replies do nothing.
		ApiCallBackSimple<APIProtocolFrame<ChatRecord>> modelCallBack = new ApiCallBackSimple<APIProtocolFrame<ChatRecord>>() {
			@Override
			public void onFailure(HttpException exception,
								  String s) {
			}
			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<ChatRecord> apiProtocolFrame) {
				chatRecordListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onProtocolNoData(Object o) {

			}

			@Override
			public void onProtocolErrorData(Object o) {
				chatRecordListAdapter.notifyDataSetChanged();
			}
		};
		 // The record is appended before the server answers. Callers get null and must use
		 // chatRecordList to reach it.
		 ChatRecord chatRecord = sendManager.sendVoiceMessage(null, modelCallBack, isCurrentUserExistChat, loginUserId, chat, file, duration);
		 chatRecordList.add(chatRecord);
		 chatRecordListAdapter.notifyDataSetChanged();
		 isInChat = true;
		return null;
	}
	/**
	 * <p>发送位置消息</p>
	 * @param msgInfo 位置信息
	 */
	public  ChatRecord sendPositionMessage(MsgInfo msgInfo){
		ApiCallBackSimple<APIProtocolFrame<ChatRecord>> modelCallBack = new ApiCallBackSimple<APIProtocolFrame<ChatRecord>>() {
			@Override
			public void onFailure(HttpException exception,
								  String s) {
			}
			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<ChatRecord> apiProtocolFrame) {
				chatRecordListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onProtocolNoData(Object o) {

			}

			@Override
			public void onProtocolErrorData(Object o) {
				chatRecordListAdapter.notifyDataSetChanged();
			}
		};
		ChatRecord chatRecord = sendManager.sendPositionMessage(null, modelCallBack, isCurrentUserExistChat, loginUserId, chat, msgInfo);
		chatRecordList.add(chatRecord);
		chatRecordListAdapter.notifyDataSetChanged();
		isInChat = true;
		return null;
	}
	/**
	 * <p>发送文件消息</p>
	 * @param  file    文件
	 */
	public  ChatRecord sendFileMessage(File file){
		// The file size is sent as the byte count written as a string.
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setF_path(file.getAbsolutePath());
		msgInfo.setF_name(file.getName());
		msgInfo.setF_size(String.valueOf(file.length()));
		return sendMediaMessage(msgInfo, file, MediaType.FILE);
	}
	/**
	 * <p>发送视频消息</p>
	 * @param videoFile 视频文件
	 * @param videoFileTime 视频时长
	 */
	public  ChatRecord sendVideoMessage(File videoFile,long videoFileTime){
		// videoFileTime is in milliseconds, as doTackVideoBack passes seconds * 1000.
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setM_path(videoFile.getAbsolutePath());
		msgInfo.setM_dration(String.valueOf(videoFileTime));
		return sendMediaMessage(msgInfo, videoFile, MediaType.VIDEO);
	}

	/** 上传文件或视频后发送,在聊天列表里显示 */
	private ChatRecord sendMediaMessage(MsgInfo msgInfo, File file, MediaType mediaType) {
		// Used by the file and video sends. Unlike most sends here, it returns the new record.
		ApiCallBackSimple<APIProtocolFrame<ChatRecord>> modelCallBack = new ApiCallBackSimple<APIProtocolFrame<ChatRecord>>() {
			@Override
			public void onFailure(HttpException exception, String s) {
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<ChatRecord> apiProtocolFrame) {
				chatRecordListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onProtocolNoData(Object o) {
			}

			@Override
			public void onProtocolErrorData(Object o) {
				chatRecordListAdapter.notifyDataSetChanged();
			}
		};
		ChatRecord chatRecord = sendManager.sendMediaMessage(null, modelCallBack, isCurrentUserExistChat, loginUserId, chat, msgInfo, file, mediaType);
		chatRecordList.add(chatRecord);
		chatRecordListAdapter.notifyDataSetChanged();
		isInChat = true;
		return chatRecord;
	}
	
	/**
	 * <p>发送图片消息</p>
	 * @param photoList 图片信息
	 */
	public  ChatRecord sendPicMessage(PhotoInfo photoList){
		// Sends one image and appends its record at once. Callers get null.
		ApiCallBackSimple<APIProtocolFrame<ChatRecord>> modelCallBack = new ApiCallBackSimple<APIProtocolFrame<ChatRecord>>() {
			@Override
			public void onFailure(HttpException exception,
								  String s) {
			}
			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<ChatRecord> apiProtocolFrame) {
				chatRecordListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onProtocolNoData(Object o) {

			}

			@Override
			public void onProtocolErrorData(Object o) {
				chatRecordListAdapter.notifyDataSetChanged();
			}
		};
		ChatRecord chatRecord = sendManager.sendPicMessage(null, modelCallBack, isCurrentUserExistChat, loginUserId, chat, photoList);
		chatRecordList.add(chatRecord);
		chatRecordListAdapter.notifyDataSetChanged();
		isInChat = true;
		return null;
	}
	/**
	 * 
	 * <p>点击相册发送多张照片<p>
	 * @return  void 
	 */
	public void sendPicMessage(List<PhotoInfo> photoList){
		// Each photo becomes its own message and record, in the list's order.
		for (PhotoInfo photoInfo : photoList) {
			sendPicMessage(photoInfo);
		}
	}
	
	/**
	 * 
	 * <p>发送URL消息<p>
	 */
	public ChatRecord sendUrlMessage(String url) {
		// Same flow as the other sends, but through sendURLMessage.
		ApiCallBackSimple<APIProtocolFrame<ChatRecord>> modelCallBack = new ApiCallBackSimple<APIProtocolFrame<ChatRecord>>() {
			@Override
			public void onFailure(HttpException exception,
								  String s) {
			}
			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<ChatRecord> apiProtocolFrame) {
				chatRecordListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onProtocolNoData(Object o) {

			}

			@Override
			public void onProtocolErrorData(Object o) {
				chatRecordListAdapter.notifyDataSetChanged();
			}
		};
		ChatRecord chatRecord = sendManager.sendURLMessage(null, modelCallBack, isCurrentUserExistChat,
				loginUserId, chat, url);
		chatRecordList.add(chatRecord);
		chatRecordListAdapter.notifyDataSetChanged();
		isInChat = true;
		return null;
	}
	/**
	 * 发送红包消息
	 * @param packetsContent 红包内容
	 * @param  redPacketsId  红包ID
	 */
	public  ChatRecord sendRedPacketsMessage(String packetsContent, String redPacketsId){ 
		// Sends the red-packet content and id. Callers get null.
		ApiCallBackSimple<APIProtocolFrame<ChatRecord>> modelCallBack = new ApiCallBackSimple<APIProtocolFrame<ChatRecord>>() {
			@Override
			public void onFailure(HttpException exception,
								  String s) {
			}
			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<ChatRecord> apiProtocolFrame) {
				chatRecordListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onProtocolNoData(Object o) {

			}

			@Override
			public void onProtocolErrorData(Object o) {
				chatRecordListAdapter.notifyDataSetChanged();
			}
		};
		 ChatRecord chatRecord = sendManager.sendRedPacketsMessage(null, modelCallBack, isCurrentUserExistChat, loginUserId, chat, packetsContent, redPacketsId);
		 chatRecordList.add(chatRecord);
		 chatRecordListAdapter.notifyDataSetChanged();
		 isInChat = true;
		return null;
	}
	
	/**
	 * 重新发送消息
	 */
	public  ChatRecord reSendMessage(ChatRecord chatRecord, int i){
			// The old record is removed from the list and the store first. It is then sent again
			// by type as a new record at the end of the list. File records are removed but not
			// resent.
			chatRecordList.remove(chatRecord);
			sendManager.delChatRecord(chat, chatRecord);
			// 普通发送
			if (MediaType.TEXT.stringValue().equals(chatRecord.getMessageMediaType())) {
				// 将从数据库读取出来的信息转化为MsgInfo对象
				 MsgInfo  msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
				String content = msgInfo.getT_value();
				 sendTextMessage(content); 
			} else if (MediaType.IMG.stringValue().equals(chatRecord.getMessageMediaType())) {
				// 从点对点聊天中重发则从数据库中取信息
				String imagePath = null;
				try {
					MsgInfo json2msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
					// 获取图片的路径
					imagePath = json2msgInfo.getI_localPath();
				} catch (Exception e) {
					imagePath = chatRecord.getContent();
				}
				File file = new File(splitFlie(imagePath));
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setPath_file("file:///" + file.getAbsolutePath());
				photoInfo.setPath_absolute(file.getAbsolutePath());
				sendPicMessage(photoInfo);
			} else if (MediaType.VOICE.stringValue().equals(chatRecord.getMessageMediaType())) {
				MsgInfo json2msgInfo = null;
				String path = null;
				try {
					 json2msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
					// 获取语音的路径
					path = json2msgInfo.getV_path();
				} catch (Exception e) {
					path = chatRecord.getContent();
				}
				File file = new File(splitFlie(path));
				if (json2msgInfo != null) {
					// A voice record is resent only when its content parsed as JSON. The stored
					// duration must be a numeric string, or parseLong throws.
					sendVoiceMessage(file,Long.parseLong(json2msgInfo.getV_duration()));
				}
			} else if (MediaType.POSITION.stringValue().equals(chatRecord.getMessageMediaType())) {
				MsgInfo  msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
				sendPositionMessage(msgInfo);
			} else if (MediaType.FILE.stringValue().equals(chatRecord.getMessageMediaType())) {
				// 文件消息不在此处重发
			} 
			else if (MediaType.REDPACKETS.stringValue().equals(chatRecord.getMessageMediaType())) {
				MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
				sendRedPacketsMessage(msgInfo.getR_conetnt(), msgInfo.getR_id());
			}
		
		return null;
	}
	/**
	 * <p>发送文字消息</p>
	 * @param messageText 消息内容
	 * @return ChatRecord 发送的聊天消息
	 */
	public  ChatRecord sendTextMessage(String messageText){
		// Returns the appended record. sendTransmitMessage and reSendMessage both use this method.
		ApiCallBackSimple<APIProtocolFrame<ChatRecord>> modelCallBack = new ApiCallBackSimple<APIProtocolFrame<ChatRecord>>() {
			@Override
			public void onFailure(HttpException exception,
								  String s) {
			}
			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<ChatRecord> apiProtocolFrame) {
				chatRecordListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onProtocolNoData(Object o) {

			}

			@Override
			public void onProtocolErrorData(Object o) {
				chatRecordListAdapter.notifyDataSetChanged();
			}
		};
		 ChatRecord chatRecord = sendManager.sendTextMessage(null, modelCallBack, isCurrentUserExistChat, loginUserId, chat, messageText);
		 chatRecordList.add(chatRecord);
		 chatRecordListAdapter.notifyDataSetChanged();
		 isInChat = true;
		return chatRecord;
	}

	/**
	 * 
	 * <p>发送抢到红包的提醒消息</p>
	 * 
	 * @param sendId
	 *            发送人id
	 * @param redRemindNumber
	 *            (判断红包是否被抢完，为1时已抢完)
	 * @param luckId
	 *            抢到红包的ID
	 * @return ChatRecord 《参数1，参数2在该方法中没有做验证》
	 */
	public ChatRecord sendRedRemindMessage(int sendId, int redRemindNumber, final int luckId) {
		// Builds two texts: one shown to the picker and one shown to the packet's sender. When the
		// user picks their own packet, only the first is set and the second stays "".
		String redRemidContent = "";
		String sendRedRemidContent = "";
		ChatUser loginUser = ImApplication.getInstance().getChatUser(loginUserId);
		ChatUser sendUser = ImApplication.getInstance().getChatUser(sendId);

		// 红包信息接收端信息：xx你领取yy的红包,自己领取自己的数据为：你领取自己的红包
		// xxx领取你的红包
		// xxx你领取yy的红包
		if (loginUserId == sendId) {// 自己领取自己的红包
			redRemidContent = BaseApplication.context().getResources().getString(R.string.cbb_im_your_pickup_yourself_packet);
		} else {
			redRemidContent = BaseApplication.context().getResources().getString(R.string.cbb_im_your_pickup)
					+ (sendUser == null ? BaseApplication.context().getResources().getString(R.string.cbb_im_unknown)
							: sendUser.getUsername())
					+ BaseApplication.context().getResources().getString(R.string.cbb_im_packet);
			// 判断红包是否领完
			if (redRemindNumber == 1) {
				// 红包领完给发送看的提醒信息为：xx领取你的红包，你的红包已经发完了
				sendRedRemidContent = (loginUser == null ? BaseApplication.context().getResources().getString(R.string.cbb_im_unknown)
						: loginUser.getUsername())
						+ BaseApplication.context().getResources().getString(R.string.cbb_im_pickup_your_packet_over);
			} else {
				// 红包未领完给发送看的提醒信息为：xx领取你的红包
				sendRedRemidContent = (loginUser == null ? BaseApplication.context().getResources().getString(R.string.cbb_im_unknown)
						: loginUser.getUsername())
						+ BaseApplication.context().getResources().getString(R.string.cbb_im_pickup_your_packet);
			}
		}

		ChatRecord chatRecord = sendManager.sendRedRemindMessage(loginUserId, isCurrentUserExistChat, sendId, chat, redRemidContent,
				sendRedRemidContent, luckId);
		chatRecordList.add(chatRecord);
		chatRecordListAdapter.notifyDataSetInvalidated();
		isInChat = true;
		return chatRecord;
	}
	/**
	 * 
	 * <p>是否是单聊，如果是单聊新建单聊<p>
	 * @return  void 
	 */
	private void isSinglechat() {
		// 个人名片过来的单聊需要根据另一个人的id创建单聊
		if (listener.getActivityHolder().from != -1) {
			// 置为单聊类型
			listener.getActivityHolder().chatGroupType = ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue();
			// Runs only when the holder's from field is not -1. The holder's chat type is set to
			// single chat first, so getChatInfo then loads the single chat.
			createNewSingleChat(listener.getActivityHolder().anotherUser);
		}

	}

	/**
	 * 回显事否存在于聊天讨论组
	 */
	private void getCurrentUserExistChat() {
		// Only group types other than single, system and company admin are checked. For those
		// skipped types the flag keeps its previous value, which starts as true. chatId must parse
		// as an int.
		if ( (chat.getChatGroupType() != ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue())
				&& (chat.getChatGroupType() != ChatGroupType.CHAT_GROUPTYPE_0_SYS.getValue()) && (chat.getChatGroupType() != ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue())) {
			isCurrentUserExistChat = dbManager.isUser(Integer.parseInt(listener.getActivityHolder().chatId), Integer.toString(loginUserId));
		}
	}
	public void clear(){
		// Empties the shared list in place, so the adapter sees no rows.
		chatRecordList.clear();
		chatRecordListAdapter.notifyDataSetChanged();
	}
	public void refrashChat(){
        // Reloads chat from the database and registers it as current again. The records and the
        // table are not reloaded.
        getChatInfo();
	}
	
	public void sendEventBus(){
		// Posts ChatTalkChangeEvent when a message was sent on this screen or the chat is a single
		// chat, then clears isInChat. Any exception is ignored.
		try {
			// 如果是进入单聊则刷新群组会话页面
            if (isInChat) {
                EventBus.getDefault().post(new ChatTalkChangeEvent());
                isInChat = false;
            } else if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
                EventBus.getDefault().post(new ChatTalkChangeEvent());
                isInChat = false;
            }
		} catch (Exception  e) {
		}
	}
	
	/**
	 * 是否在聊天界面
	 * 
	 * */
	public void setIsInChat(boolean isInChat){
		// Lets the screen set or reset the flag that sendEventBus checks.
		this.isInChat = isInChat;
	}
}
