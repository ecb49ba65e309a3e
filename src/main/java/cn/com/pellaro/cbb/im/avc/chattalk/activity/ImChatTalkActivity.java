/*
 * Runs one chat conversation screen, for either a single chat or a group chat. It reads the chat
 * identity from the launch bundle into acHolder. It then builds an ImChatTalkVModel around a
 * listener that gives the model this activity's context, holder and callbacks, and binds the
 * model's adapter to a pull-to-refresh message list. Input from the text box, face panel, voice
 * button and the "more" panel (photo, video, file, position, red packet) goes to the view model,
 * often through other activities whose results come back in onActivityResult under request codes
 * 10001 to 10011. EventBus events and red-packet callbacks feed new messages and chat changes back
 * into the model. acHolder is the state the activity and model share, including the @-mention
 * names that the text watcher and delete-key handler keep in step with the input text.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.avc.acholder.ImPersonalDialogActivityHolder;
import cn.com.pellaro.cbb.im.avc.activity.IMForwardActivity;
import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.avc.activity.ImPersonalDialogDetailActivity;
import cn.com.pellaro.cbb.im.avc.activity.PositionLookActivity;
import cn.com.pellaro.cbb.im.avc.activity.TaskMainMapActivity;
import cn.com.pellaro.cbb.im.avc.chattalk.listener.ImChatTalkListener;
import cn.com.pellaro.cbb.im.avc.chattalk.support.ChatRecordListItemVoicePlayer;
import cn.com.pellaro.cbb.im.avc.chattalk.support.ChatTalkVoiceMessageRecord;
import cn.com.pellaro.cbb.im.avc.chattalk.vmodel.ImChatTalkVModel;
import cn.com.pellaro.cbb.im.avc.event.ChatLogCleanEvent;
import cn.com.pellaro.cbb.im.avc.event.ChatRecordForwardEvent;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.support.FaceConversion;
import cn.com.pellaro.cbb.im.avc.support.ViewPhotoEventCallBack;
import cn.com.pellaro.cbb.im.avc.video.VideoPlayActivity;
import cn.com.pellaro.cbb.im.avc.video.VideoRecordActivity;
import cn.com.pellaro.cbb.im.avc.widget.ChatRecordClickPopDialog;
import cn.com.pellaro.cbb.im.avc.widget.FaceRelativeLayout;
import cn.com.pellaro.cbb.im.avc.widget.SendPictureView;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.basic.event.ChatChangeEvent;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.cbb.im.basic.event.ImNewMessageEvent;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.util.MediaPalyerUtil;
import cn.com.pellaro.cbb.localphotoselect.SelectPhotoActivity;
import cn.com.pellaro.cbb.localphotoselect.ViewPhotoActivity;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingMonitorNewActivity;
import cn.com.pellaro.cbb.meeting.acv.datatype.OpenState;
import cn.com.pellaro.cbb.redpacket.activity.SendRedPacketActivity;
import cn.com.pellaro.cbb.redpacket.bis.event.RedpacketEvent;
import cn.com.pellaro.cbb.redpacket.bis.interf.RedEventInterface;
import cn.com.pellaro.cbb.redpacket.bis.manager.FlushManager;
import cn.com.pellaro.cbb.redpacket.bis.manager.SendManager;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.cbb.xrkjlib.SendeeActicity;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.KeyBordUtil;
import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;
import cn.com.pellaro.sdk.event.ChangeTabEvent;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话（群组会话和单人会话）
 */
public class ImChatTalkActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnKeyListener ,RedEventInterface
{
	/**
	 * Used as the log tag, and also sent as the "appName" extra when picking meeting attendees in
	 * sendMeeting.
	 */
	private String TAG= "ImChatTalkActivity";

	/**
	 * 页面ViewModel
	 */
	public ImChatTalkVModel vModel;

	/**
	 * 界面holder
	 */
	private ImPersonalDialogActivityHolder acHolder = new ImPersonalDialogActivityHolder();

	private XListView xlv_im_dialog;
	private LinearLayout backButton;
	private ImageView group_user, iv_left, iv_right, iv_noremind, iv_face, iv_meeting;
	/**
	 * Send button (R.id.send). afterTextChanged enables it whenever the input is non-empty, and
	 * sendISVisibility swaps it with the plus button iv_right.
	 */
	private Button ll_sound;
	private TextView tv_group_number;
	private LinearLayout sendImage, send_takephoto, ll_sendVideo,
			ll_text_input;
	private RelativeLayout ll_dialog_detail, rl_chat;
	private TextView title;
	private EditText et_input;
	private LinearLayout ll_red_packets;

	/**
	 * Face panel; while it is open, iv_face shows the checked icon, and hideFaceContent restores
	 * the grey one.
	 */
	private FaceRelativeLayout rl_face_content;

	/**
	 * 聊天记录点击弹框
	 */
	private ChatRecordClickPopDialog chatRecordClickPopDialog;

	/**
	 * 聊天记录语音播放
	 */
	private ChatRecordListItemVoicePlayer chatRecordListItemVoicePlayer;
	/**
	 * 语音留言按钮
	 */
	public Button btn_send_voice;

	public ImageView iv_status;

	/**
	 * 录音
	 */
	public TextView tvTimeLeft;

	/**
	 * 录音
	 */
	public RelativeLayout rl_record_status;

	/**
	 * 录音
	 */
	public LinearLayout ll_record_status;

	/**
	 * 录音
	 */
	public TextView tv_status;

	public ProgressBar prepareBar;

	/**
	 * 录音实体
	 */
	private ChatTalkVoiceMessageRecord chatTalkVoiceMessageRecord;


	/**
	 * 更多
	 */
	public LinearLayout ll_add_more;
	private Button btn_send_other, btn_delete;
	private int SELECT_PHOTO_REQUESTCODE = 1;
	private FrameLayout fl_send;

	//==================================================================================================================

	/**
	 * 界面创建
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * 界面创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that initMoreIcon can find the two "more"
		// panel rows by id and set their margins.
		setContentView(R.layout.activity_im_dialog_detail_person);
		// Registration happens before initData creates vModel, which is why every
		// onEventMainThread handler checks vModel for null.
		EventBus.getDefault().register(this);
		initMoreIcon();


		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取参数
	 *
	 * @param bundle
	 *            arguments
	 */
	@Override
	public void parseBundle(Bundle bundle) {
		// Defaults: chatGroupType -1, anotherUser "-1", chatRank 1 and from -1. A from value other
		// than -1 later makes initData open a single chat with anotherUser.
		acHolder.chatId = bundle.getString("chatId");
		acHolder.chatGroupType = bundle.getInt("chatGroupType", -1);
		acHolder.anotherUser = bundle.getString("anotherUser", "-1");
		acHolder.chatRank = bundle.getInt("chatRank", 1);
		acHolder.from = bundle.getInt("from", -1);
		acHolder.isStartSendMessage = bundle.getBoolean("isStartSendMessage", false);

		// The media type of a message to send at start-up is stored under the MediaType class name
		// as key, and is TEXT when absent.
		acHolder.messageMediaType = bundle.getString(MediaType.class.getName(), MediaType.TEXT.stringValue());

		// TEXT messages are read as a String and IMG messages as a Serializable. For any other
		// type, acHolder.message is left as it was.
		if (MediaType.TEXT.stringValue().equals(acHolder.messageMediaType))
		{
			acHolder.message = bundle.getString("message");
		}else if (MediaType.IMG.stringValue().equals(acHolder.messageMediaType)){
			acHolder.message = bundle.getSerializable("message");
		}
	}

