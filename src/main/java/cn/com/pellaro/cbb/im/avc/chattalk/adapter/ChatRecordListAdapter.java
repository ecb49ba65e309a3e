/*
 * Binds a list of chat records to list rows and picks one of several row layouts for each record.
 * getView asks getType for a key built from the record's message type, its media type and whether
 * the login user sent it. It then inflates the matching layout and pairs it with a holder object,
 * whose init and show methods fill the row in. The holder is stored on the row view as a tag, so a
 * recycled row can be shown again without inflating. Each bind also calls the shared video player
 * and records the position, which isViewHistory later compares with the row count.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ChatRecordItem;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_File_Left;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_File_Right;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Opinion;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Pic_Left;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Pic_Right;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Position_Left;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Position_Right;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_RED_Left;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_RED_Right;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_RedRemind;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Text_Left;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Text_Right;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_URL_Left;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_URL_Right;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Unknown_Left;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Video_Left;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Video_Right;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Voice_Left;
import cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem.ViewHolder_Voice_Right;
import cn.com.pellaro.cbb.im.avc.chattalk.support.ChatRecordListItemVideoPlayer;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.support.ImMemaryCache;
import cn.com.pellaro.sdk.core.util.TLog;

import java.util.List;

@SuppressLint({ "UseSparseArrays", "SimpleDateFormat", "InflateParams" })
public class ChatRecordListAdapter extends BaseAdapter {
	// Read once in the constructor; getType compares each record's sender with it to put the login
	// user's own messages on the right.
	private int loginUserId;
	private Context mcontext;
	private Chat chat;
	private List<ChatRecord> chatRecordList;
	private final String tag = "ChatRecordListAdapter";
	private LayoutInflater inflater;
	// Shared by all rows; getView calls play on it after every bind and pause releases it.
	private ChatRecordListItemVideoPlayer listItemVideoPlay;
	
	private ChatDialogueEventInterface callBack;
	// Position of the most recently bound row, updated at the end of each getView call.
	private int currentPosition;

	// Key under which the holder is stored on a row view; View.setTag(int, Object) accepts only
	// resource ids as keys, which is why a string resource id is used here.
	private final int TYPE = R.string.type;

	// Each row type is a distinct resource id, used only as an int to tell row types apart and
	// compared with == in getView.
	private final int TYPE_OPINION = R.string.type_opeation;
	private final int TYPE_UNKNOW_LEFT = R.string.type_unknow_left;
	private final int TYPE_TEXT_LEFT = R.string.type_text_left;
	private final int TYPE_TEXT_RIGHT = R.string.type_text_right;
	private final int TYPE_VOICE_LEFT = R.string.type_voice_left;
	private final int TYPE_VOICE_RIGHT = R.string.type_voice_right;
	private final int TYPE_PIC_LEFT = R.string.type_pic_left;
	private final int TYPE_PIC_RIGHT = R.string.type_pic_right;
	private final int TYPE_VIDEO_LEFT = R.string.type_video_left;
	private final int TYPE_VIDEO_RIGHT = R.string.type_video_right;
	private final int TYPE_POSITION_LEFT = R.string.type_position_left;
	private final int TYPE_POSITION_RIGHT = R.string.type_position_right;

	private final int TYPE_FILE_LEFT = R.string.type_file_left;
	private final int TYPE_FILE_RIGHT = R.string.type_file_right;

	private final int TYPE_URL_LEFT = R.string.type_url_left;
	private final int TYPE_URL_RIGHT = R.string.type_url_right;
	private final int TYPE_RED_LEFT = R.string.type_red_left;
	private final int TYPE_RED_RIGHT = R.string.type_red_right;
	private final int TYPE_REDREMIND = R.string.type_redremind;

	public ChatRecordListAdapter(Context context, Chat chat,
			List<ChatRecord> chatRecordList, ChatDialogueEventInterface callBack) {
		// Clears the shared memory cache before any row is built, so rows of this adapter do not
		// start from entries left by earlier use of that singleton.
		ImMemaryCache.getSingleTon().clearCache();
		this.chat = chat;
		mcontext = context;
		inflater = LayoutInflater.from(mcontext);

		this.chatRecordList = chatRecordList;
		this.callBack = callBack;
		// Taken once; if the login user changes later, this adapter keeps comparing senders
		// against the id read here.
		loginUserId = ImApplication.getInstance().getLoginUserID();
		listItemVideoPlay = new ChatRecordListItemVideoPlayer(callBack);
	}

	@Override
	public int getCount() {
		// Dereferences the list without a null check, so the list passed to the constructor must
		// not be null.
		return chatRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and getItemId returns 0 for every position, so callers cannot get
		// records or stable ids through these methods; this adapter reads records from
		// chatRecordList itself.
		return null;
	}

	// Bounds-checked lookup: a null list or a position at or past the end gives null, while a
	// negative position is not caught and reaches List.get.
	private ChatRecord getChatRecord(int position) {
		if (chatRecordList != null && position < chatRecordList.size()) {
			return chatRecordList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two row types per media value, one for each side, plus two more; with n media values
		// this is 2n + 2, for example 20 when n is 9.
		return MediaType.values().length * 2 + 1 + 1;
	}

	// Only holders built after this call get the new chat, because reused rows keep the holder,
	// and so the chat, they were created with.
	public void setChat(Chat chat) {
		this.chat = chat;
	}

	// Releases the shared video player; the next getView call will call play on it again.
	public void pause() {
		listItemVideoPlay.releaseVideoPlayer();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the list directly, so position must lie within it.
		ChatRecord chatRecord = chatRecordList.get(position);
		int type = getType(chatRecord);
		TLog.e("slj", chatRecord.getMessageType()+ "类型：：："+type);
		ChatRecordItem view = null;
		// A recycled row is reused only when it carries a tag under this record's type key;
		// otherwise a fresh layout for the type is inflated with no parent, and a new holder is
		// created for this record and position.
		if (convertView == null || convertView.getTag(type) == null) {
			if (TYPE_TEXT_LEFT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_text_left, null);
				view = new ViewHolder_Text_Left(chat, chatRecord, position, mcontext, callBack);
			} else if (TYPE_TEXT_RIGHT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_text_right, null);
				view = new ViewHolder_Text_Right(chat, chatRecord, position, mcontext, callBack);
			} else if (TYPE_OPINION == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_detail_opinion, null);
				view = new ViewHolder_Opinion(chat, chatRecord, position, mcontext, callBack);
			}

			else if (TYPE_VOICE_LEFT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_voice_left, null);
				view = new ViewHolder_Voice_Left(chat, chatRecord, position, mcontext, callBack);
			} else if (TYPE_VOICE_RIGHT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_voice_right, null);
				view = new ViewHolder_Voice_Right(chat, chatRecord, position, mcontext, callBack);
			}

			else if (TYPE_PIC_LEFT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_pic_left, null);
				view = new ViewHolder_Pic_Left(chat, chatRecord, position, mcontext, callBack);
			} else if (TYPE_PIC_RIGHT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_pic_right, null);
				view = new ViewHolder_Pic_Right(chat, chatRecord, position, mcontext, callBack);
			}

			else if (TYPE_VIDEO_LEFT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_video_left, null);
				view = new ViewHolder_Video_Left(chat, chatRecord, position, mcontext, callBack);
			} else if (TYPE_VIDEO_RIGHT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_video_right, null);
				view = new ViewHolder_Video_Right(chat, chatRecord, position, mcontext, callBack);
			} else if (TYPE_UNKNOW_LEFT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_unknow_left, null);
				view = new ViewHolder_Unknown_Left(chat, chatRecord, position, mcontext, callBack);
			} 
			else if (TYPE_POSITION_LEFT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_position_left, null);
				view = new ViewHolder_Position_Left(chat, chatRecord, position, mcontext, callBack);
			} else if (TYPE_POSITION_RIGHT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_position_right, null);
				view = new ViewHolder_Position_Right(chat, chatRecord, position, mcontext, callBack);
			} 
			else if (TYPE_FILE_RIGHT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_file_right, null);
				view = new ViewHolder_File_Right(chat, chatRecord, position, mcontext, callBack);
			}
			else if (TYPE_FILE_LEFT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_send_file_left, null);
				view = new ViewHolder_File_Left(chat, chatRecord, position, mcontext, callBack);
			} 
			else if (TYPE_URL_RIGHT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_am_right, null);
				view = new ViewHolder_URL_Right(chat, chatRecord, position, mcontext, callBack);
			}
			else if (TYPE_URL_LEFT == type) {
				convertView = inflater.inflate(
						R.layout.item_dialog_am_left, null);
				view = new ViewHolder_URL_Left(chat, chatRecord, position, mcontext, callBack);
			}
			else if (TYPE_RED_RIGHT == type) {//发送红包
				convertView = inflater.inflate(
						R.layout.cbb_im_item_send_packet_right, null);
				view = new ViewHolder_RED_Right(chat, chatRecord, position, mcontext, callBack);
			}
			else if (TYPE_RED_LEFT == type) {//领取红包
				convertView = inflater.inflate(
						R.layout.cbb_im_item_send_packet_left, null);
				view = new ViewHolder_RED_Left(chat, chatRecord, position, mcontext, callBack);
			}
			else if(TYPE_REDREMIND == type){//红包提示语（恭喜发财，大吉大利）
				convertView = inflater.inflate(
						R.layout.cbb_im_item_packet_hint, null);
				view = new ViewHolder_RedRemind(chat, chatRecord, position, mcontext, callBack);
			}
			// Every type getType can return has a branch above, so view is set by now; a new row
			// type needs a branch both here and in getType, or this call fails on null.
			view.init(convertView);
			// Stores the holder under the common TYPE key, which is where the reuse branch reads
			// it from.
			convertView.setTag(TYPE, view);
		} else {
			// A reused holder is not handed this record or position here; it shows whatever it was
			// built with.
			view = (ChatRecordItem) convertView.getTag(TYPE);
		}
		// Runs for new and reused rows alike, followed by a play call on the shared video player
		// for every bind.
		view.show();
		listItemVideoPlay.play();
		// Kept for isViewHistory, which measures how far this row is from the end of the list.
		currentPosition = position;

		return convertView;
	}
	// Maps a record to a row type: message type 1 gives the opinion row whoever sent it; otherwise
	// the media type string picks the kind and the sender picks the side.
	private int getType(ChatRecord chatRecord) {
		int type;
		if (chatRecord.getMessageType() == 1) {
			type = TYPE_OPINION;
		} else {
			boolean isLeft;
			// Any sender other than the login user is shown on the left.
			if (loginUserId != chatRecord.getSendUser()) {
				isLeft = true;
			} else {
				isLeft = false;
			}
			String mediaType = chatRecord.getMessageMediaType();
			if (!isLeft && MediaType.TEXT.stringValue().equals(mediaType)) {
				type = TYPE_TEXT_RIGHT;
			} else if (isLeft && MediaType.TEXT.stringValue().equals(mediaType)) {
				type = TYPE_TEXT_LEFT;
			} else if (!isLeft && MediaType.IMG.stringValue().equals(mediaType)) {
				type = TYPE_PIC_RIGHT;
			} else if (isLeft && MediaType.IMG.stringValue().equals(mediaType)) {
				type = TYPE_PIC_LEFT;
			} else if (!isLeft
					&& MediaType.VOICE.stringValue().equals(mediaType)) {
				type = TYPE_VOICE_RIGHT;
			} else if (isLeft
					&& MediaType.VOICE.stringValue().equals(mediaType)) {
				type = TYPE_VOICE_LEFT;
			}
			else if (isLeft
					&& MediaType.POSITION.stringValue().equals(mediaType)) {
				type = TYPE_POSITION_LEFT;
			}
			else if (!isLeft
					&& MediaType.POSITION.stringValue().equals(mediaType)) {
				type = TYPE_POSITION_RIGHT;
			}
			else if (isLeft
					&& MediaType.VIDEO.stringValue().equals(mediaType)) {
				type = TYPE_VIDEO_LEFT;
			}
			else if (!isLeft
					&& MediaType.VIDEO.stringValue().equals(mediaType)) {
				type = TYPE_VIDEO_RIGHT;
			}
			else if (isLeft
					&& MediaType.FILE.stringValue().equals(mediaType)) {
				type = TYPE_FILE_LEFT;
			}
			else if (!isLeft
					&& MediaType.FILE.stringValue().equals(mediaType)) {
				type = TYPE_FILE_RIGHT;
			}
			else if (isLeft
					&& MediaType.URL.stringValue().equals(mediaType)) {
				type = TYPE_URL_LEFT;
			}
			else if (!isLeft
					&& MediaType.URL.stringValue().equals(mediaType)) {
				type = TYPE_URL_RIGHT;
			}
			else if (isLeft//领取红包
					&& MediaType.REDPACKETS.stringValue().equals(mediaType)) {
				type = TYPE_RED_LEFT;
			}
			else if (!isLeft//发送红包
					&& MediaType.REDPACKETS.stringValue().equals(mediaType)) {
				type = TYPE_RED_RIGHT;
			}
			else if(MediaType.REDREMIND.stringValue().equals(mediaType)){//红包提示语（恭喜发财，大吉大利）
				type = TYPE_REDREMIND;
			}

			else if (isLeft && !MediaType.isMediaType(mediaType)) {
				type = TYPE_UNKNOW_LEFT;
			} else {
				type = TYPE_UNKNOW_LEFT;
			}
		}
		return type;
	}

	@SuppressWarnings("unused")
	private int getIndex(ChatRecord sms) {
		int index = -1;
		try {
			if (sms == null) {
				return index;
			}
			if (chatRecordList == null || chatRecordList.size() <= 0) {
				return index;
			}

			for (int i = 0; i < chatRecordList.size(); i++) {
				ChatRecord mSms = chatRecordList.get(i);
				if (sms.getId() == mSms.getId()) {
					index = i;
					break;
				}
			}
		} catch (Exception e) {
			// Any exception is printed and the index found so far is returned, which is -1 if
			// there was no match yet.
			e.printStackTrace();
		}
		return index;
	}

	public boolean isViewHistory() {

		// True when more than 12 rows follow the last bound position: with 30 rows, position 15
		// leaves 15 and gives true, while position 18 leaves 12 and gives false.
		return 12 < getCount() - currentPosition;
	}

}