	/**
	 * 布局初始化
	 */
	@Override
	public void bindView(View view) {
		// The pop dialog reports its button clicks to this activity's onClick, like the views
		// wired below.
		chatRecordClickPopDialog = new ChatRecordClickPopDialog(this);
		chatRecordClickPopDialog.setOnClickListener(this);

		title = (TextView) findViewById(R.id.tv_head_name);
		tv_group_number = (TextView) findViewById(R.id.tv_group_number);
		xlv_im_dialog = (XListView) findViewById(R.id.lv_im_dialog);
		// Pulling down loads older records through xlv_im_dialog_listener.onRefresh; load-more at
		// the bottom is turned off.
		xlv_im_dialog.setPullRefreshEnable(true);
		xlv_im_dialog.setPullLoadEnable(false);
		xlv_im_dialog.setRefreshTime(DateUtil.getQyFormateDate(new Date()));
		// Always-scroll transcript mode keeps the list pinned to the newest message as the adapter
		// grows.
		xlv_im_dialog.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		xlv_im_dialog.setXListViewListener(xlv_im_dialog_listener);
		xlv_im_dialog.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
		// Touching the list closes the more panel, the keyboard and the face panel. Returning
		// false leaves the touch to the list, so scrolling and item clicks still work.
		xlv_im_dialog.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				hideMore();
				KeyBordUtil.hideKeyBord(ImChatTalkActivity.this,et_input);
				hideFaceContent();
				return false;
			}
		});


		// 按住说话
		btn_send_voice = (Button) findViewById(R.id.btn_send_voice);

		group_user = (ImageView) findViewById(R.id.group_user);

		// 录音组件
		rl_record_status = (RelativeLayout) findViewById(R.id.rl_record_status);
		ll_record_status = (LinearLayout) findViewById(R.id.ll_record_status);
		prepareBar = (ProgressBar) findViewById(R.id.prepareBar);
		iv_status = (ImageView) findViewById(R.id.iv_status);
		tvTimeLeft = (TextView) findViewById(R.id.tvTimeLeft);
		tv_status = (TextView) findViewById(R.id.tv_status);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setOnClickListener(this);

		iv_noremind = (ImageView) findViewById(R.id.iv_noremind);

		// The input box has three listeners: the text watcher (send-button toggling and @-name
		// pruning), click (closes the panels through input()), and key (delete handling in onKey).
		et_input = (EditText) findViewById(R.id.et_input);
		et_input.addTextChangedListener(this);
		et_input.setOnClickListener(this);
		et_input.setOnKeyListener(this);

		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_face.setOnClickListener(this);

		ll_text_input = (LinearLayout) findViewById(R.id.ll_text_input);

		// 位置
		LinearLayout ll_position = (LinearLayout) findViewById(R.id.ll_position);
		ll_position.setOnClickListener(this);

		// 红包
		ll_red_packets = (LinearLayout) findViewById(R.id.ll_red_packets);
		ll_red_packets.setOnClickListener(this);

		LinearLayout ll_select_file = (LinearLayout) findViewById(R.id.ll_select_file);
		ll_select_file.setOnClickListener(this);

		rl_face_content = (FaceRelativeLayout) findViewById(R.id.rl_face_content);
		// Links the face panel to the input box it edits.
		rl_face_content.setEditText(et_input);

		rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
		rl_chat.setOnClickListener(this);

		send_takephoto = (LinearLayout) findViewById(R.id.send_takephoto);
		send_takephoto.setOnClickListener(this);

		sendImage = (LinearLayout) findViewById(R.id.send_image);
		sendImage.setOnClickListener(this);

		// 小视频点击
		ll_sendVideo = (LinearLayout) findViewById(R.id.ll_sendVideo);
		ll_sendVideo.setOnClickListener(this);

		ll_sound = (Button) findViewById(R.id.send);
		ll_sound.setOnClickListener(this);

		ll_add_more = (LinearLayout) findViewById(R.id.ll_add_more);

		// 更多
		btn_send_other = (Button) findViewById(R.id.btn_send_other);
		btn_send_other.setOnClickListener(this);

		// 删除
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);

		ll_dialog_detail = (RelativeLayout) findViewById(R.id.ll_dialog_detail);
		ll_dialog_detail.setOnClickListener(this);

		iv_meeting = (ImageView) findViewById(R.id.iv_meeting);
		iv_meeting.setOnClickListener(this);

		// Gaining focus closes the more panel and the face panel and gives the input a blue
		// border; losing focus turns it grey.
		et_input.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View arg0, boolean hasFocus)
			{
				if (hasFocus)
				{
					if (ll_add_more.getVisibility() == View.VISIBLE) {
						ll_add_more.setVisibility(View.GONE);
					}

					hideFaceContent();
					ll_text_input.setBackgroundResource(R.drawable.sdk_base_ic_bg_edittext_blue);
				}else{
					ll_text_input.setBackgroundResource(R.drawable.sdk_base_ic_bg_edittext_grey);
				}
			}
		});

		backButton = (LinearLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		fl_send = (FrameLayout) findViewById(R.id.fl_send);
	}

	/**
	 * 初始化内容
	 */
	@Override
	public void initData() {
		// The model reaches acHolder, the context and the callbacks only through
		// imChatTalkListener, so the listener field must be set before this line, which it is as a
		// field initializer.
		this.vModel = new ImChatTalkVModel(imChatTalkListener);
		vModel.initData();


		// A message handed in at launch is stored in the same application-wide transmit fields
		// that forwarding uses (see onMsgForward and doViewPhoto).
		if (acHolder.isStartSendMessage && !StringUtils.isNullOrEmpty(acHolder.messageMediaType)){
			ImApplication.getInstance().transmitMediaType = acHolder.messageMediaType;
			ImApplication.getInstance().transmitMessage = acHolder.message;
		}
		// 录音的监听器
		chatTalkVoiceMessageRecord = new ChatTalkVoiceMessageRecord(this);
		// The recorder object is the touch listener of the hold-to-talk button.
		btn_send_voice.setOnTouchListener(chatTalkVoiceMessageRecord);

		// Any explicit "from" value turns this into a single chat with anotherUser.
		// createNewSingleChat returns false for a chat with oneself, which only shows a toast.
		if (acHolder.from != -1)
		{
			acHolder.chatGroupType = ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue();
			if (!this.vModel.createNewSingleChat(acHolder.anotherUser)) {
				ToastUtil.showToast(getResources().getString(R.string.cbb_im_not_chat_myself));
			}
		}
		// The adapter is also stored as the list's tag. Selecting position getCount() scrolls to
		// the newest record.
		xlv_im_dialog.setAdapter(vModel.chatRecordListAdapter);
		xlv_im_dialog.setTag(vModel.chatRecordListAdapter);
		xlv_im_dialog.setSelection(vModel.chatRecordListAdapter.getCount());

		// In a system chat (type 0) the send button stays visible with a 100 ms enter animation,
		// and the voice toggle and plus button are hidden.
		if (vModel.chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_0_SYS.getValue())
		{
			ll_sound.setVisibility(View.VISIBLE);
			Animation an = AnimationUtils.loadAnimation(this, R.anim.sdk_base_dlg_enter);
			an.setDuration(100);
			ll_sound.startAnimation(an);
			iv_right.setVisibility(View.GONE);
			iv_left.setVisibility(View.GONE);
		}

		// The voice player is built after vModel.chat is resolved, because it is bound to that
		// chat and to the list view.
		chatRecordListItemVoicePlayer = new ChatRecordListItemVoicePlayer(vModel.chat, chatDialogueEventCallBack, xlv_im_dialog);
		String draftText = vModel.getDraftText();
		if (!StringUtils.isNullOrEmpty(draftText)) {
			// A saved draft is restored with its face codes turned into image spans at size 20.
			SpannableString spannableString = FaceConversion.getInstace().getExpressionString(this, draftText, 20);
			et_input.setText(spannableString);
		}

		// The @-name list starts empty on each initData; it is filled by long-pressing avatars and
		// pruned as the text changes.
		acHolder.atNameList = new ArrayList<String>();

		refreshView();
	}

	/**
	 * 页面刷新
	 */
	private void refreshView() {
		// refreshView has four layouts: single chat, company-admin chat, type-6 system chat, and
		// all remaining group types.
		if (acHolder.chatGroupType == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue())
		{
			group_user.setImageResource(R.drawable.icon_im_detail_sigleperson_selector);
			tv_group_number.setVisibility(View.GONE);
			// A remind flag of 1 shows the iv_noremind marker next to the title.
			if (vModel.chat.getIsMessageRemind() == 1)
			{
				iv_noremind.setVisibility(View.VISIBLE);
			}else{
				iv_noremind.setVisibility(View.GONE);
			}
			title.setText(vModel.getAnotherUser().getUsername());
		}else if (acHolder.chatGroupType == ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue())
		{
			// When IsManagerFirst is true, the title and the stored chat name are both replaced by
			// the other user's name; otherwise the saved chat name is shown.
			if (ImAppManager.IsManagerFirst()) {
				title.setText(vModel.getAnotherUser().getUsername());
				vModel.chat.setChatName(vModel.getAnotherUser().getUsername());
			}else{
				title.setText(vModel.chat.getChatName());
			}

			tv_group_number.setVisibility(View.GONE);
			ll_red_packets.setVisibility(View.INVISIBLE);
			ll_dialog_detail.setVisibility(View.INVISIBLE);
		}else if (acHolder.chatGroupType == ChatGroupType.CHAT_GROUPTYPE_6_SYS.getValue())
		{
			// Type-6 chats are read-only here: the meeting and member-count views and the whole
			// send area (fl_send) are gone. INVISIBLE on the red packet and detail views keeps
			// their layout space.
			iv_meeting.setVisibility(View.GONE);
			tv_group_number.setVisibility(View.GONE);
			ll_red_packets.setVisibility(View.INVISIBLE);
			ll_dialog_detail.setVisibility(View.INVISIBLE);
			fl_send.setVisibility(View.GONE);
			title.setText(vModel.chat.getChatName());
		}else
		{
			// The meeting button appears only for more than one member. For example, 3 members
			// show it and the counter reads "(3)".
			int groupNumber = vModel.chat.getUserIdList().size();
			if (groupNumber > 1) {
				iv_meeting.setVisibility(View.VISIBLE);
			}else {
				iv_meeting.setVisibility(View.GONE);
			}
			group_user.setImageResource(R.drawable.icon_im_detail_group_selector);
			tv_group_number.setVisibility(View.VISIBLE);
			tv_group_number.setText("(" + vModel.chat.getUserIdList().size() + ")");
			if (vModel.chat.getIsMessageRemind() == 1) { // 消息提醒
				iv_noremind.setVisibility(View.VISIBLE);
			} else {
				iv_noremind.setVisibility(View.GONE);
			}
			title.setText(vModel.chat.getChatName());
			setChatDetailVisibilityInfo();
		}
	}

	/**
	 * 拍照选照片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on, so a cancelled picker or camera changes nothing.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 10001://选择照片返回
					this.vModel.doSelectPhoto(data);
					break;

				case 10002://查看照片点击转发
					doViewPhoto(data);
					break;

				case 10003://转发选择

					break;
				// Photos from the camera bring no data back here; the model works from the path
				// chosen in toTakePhoto.
				case 10004://拍照返回
					this.vModel.doPhotoHraph();
					break;
				case 10005://裁剪返回
					doPhotoZoom(data);
					break;

				case 10006://裁剪结果
					break;

				case 10007://选位置返回
					this.vModel.doPositionBack(data);
					break;

				case 10009://录像返回
					this.vModel.doTackVideoBack(data);
					break;

				case 10008://选取文件返回
					this.vModel.doSelectFileBack(data);
					break;
				// The attendee picker started by sendMeeting returns its choice as the "userlist"
				// string. fastResend shows a toast if that string is empty.
				case 10011://选择参会人返回
					String choiceString= data.getStringExtra("userlist");
					fastResend(choiceString);
					break;
				default:
					break;
			}
		}
	}

	private void doPhotoZoom(Intent data) {
	}

	/**
	 * 获取图片查看结果
	 */
	private void doViewPhoto(Intent data) {
		// The viewed photo becomes the pending transmit message with type IMG. IMMainActivity is
		// then opened in select mode under request code 10003.
		if (data != null) {
			try {
				ImApplication.getInstance().transmitMediaType = MediaType.IMG.stringValue();
				ImApplication.getInstance().transmitMessage = (PhotoInfo) data.getSerializableExtra("photoInfo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The chat picker opens only if a transmit message is actually set.
			try {
				if (ImApplication.getInstance().transmitMessage != null) {
					Intent intent = new Intent();
					intent.setClass(this, IMMainActivity.class);
					intent.putExtra("isForSelect", true);
					startActivityForResult(intent, 10003);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开启照片裁剪
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a system crop activity for a 1:1 crop scaled to 64 by 64 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// crop=true 是设置在开启的 Intent 中设置显示的 VIEW 可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		// The cropped image comes back inside the result Intent instead of a file.
		intent.putExtra("return-data", true);

		// Results under 10006 reach onActivityResult, whose switch takes no action for that code.
		startActivityForResult(intent, 10006);
	}

	/**
	 * 页面重新进入
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clears notifications of type "99" whenever this screen becomes visible.
		NotificationHelp.getSingleIntance().removeNotificationByType("99");
		// Registers for red-packet callbacks each time the screen resumes; results arrive in
		// opreatSuccess.
		FlushManager.getInstance().registCallback(this);
		SendManager.getInstance().registCallback(this);
		// vModel must already exist here, because initData runs during creation, before the first
		// resume.
		vModel.resume();
	}

	/**
	 * 界面暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Trimmed input is saved as the draft, which initData restores on the next visit.
			String content = et_input.getEditableText().toString().trim();
			vModel.saveDraft(content);
			vModel.pause();
			if (chatRecordClickPopDialog != null) {
				chatRecordClickPopDialog.dismiss();
			}

			// A separate inner try makes sure a failure to stop voice playback is logged without
			// affecting the draft already saved.
			try {
				chatRecordListItemVoicePlayer.stopPlaying(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------相关按钮点击------------------------------------------------------

	/**
	 * 调照相机
	 */
	private void toTakePhoto() {
		// setPhotoPath must run first, because the camera Intent reads the static
		// ImChatTalkVModel.photoPath as its output file.
		this.vModel.setPhotoPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to that file; onActivityResult code 10004 then calls
		// doPhotoHraph with no data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(ImChatTalkVModel.photoPath)));
		startActivityForResult(intent, 10004);
		ll_add_more.setVisibility(View.GONE);
	}

	/**
	 * 调系统图库
	 */
	private void toPhotoLibrary() {
		// Without a ready SD card nothing happens, and the more panel stays open.
		if (TDevice.isSdcardReady()) {
			Intent intenta = new Intent(this, SelectPhotoActivity.class);
			startActivityForResult(intenta, 10001);
			ll_add_more.setVisibility(View.GONE);
		}
	}

	/**
	 * 发送带点击的消息确认框
	 */
	private void showSendUrlConfirmDialog(final String content) {
		// Both dialog buttons use the same blue; the title is empty.
		int blue = this.getResources().getColor(R.color.sdk_base_text_blue);
		new DialogConfirmView(this, "",
				this.getResources().getString(R.string.cbb_im_url_sure_need_change),
				this.getResources().getString(R.string.cbb_im_url_need_change),
				this.getResources().getString(R.string.cbb_im_url_no_change),
				0, blue, blue, true,
				new DialogConfirmView.OnConfirmListener() {
					@Override
					public void OnConfirm() {
						// Confirm sends the content as a clickable URL message and cancel sends it
						// as plain text. Either way the input and @-name list are cleared.
						vModel.sendUrlMessage(content);
						ll_add_more.setVisibility(View.GONE);
						et_input.setText("");
						//清除am_at功能的name集合和文本框的记录
						acHolder.atNameList.clear();
					}
				},
				new DialogConfirmView.OnCancleListenerNew() {
					@Override
					public void OnCancle() {
						vModel.sendTextMessage(content);
						ll_add_more.setVisibility(View.GONE);
						et_input.setText("");
						//清除am_at功能的name集合和文本框的记录
						acHolder.atNameList.clear();
					}
				}
		).show();
	}

	/**
	 * 发送消息
	 */
	private void sendText() {
		// The text is trimmed first. "  hi  " is sent as "hi", and input made only of spaces gets
		// the empty-content toast.
		String content = et_input.getEditableText().toString().trim();
		if (content.isEmpty()) {
			ToastUtil.showToast(this.getResources().getString(R.string.cbb_im_content_not_null));
		} else if (ZhengzeValidate.isUrl(content)) {
			showSendUrlConfirmDialog(content);// 发消息之前判断有没有链接
		} else {
			this.vModel.sendTextMessage(content);
			ll_add_more.setVisibility(View.GONE);
			et_input.setText("");
			//清除am_at功能的name集合和文本框的记录
			acHolder.atNameList.clear();
		}
	}

	/**
	 * 群组或个人- > 群组或个人详情
	 */
	private void toChatDetial() {
		// chatId comes from the holder, but the type and the other user come from the current chat
		// object, which may have changed since launch.
		Bundle putData = new Bundle();
		putData.putString("chatId", acHolder.chatId);
		putData.putInt("chatGroupType", vModel.chat.getChatGroupType());
		putData.putString("anotherUser", vModel.chat.getAnotherUser());
		Intent intent = new Intent(this, ImPersonalDialogDetailActivity.class);
		intent.putExtras(putData);
		startActivity(intent);
	}

	/**
	 * 返回
	 */
	private void back() {
		// When from is 1, activities on the visit stack are finished through the stack manager,
		// and a ChangeTabEvent asks for the "IM" tab; otherwise this screen just finishes.
		if (acHolder.from == 1) {
			BaseApplication.getVisitPathStackManager().finishNonExceptiveActitity();
			ChangeTabEvent event = new ChangeTabEvent();
			event.setChangeTab("IM");
			EventBus.getDefault().post(event);
		} else {
			finish();
		}
	}

	/**
	 * 语音输入 和 发送输入 切换
	 */
	private void changeInputMode() {
		// Switching to voice mode hides the text box, face panel, more panel, keyboard and send
		// button, and shows the hold-to-talk button.
		if (ll_text_input.getVisibility() == View.VISIBLE) {
			iv_left.setImageResource(R.drawable.bg_im_open_board_selector);
			ll_text_input.setVisibility(View.GONE);

			hideFaceContent();

			btn_send_voice.setVisibility(View.VISIBLE);

			hideMore();
			KeyBordUtil.hideKeyBord(this,et_input);

			sendISVisibility(false);
		} else {
			// Switching back to text shows the send button only if the box still holds text, then
			// focuses the box and opens the keyboard.
			iv_left.setImageResource(R.drawable.bg_im_send_voice_selector);
			ll_text_input.setVisibility(View.VISIBLE);
			btn_send_voice.setVisibility(View.GONE);
			if (!StringUtils.isNullOrEmpty(et_input.getText().toString())) {
				sendISVisibility(true);
			}
			et_input.setFocusable(true);
			et_input.setFocusableInTouchMode(true);
			et_input.requestFocus();
			KeyBordUtil.showKeybord(this,et_input);

		}

		// Both directions end with the more panel closed.
		if (ll_add_more.getVisibility() == View.VISIBLE) {
			ll_add_more.setVisibility(View.GONE);
		}
	}

	/**
	 * 表情面板状态改变
	 */
	private void face() {
		// Opening the face panel hides the keyboard and more panel first so they do not overlap.
		if (rl_face_content.getVisibility() == View.VISIBLE) {
			hideFaceContent();
		} else {
			KeyBordUtil.hideKeyBord(this,et_input);
			hideMore();
			iv_face.setImageResource(R.drawable.ic_im_face_checked);
			rl_face_content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加位置
	 */
	private void position() {
		Intent intent = new Intent(this, TaskMainMapActivity.class);
		startActivityForResult(intent, 10007);
		ll_add_more.setVisibility(View.GONE);
	}

	private void redPackets(){
		Intent intent = new Intent(context, SendRedPacketActivity.class);
		// The red-packet screen gets chatType 2 for a single chat and 1 for every other type.
		int chatType = 1;
		if (acHolder.chatGroupType == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()){
			chatType = 2;
		}
		// If the member list is null, a count of 0 is sent instead of throwing.
		int chatUserCount = 0;
		if (vModel.chat.getUserIdList() != null){
			chatUserCount = vModel.chat.getUserIdList().size();
		}
		intent.putExtra("chatUserCount",chatUserCount);
		intent.putExtra("chatType",chatType);
		intent.putExtra("targetId", vModel.chat.getChatId());
		startActivity(intent);
	}

	/**
	 * 录入信息面板的状态改变
	 */
	private void input() {
		hideFaceContent();
		hideMore();
	}


	private void file(){
        showFileChooser();
		ll_add_more.setVisibility(View.GONE);
	}

	//====================================================点击相关======================================================================
	@Override
	public void onClick(View v) {
		// While the hold-to-talk button is pressed (isVoice true), every click except the left
		// toggle is ignored.
		int Vid = v.getId();
		// 按住说话被屏蔽
		if (!isVoice()|| Vid == R.id.iv_left)
		{
			if (Vid == R.id.send_takephoto)// 照相
			{
				toTakePhoto();
			} else if (Vid == R.id.send_image)// 图库
			{
				toPhotoLibrary();
			} else if (Vid == R.id.ll_sendVideo)// 视频
			{
				doRecordVideo();
			} else if (Vid == R.id.ll_select_file)// 文件
			{
				file();
			} else if (Vid == R.id.send) // 发送
			{
				sendText();
			} else if (Vid == R.id.ll_dialog_detail)// 右上角
			{
				toChatDetial();
			} else if (Vid == R.id.btn_back)// 返回
			{
				back();
			} else if (Vid == R.id.iv_left)// 左下角语音输入和发送输入按钮切换
			{
				changeInputMode();
			} else if (Vid == R.id.iv_right)// 右下角加号
			{
				ShowAddOther();
			} else if (Vid == R.id.btn_send_other // 关闭
					|| Vid == R.id.btn_delete) {
			} else if (Vid == R.id.et_input) {
				input();
			} else if (Vid == R.id.iv_face) // 表情按钮
			{
				face();
			} else if (Vid == R.id.ll_position)// 位置
			{
				position();
			} else if (Vid ==R.id.ll_red_packets){//红包
				redPackets();
			} else if (Vid == R.id.iv_meeting) {
				// A meeting starts only if the time-limit manager still allows voice use;
				// otherwise a cancel-only dialog explains why.
				if(BaseApplication.getTimeLongLimitManager().canUseVoice())
				{
					sendMeeting();
				}else{
					new DialogCancleView(this, getResources().getString(R.string.cbb_im_no_time_long), true).show();
				}
			}

		}
	}

	/**
	 * 打开录像功能
	 */
	private void doRecordVideo() {
		// 查看内存卡
		if (!TDevice.isSdcardReady()) {
			// Recording needs a ready SD card and must pass the free-space check with argument 5;
			// each failure shows a toast and returns.
			ToastUtil.showToast(R.string.no_sdcard_tips_text);
			return;
			// 内存卡
		} else if (!TDevice.isSuitableSizeForSDCard(5)) {
			ToastUtil.showToast(R.string.sdcasd_no_size);
			return;
		}
		// VIDEO_SEND_BTN_TYPE 1 is passed to the recorder, and its result comes back under 10009.
		Intent intent = new Intent(this, VideoRecordActivity.class);
		intent.putExtra("VIDEO_SEND_BTN_TYPE", 1);
		startActivityForResult(intent, 10009);
	}

	/**
	 * 刷新单个Item
	 *
	 * @param getContentIndex
	 */
	private void refreshItem(int getContentIndex) {
		// 当前可视或不可视的listitem的position从1开始，到xlv_im_dialog.getFirstVisiblePosition()-1，为不可视的item
		// 当前可视或不可视的listitem的position从xlv_im_dialog.getLastVisiblePosition()-1开始，listview最后一个list的position为xlv_im_dialog.getCount()-1
		int index = getContentIndex + 1;// 位置加1
		// Example: record index 5 gives list position 6. With the first visible position at 3,
		// child 3 is passed to getView so the adapter redraws it in place. Any exception is
		// logged.
		try {
			// 得到要更新的item的view
			View view = xlv_im_dialog.getChildAt(index - xlv_im_dialog.getFirstVisiblePosition());
			// 调用adapter更新界面
			xlv_im_dialog.getAdapter().getView(index, view, xlv_im_dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示小视频、图片、电话等管理界面
	 */
	private void ShowAddOther() {
		// If hold-to-talk mode is showing, the text box is restored first, so the more panel
		// always opens in text mode.
		if (btn_send_voice.isShown())
		{
			btn_send_voice.setVisibility(View.GONE);
			ll_text_input.setVisibility(View.VISIBLE);
		}
		if (ll_text_input.getVisibility() == View.VISIBLE) {
			iv_left.setImageResource(R.drawable.bg_im_send_voice_selector);
			ll_text_input.setVisibility(View.VISIBLE);
			btn_send_voice.setVisibility(View.GONE);
		}
		// The more panel toggles. Opening it closes the face panel and hides the keyboard.
		if (ll_add_more.getVisibility() == View.VISIBLE) {
			ll_add_more.setVisibility(View.GONE);
		} else {
			hideFaceContent();
			ll_add_more.setVisibility(View.VISIBLE);
			KeyBordUtil.hideKeyBord(this, et_input);
		}
	}

	/**
	 * 横竖屏切换数据保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the four chat-identity values are saved, under the same keys parseBundle reads.
		// from, isStartSendMessage and the start-up message are not saved.
		outState.putString("chatId", acHolder.chatId);
		outState.putInt("chatGroupType", acHolder.chatGroupType);
		outState.putString("anotherUser", acHolder.anotherUser);
		outState.putInt("chatRank", acHolder.chatRank);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 界面销毁
	 */
	@Override
	protected void onDestroy() {
		// EventBus unregistration matches the register in onCreate, so the bus stops delivering to
		// this activity. The dialog is dismissed so its window does not outlive the activity.
		vModel.destroy();
		EventBus.getDefault().unregister(this);

		if (chatRecordClickPopDialog != null)
		{
			chatRecordClickPopDialog.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * 回调的事件的定义
	 */
	private ChatDialogueEventInterface chatDialogueEventCallBack = new ChatDialogueEventInterface() {
		@Override
		public DisplayMetrics getDisplayMetrics()
		{
			// Returns the metrics of the default display. If filling them fails, the new, unfilled
			// instance is returned.
			DisplayMetrics dm = null;
			try {
				dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dm;
		}

		/**
		 * 点击头像
		 * @param chatRecord
		 */
		@Override
		public void onHeadIconClick(ChatRecord chatRecord)
		{
			// A user's detail page opens only in common, fixed or single chats, or when the chat
			// rank is 2; errors are logged.
			if (vModel.chat != null
					&& (vModel.chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue()
					|| vModel.chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()
					|| vModel.chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()
					|| vModel.chat.getChatRank() == 2))
			{
				try{
					vModel.openUserDetilePage(ImChatTalkActivity.this, chatRecord);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}

		/**
		 * 长按头像
		 * @param chatRecord
		 */
		@Override
		public boolean onHeadIconLongClick(ChatRecord chatRecord) {
			// A long press starts an @-mention only in chats with more than two members. For one
			// or two members it returns false, so the long press is not consumed.
			boolean result = true;
			List<String> users = vModel.chat.getUserIdList();
			// With 3 members and a valid record, the sender's name is appended as "@name " and the
			// cursor moves to the end.
			if ((users != null && users.size() > 2)){
				if (chatRecord != null){
					String userName = vModel.getChatRecordSendUserName(ImChatTalkActivity.this, chatRecord);
					// In voice mode, a click is simulated on the left toggle to return to text
					// input; in text mode, only the more panel is closed.
					if (ll_text_input.getVisibility() != View.VISIBLE){
						iv_left.performClick();
					} else {
						if (ll_add_more.getVisibility() == View.VISIBLE){
							ll_add_more.setVisibility(View.GONE);
						}
					}
					// The trailing space is part of the stored name. doKEYCODE_DEL depends on it
					// to find the name as a whole, and each name is stored only once.
					String atName = "@"+userName + " ";
					if (!acHolder.atNameList.contains(atName)){
						acHolder.atNameList.add(atName);
					}
					et_input.append(atName);
					et_input.setSelection(et_input.getText().toString().length());
					KeyBordUtil.showKeybord(ImChatTalkActivity.this,et_input);
				} else{
					ToastUtil.showToast("@"+ImChatTalkActivity.this.getResources().getString(R.string.cbb_im_get_person_fail));
				}
			}else{
				result = false;
			}
			// A null record shows a failure toast but still returns true.
			return result;
		}

		/**
		 * 删除消息
		 * @param chatRecord
		 */
		@Override
		public void onDeleteChatRecord(ChatRecord chatRecord) {
			deleteChatRecord(chatRecord);
		}

		/**
		 * 展示更多选项
		 */
		@Override
		public void onMoreClick()
		{
			// Reveals the ll_operate bar for multi-record actions.
			findViewById(R.id.ll_operate).setVisibility(View.VISIBLE);
		}

		/**
		 * 消息转发
		 * @param chatRecord
		 */
		@Override
		public void onMsgForward(ChatRecord chatRecord)
		{
			try
			{
				// The raw content and media type become the transmit message. Image records are
				// then checked so a local file can be forwarded instead.
				String messageMediaType = chatRecord.getMessageMediaType();
				MsgInfo msgInfo = null;
				try {
					msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ImApplication.getInstance().transmitMediaType = messageMediaType;
				ImApplication.getInstance().transmitMessage = chatRecord.getContent();
				// For images with a path id, the full-size picture URL is the download server
				// address + id + "_com.pic", looked up in the image loader's disk cache.
				if (MediaType.IMG.stringValue().equals(messageMediaType))
				{
					String i_pathId = msgInfo.getI_pathId();
					if (!StringUtils.isNullOrEmpty(i_pathId))
					{
						String url = ImApiManager.getDownLoadServerAddr() + i_pathId + "_com.pic";
						File file = isBigPicExit(url);
						// If the big picture is not cached, the image viewer opens instead.
						// Forwarding then goes on through the viewer's 10002 result and
						// doViewPhoto.
						if (file == null || !file.exists() || !file.isFile())
						{
							showImage(chatRecord);
							return;
						}else{
							// When cached, the local file path replaces the raw content as the
							// forwarded message.
							String filePath = file.getPath();
							ImApplication.getInstance().transmitMessage = filePath;
						}
					}

				}

				Intent intent = new Intent();
				intent.setClass(ImChatTalkActivity.this, IMForwardActivity.class);
				intent.putExtra("isForTransmitSelect", true);
				startActivity(intent);

			}catch (Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * 发送图片
		 * @param sendPicView
		 * @param chatRecord
		 */
		@Override
		public void onPicSend(SendPictureView sendPicView, ChatRecord chatRecord) {

		}

		/**
		 * 点击图片
		 * @param chatRecord
		 */
		@Override
		public void onPicClick(ChatRecord chatRecord){
			showImage(chatRecord);
		}

		/**
		 * 点击url
		 * @param content
		 */
		@Override
		public void onUrlClick(String content) {
			try {
				if (!content.startsWith("http")) {
					content = "http://" + content;
				}
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(content);
				intent.setData(content_url);
				startActivity(intent);
			} catch (Exception e) {
				TLog.e("slj", "异常" + e.toString());
			}
		}

		/**
		 * 点击红包
		 * @param chatRecord
		 */
		@Override
		public void onRedClick(ChatRecord chatRecord)
		{
			ChatRecord.SEND_STATE state = chatRecord.getSendState();
			// Only a sent packet is opened through FlushManager: sender, packet id parsed as an
			// int, chatType 2 for single and 1 otherwise, and the packet text.
			if (state == ChatRecord.SEND_STATE.SEND_SUCCESS)
			{
				MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
				int chatType = 1;
				if (acHolder.chatGroupType == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()){
					chatType = 2;
				}
				FlushManager.getInstance().flush(ImChatTalkActivity.this,chatRecord.getSendUser(), Integer.parseInt(msgInfo.getR_id()),chatType,msgInfo.getR_conetnt());
			}else if (state == ChatRecord.SEND_STATE.SENDING)
			{
				// A packet still sending only shows a toast.
				ToastUtil.showToast(getResources().getString(R.string.cbb_im_packet_sending));
			}else if (state == ChatRecord.SEND_STATE.SEND_FAIL)
			{
				ToastUtil.showToast(getResources().getString(R.string.cbb_im_packet_send_success));
			}
		}

		/**
		 * 点击语音
		 * @param chatRecord
		 */
		@Override
		public void onVoiceClick(ChatRecord chatRecord, View view)
		{
			// An unread voice message (flag 0) marks the model as in-chat before playback starts.
			if (chatRecord.getIsVoiceRead() == 0)
			{
				vModel.setIsInChat(true);
			}

			chatRecordListItemVoicePlayer.playVoice(chatRecord, (ImageView) view.findViewById(R.id.voice_image));
		}

		@Override
		public void onPositionClick(String content) {
			// The position content is JSON parsed into MsgInfo; its longitude, latitude and zoom
			// level go to the map viewer.
			MsgInfo msgInfo = JSON.parseObject(content, MsgInfo.class);
			Intent intent = new Intent(ImChatTalkActivity.this, PositionLookActivity.class);
			intent.putExtra("longitude", msgInfo.getA_longitude());
			intent.putExtra("latitude", msgInfo.getA_latitude());
			intent.putExtra("zoom", msgInfo.getA_level());
			startActivity(intent);
		}

		/**
		 * 获取聊天记录可视位置
		 */
		@Override
		public int getLastVisiblePosition() {
			// Returns -1 if the list is not yet bound, and the same applies to
			// getFirstVisiblePosition.
			int result = -1;
			if (xlv_im_dialog != null)
			{
				result = xlv_im_dialog.getLastVisiblePosition();
			}
			return result;
		}

		/**
		 * 获取第一条聊天记录位置
		 */
		@Override
		public int getFirstVisiblePosition() {
			int result = -1;
			if (xlv_im_dialog != null)
			{
				result = xlv_im_dialog.getFirstVisiblePosition();
			}
			return result;
		}

		@Override
		public ChatRecord getPrevChatRecord(int position) {
			return vModel.getPrevChatRecord(position);
		}

		@Override
		public void recommend(String userIds) {
			vModel.recommend(userIds);
		}

		/**
		 * 重发
		 * @param view
		 * @param position
		 */
		@Override
		public void sendFail(View view, int position) {
			final View v = view;
			final int p = position;
			// view and position are copied into finals so the anonymous confirm listener can
			// capture them.
			DialogConfirmView confirm = new DialogConfirmView(ImChatTalkActivity.this, "", getResources().getString(R.string.cbb_im_sure_again_message), true,
					new DialogConfirmView.OnConfirmListener() {
						@Override
						public void OnConfirm() {
							//判断是否存在群组
							if(vModel.isCurrentUserExistChat || vModel.chat.getChatGroupType() == 0){
								// Resending happens only if the current user still belongs to the
								// chat, or the chat is type 0. The record comes from the item
								// view's tag.
								ChatRecord tempChatRecord = (ChatRecord) v.getTag();
								vModel.reSendMessage(tempChatRecord, p);
							}
						}
					});
			confirm.show();
		}

		@Override
		public void doPlayVideo(String filePath) {
			// Starts the video player with the file path as "mediaPath".
			Intent intent = new Intent();
			intent.setClass(context, VideoPlayActivity.class);
			intent.putExtra("mediaPath", filePath);
			context.startActivity(intent);
		}

		@Override
		public int getIndex(ChatRecord chatRecord) {
			return vModel.getIndex(chatRecord);
		}

	};

	/**
	 * 显示图片
	 * @param chatRecord
     */
	public void showImage(ChatRecord chatRecord)
	{
		//============ 浏览图片界面 BEGIN===
		Integer[] index = new Integer[1];
		// The one-element array is an out parameter that the model fills with the record's index
		// among the preview photos.
		PhotoSerializable photoSerializable = vModel.getPreviewPhotoSerializable(chatRecord,index);
		if (photoSerializable != null)
		{
			Intent intenta = new Intent(this, ViewPhotoActivity.class);
			intenta.putExtra("targetList", photoSerializable);
			// An index of -1 opens the viewer at the first photo. If no photo set can be built,
			// nothing opens.
			intenta.putExtra("position", index[0] != -1?index[0]:0);
			intenta.putExtra(ViewPhotoActivity.CALL_BACK_CLASS_NAME, ViewPhotoEventCallBack.class.getName());
			startActivityForResult(intenta, 10002);
			overridePendingTransition(R.anim.sdk_base_dlg_enter_quick, R.anim.sdk_base_null);
		}
	//============ 浏览图片界面 END===
	}

	/**
	 * 删除消息
	 *
	 * @param chatRecord
	 */
	public void deleteChatRecord(ChatRecord chatRecord) {
		// A failed delete is only logged; the list is left to the model.
		if (!this.vModel.deleteChatRecord(chatRecord))
		{
			TLog.e(TAG, "删除失败");
		}
	}


	/**
	 * 隐藏更多内容
	 */
	public void hideMore() {
		// Null checks make these helpers safe to call before bindView has found the views; each
		// acts only when the panel is visible.
		if (ll_add_more != null && ll_add_more.getVisibility() == View.VISIBLE) {
			ll_add_more.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏表情
	 */
	public void hideFaceContent() {
		// Closing the face panel also resets iv_face to the grey icon, undoing what face() set.
		if (rl_face_content != null && rl_face_content.getVisibility() == View.VISIBLE) {
			rl_face_content.setVisibility(View.GONE);
			iv_face.setImageResource(R.drawable.im_face_grey_click_selector);
		}
	}

	/**
	 * 更多选项显隐
	 */
	private void setChatDetailVisibilityInfo() {
		// The detail entry is shown only when the user is still a member and the chat is a common
		// or fixed group.
		if (!vModel.isCurrentUserExistChat) {
			ll_dialog_detail.setVisibility(View.INVISIBLE);
		} else {
			if (vModel.chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue()
					|| vModel.chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()) {
				ll_dialog_detail.setVisibility(View.VISIBLE);
			} else {
				ll_dialog_detail.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	/**
	 * 图片是否存在
	 * @param bigPicUrl
	 * @return
     */
	private File isBigPicExit(String bigPicUrl)
	{
		// Returns the cached file for the URL; the caller treats null or a non-file as "not
		// cached".
		File file = ImageLoadUtil.getSingleTon().getDiskCache(bigPicUrl);
		return file;
	}

	/**
	 * 文件路径判断
	 * @param flieUrl
	 * @return
     */
	public String splitFlie(String flieUrl)
	{
		// Any string containing "file" keeps only the text between its first and second colon.
		// "file:/sdcard/a.jpg" gives "/sdcard/a.jpg", and "file:/a:b" gives "/a".
		if (flieUrl.indexOf("file") != -1)
		{
			String[] split = flieUrl.split(":");
			if (split.length >= 2)
			{
				flieUrl = split[1];
			}
		}

		return flieUrl;
	}

	/**
	 * 有输入内容时启用发送键
	 *
	 * @param arg0
	 */
	@Override
	public void afterTextChanged(Editable arg0)
	{
		// Any character, including a space, enables send; sendText rejects text that is empty
		// after trimming.
		if(et_input.getText().toString().length() > 0) {
			ll_sound.setEnabled(true);
		} else {
			ll_sound.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * 显示或者隐藏发送键，并清理已被删除的@名字
	 * @param s
	 * @param start
	 * @param before
	 * @param count
     */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Outside system chats, empty text shows the plus button instead of send. Any text
			// shows send and closes the more panel, and system chats always keep send.
			if (vModel.chat.getChatGroupType() != ChatGroupType.CHAT_GROUPTYPE_0_SYS.getValue()
					&& StringUtils.isNullOrEmpty(s.toString())) {
				sendISVisibility(false);
			} else {
				sendISVisibility(true);
				ll_add_more.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each edit prunes @-names that no longer appear anywhere in the text.
		checkAndRemoveAtName(s == null ? "" : s.toString(), null);

	}

	/**
	 * 显示或者隐藏发送键
	 * @param isVisibility
     */
	private void sendISVisibility(boolean isVisibility)
	{
		// The animation plays only when visibility really changes, so repeated calls with the same
		// flag do not replay it.
		if (!isVisibility)
		{
			iv_right.setVisibility(View.VISIBLE);
			if (ll_sound.getVisibility() == View.VISIBLE)
			{
				ll_sound.setVisibility(View.GONE);
				Animation an = AnimationUtils.loadAnimation(this, R.anim.sdk_base_dlg_exit);
				an.setDuration(100);
				ll_sound.startAnimation(an);
			}
		}else{
			iv_right.setVisibility(View.GONE);
			if (ll_sound.getVisibility() == View.GONE)
			{
				ll_sound.setVisibility(View.VISIBLE);
				Animation an = AnimationUtils.loadAnimation(this, R.anim.sdk_base_dlg_enter);
				an.setDuration(100);
				ll_sound.startAnimation(an);
			}
		}
	}

	/**
	 * 物理键盘返回键
	 * 1.更多业务区收起
	 * 2.表情面板收起
	 * 3.播放录音停止
	 */
	@Override
	public void onBackPressed() {
		// Back closes the more panel first, then the face panel. Only then does it stop any
		// playing audio and leave through back().
		if(ll_add_more.isShown()){
			ll_add_more.setVisibility(View.GONE);
		}else if (rl_face_content.getVisibility() == View.VISIBLE){
			hideFaceContent();
		}else{
			if (MediaPalyerUtil.isPalying()){
				MediaPalyerUtil.stop();
			}
			back();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{

		try {
			// The delete key is debounced: it is handled only on the first press or more than 300
			// ms after the last handled one.
			if(KeyEvent.KEYCODE_DEL == keyCode){
				if(acHolder.lastTime == 0
						|| ((acHolder.lastTime != 0 && System.currentTimeMillis() - acHolder.lastTime > 300)))
				{
					acHolder.lastTime = System.currentTimeMillis();
					// If doKEYCODE_DEL removed a whole @-name or face code the key is consumed;
					// otherwise the result of the base onKeyDown is returned.
					return doKEYCODE_DEL() ? true :super.onKeyDown(keyCode, event);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning false lets the EditText do its normal one-character delete.
		return false;
	}

	/**
	 * 删除@后的name
	 * @return 返回值：是否被修改
	 */
	private boolean doKEYCODE_DEL(){
		// Returns true only when a whole @-name or bracketed code was removed, so the caller can
		// skip the normal delete.
		boolean isUsed = false;
		try {
			int selectionEnd = et_input.getSelectionEnd();
			int tempSelectionEnd = selectionEnd;
			// A cursor at position 0 has nothing before it to delete.
			if (--tempSelectionEnd < 0){
				return isUsed;
			}
			String text = et_input.getText().toString();
			String charStr = String.valueOf(text.charAt(tempSelectionEnd));
			// A space before the cursor may end an "@name ". For "hi @Tom " with the cursor at 8,
			// "@Tom " (5 chars) is found and characters 3 to 8 are deleted, leaving the cursor at
			// 3.
			if(" ".equals(charStr)){
				String atName = getAtName(text,selectionEnd);
				if(atName != null){
					// The local copy of the text is cut the same way, so its length can set the
					// cursor when the name started at 0.
					text = text.substring(0,selectionEnd - atName.length()) + text.subSequence(selectionEnd, text.length());
					et_input.getText().delete(selectionEnd-atName.length(), selectionEnd);
					if (selectionEnd - atName.length() > 0){
						et_input.setSelection(selectionEnd - atName.length());
					} else {
						et_input.setSelection(text.length());
					}
					isUsed = true;
				}
			} else {

				// substring(selection - 1) equals "]" only when the cursor is at the very end and
				// the last char is "]". For "ok[smile]" with the cursor at 9, characters 2 to 9
				// are deleted.
				int selection = et_input.getSelectionStart();
				if (selection > 0){
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2)){
						int start = text.lastIndexOf("[");
						int end = selection;
						et_input.getText().delete(start, end);
						isUsed = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUsed;
	}


	/**
	 * @功能：检查@的功能，检查是否还有
	 */
	private void checkAndRemoveAtName(String text,String atName)
	{
		try {
			// Pruning keeps atNameList in step with the text, so only names still typed remain.
			if (acHolder != null && acHolder.atNameList != null){
				// Empty text drops every stored name.
				if(StringUtils.isNullOrEmpty(text)){
					acHolder.atNameList.clear();
					return;
				}
				// With a single name given, only that name is checked and removed when it is
				// absent from the text.
				if(!StringUtils.isNullOrEmpty(atName)){
					if(text.indexOf(atName) == -1){
						if(acHolder.atNameList.contains(atName)){
							acHolder.atNameList.remove(atName);
						}
					}
				} else {
					// Names to remove are collected first and removed afterwards, because removing
					// from the list while iterating it would throw
					// ConcurrentModificationException.
					List<String> needRemove = new ArrayList<String>();
					for (String atNameStr :acHolder.atNameList){
						if(text.indexOf(atNameStr) == -1){
							needRemove.add(atNameStr);
						}
					}
					if (acHolder.atNameList != null && needRemove.size() > 0){
						acHolder.atNameList.removeAll(needRemove);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @功能： 根据后标，获取@名字
	 * @param text
	 * @return
	 */
	private String getAtName(String text,int selectionEnd){
		String atNameStr = null;
		try {
			// For each stored name, the text of the same length ending at the cursor is tested
			// against all stored names; the first match is returned, or null if none.
			for (String atName : acHolder.atNameList){
				int tempStart = selectionEnd - atName.length();
				if (tempStart >= 0) {
					String tempText = text.substring(tempStart, selectionEnd);
					if(acHolder.atNameList.contains(tempText)){
						atNameStr = tempText;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return atNameStr;
	}

	/**
	 * 判断是否正在语言按钮按下
	 * 正在按下-true
	 * @return .
	 */
	public boolean isVoice()
	{
		boolean isvoice = false;
		// True only while the hold-to-talk button's label equals the cbb_im_release_end string.
		if (btn_send_voice != null
				&& btn_send_voice.getText().equals(getResources().getString(R.string.cbb_im_release_end)))
		{
			isvoice = true;
		}
		return isvoice;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}


	private void showFileChooser() {
		// Lets any openable file type be chosen through a system chooser; the result comes back
		// under 10008.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(
					Intent.createChooser(intent, getResources().getString(R.string.cbb_im_select_file_upload)),
					10008);
		} catch (ActivityNotFoundException ex) {
			// If no app can handle the request, a toast asks the user to install a file manager.
			Toast.makeText(this, getResources().getString(R.string.cbb_im_install_file_manager), Toast.LENGTH_SHORT).show();
		}
	}


	//==================================================================================================================
	/**
	 * 初始化更多面板图标的边距
	 */
	private void initMoreIcon() {
		// Margins scale with screen width. At 1080 px width and density 3, Dp2Px(56) is 168, so
		// margin_ver is (int)(108 - 67.2) = 40 and margin_hor is 80.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width_screen = dm.widthPixels;
		// The same vertical and horizontal values are applied to both rows below.
		int margin_ver = (int) (width_screen * 0.1 - Dp2Px(56) * 0.4);
		int margin_hor = margin_ver * 2;

		LinearLayout ll_im_detail_more = (LinearLayout) findViewById(R.id.ll_im_detail_more);

		LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) ll_im_detail_more.getLayoutParams();
		parm.setMargins(margin_ver, margin_hor, margin_ver, margin_hor);
		ll_im_detail_more.setLayoutParams(parm);

		LinearLayout ll_im_detail_more2 = (LinearLayout) findViewById(R.id.ll_im_detail_more2);

		LinearLayout.LayoutParams parm2 = (LinearLayout.LayoutParams) ll_im_detail_more2.getLayoutParams();
		// The second row has no top margin, so the gap between the rows comes only from the first
		// row's bottom margin.
		parm2.setMargins(margin_ver, 0, margin_ver, margin_hor);
		ll_im_detail_more2.setLayoutParams(parm2);
	}

	public int Dp2Px(float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel; 56 dp at density 1.5 gives
		// 84.5, truncated to 84.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Clearing focus when the screen stops turns the input border back to grey through the
		// focus listener.
		if (et_input != null)
		{
			et_input.clearFocus();
		}
		if (vModel != null)
		{
			// The null check covers a stop that happens before initData has created the model.
			vModel.sendEventBus();

		}
	}
	//==================================================================================================================

	private XListView.IXListViewListener xlv_im_dialog_listener=new XListView.IXListViewListener()
	{
		@Override
		public void onRefresh()
		{
			// Pulling down asks the model for older records; it reports back through
			// notifyRefreshChatListView.
			vModel.refreshChatRecordListData();
		}

		@Override
		public void onLoadMore()
		{
		}
	};

	/**
	 * 页面与ViewModel之间的回调
	 */
	private ImChatTalkListener imChatTalkListener = new ImChatTalkListener()
	{
		@Override
		public Context getContext()
		{
			return ImChatTalkActivity.this;
		}

		@Override
		public ImPersonalDialogActivityHolder getActivityHolder()
		{
			return acHolder;
		}

		/**
		 * 刷新聊天记录列表
		 * @param dataCount 新加载的记录数
		 */
		@Override
		public void notifyRefreshChatListView(int dataCount)
		{
			try {
				xlv_im_dialog.setRefreshTime(DateUtil.getQyFormateDate(new Date()));
				xlv_im_dialog.stopRefresh();
				// After older records are added at the top, selecting position dataCount keeps in
				// view the row that was first before loading; for example, 20 loaded records
				// select position 20.
				if (dataCount > 0) {
					xlv_im_dialog.setSelection(dataCount);
				} else {
					// A load that returns no records turns off pull-to-refresh, because there is
					// no older history.
					xlv_im_dialog.setPullRefreshEnable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public ChatDialogueEventInterface getChatDialogueEventCallBack()
		{
			return chatDialogueEventCallBack;
		}

		@Override
		public View.OnClickListener getOnClickListener()
		{
			return ImChatTalkActivity.this;
		}
	};

	/**
	 * 欢迎语
	 * @param et_input
	 */
	private void initSayHello(EditText et_input)
	{
		try {
			String sayHelloString = "";
			// The input is filled with the welcome text for chat admins and the greeting for
			// others. When the model reports no greeting, the empty string clears the input;
			// errors are ignored.
			if (vModel.isinitSayHello()){
				if (vModel.isChatAdmin()){
					sayHelloString = getResources().getString(R.string.cbb_im_chat_welcome);
				} else {
					sayHelloString = getResources().getString(R.string.cbb_im_hi);
				}
			}
			et_input.setText(sayHelloString);
		} catch (Exception e) {
		}
	}

	//===================================================================================================================
	//会话界面刷新
	public void onEventMainThread(ImNewMessageEvent event)
	{
		// greenrobot EventBus calls onEventMainThread methods on the UI thread, so these handlers
		// can touch views. A new-message event passes its operation type to the model.
		if (vModel != null)
			vModel.doReciver(event.getOperationType());
	}

	public void onEventMainThread(ChatLogCleanEvent event)
	{
		// A cleaned chat log empties the model's records.
		if (vModel != null)
			vModel.clear();
	}


	public void onEventMainThread(ChatInfoChangedEvent event)
	{
		try {
			if (vModel != null)
			{
				// When the event carries a chat, its int id replaces the holder's chatId as a
				// string before the model re-reads the chat.
				if (event.getChat() != null  ) {
					acHolder.chatId = Integer.toString(event.getChat().getChatId());
				}
				// The model is refreshed before refreshView, because the view reads titles, counts
				// and flags from vModel.chat; the records are then reloaded.
				vModel.refrashChat();
				refreshView();

				vModel.doReciver(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void onEventMainThread(ChatChangeEvent event)
	{
		// Any chat change reloads the records with no operation type.
		if (vModel != null)
			vModel.doReciver(null);
	}

	public void onEventMainThread(ChatRecordForwardEvent event)
	{
		if (vModel != null)
		{
			// Only events that carry a record are forwarded to the model.
			if (event.chatRecord != null)
			{
				vModel.forwardReciver(event.chatRecord);
			}
		}
	}

	/**
	 * @Description: 同步拉取的成功消息通知
	 * @param redpacketEvent
	 */
	@Override
	public void opreatSuccess(RedpacketEvent redpacketEvent) {
		// State 1 sends a red-packet message with the description and luck id, and state 2 sends a
		// reminder; other states are ignored.
		if (redpacketEvent.getRedPackageState() == 1){
			vModel.sendRedPacketsMessage(redpacketEvent.getDescription(),Integer.toString(redpacketEvent.getLuckId()));
		} else if (redpacketEvent.getRedPackageState() == 2){
			vModel.sendRedRemindMessage(redpacketEvent.getCreatUerId(),redpacketEvent.getIsEnd(),redpacketEvent.getLuckId());
		}

	}

	/**
	 * 发起快速会议
     */
	public void sendMeeting() {
		List<String> userIds = vModel.chat.getUserIdList();
		String loginid = ""+ImApplication.getInstance().getLoginUserID();
		if(userIds!=null){
			// The logged-in user's id, as a string, is removed so only other members are offered.
			// If nobody else remains, no picker opens.
			userIds.remove(loginid);
			if(userIds.size()>0){
				Intent intent = new Intent(this, SendeeActicity.class);
				intent.putExtra("userIdlist", JSON.toJSONString(userIds));
				intent.putExtra("isAll",false);
				// At most 14 attendees can be picked and the current user cannot be chosen; the
				// choice comes back under request code 10011.
				intent.putExtra("choiceNum",14);
				intent.putExtra("choiceMaxToast","为保证通话质量，最多可要求14人参会");
				intent.putExtra("isClosed",false);
				intent.putExtra("showGroup",false);
				intent.putExtra("personSelectable",1);
				intent.putExtra("appName",TAG);
				intent.putExtra("tips","至少需要选择一名参会人");
				intent.putExtra("notChoiceIds",""+ImApplication.getInstance().getLoginUserID());
				startActivityForResult(intent,10011);
			}
		}
	}

	public void fastResend(String selectUserlist) {
		// A non-empty selection starts the meeting screen in the start-meeting state; an empty one
		// shows a failure toast.
		if (!StringUtils.isNullOrEmpty(selectUserlist)){
			Intent intent = new Intent(this, MeetingMonitorNewActivity.class);
			Bundle b = new Bundle();
			b.putString("selectUserlist",selectUserlist);
			b.putInt("openState", OpenState.STSRT_MEETING.getStae());
			intent.putExtras(b);
			startActivity(intent);
		}else{
			ToastUtil.showToast("发起失败");
		}
	}
}
