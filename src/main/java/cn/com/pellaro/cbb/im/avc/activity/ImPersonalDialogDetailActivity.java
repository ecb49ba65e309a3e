/*
 * Shows and edits the settings of one chat: single chat, fixed company or department group, or
 * other group chat. parseBundle reads the chat id, group type and other user from the intent, and
 * bindView wires the views. initData needs both of these before it loads the Chat through
 * DBManager, sets the pin and reminder switches, and builds the member grid. Members load on a
 * worker thread and are handed back through mHanlder, which also dismisses the quit dialog. Adding
 * and removing members go through ChatManager with two shared callbacks; the synchRemove field
 * tells the remove callback whether one member was removed or the user left the chat. EventBus
 * brings in selection results and chat changes and sends out record, member and chat-change
 * events.
 */
package cn.com.pellaro.cbb.im.avc.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.adapter.ChatUserAdapter;
import cn.com.pellaro.cbb.im.avc.event.ChatLogCleanEvent;
import cn.com.pellaro.cbb.im.avc.event.ChatUserChangeEvent;
import cn.com.pellaro.cbb.im.avc.vmodel.IMVModel;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.cbb.im.basic.inter.ImAppInterface;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.access.db.DataBaseHelper;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.support.ChatRecordHelp;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.cbb.widget.toast.ToastView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.JsonToMapUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户群组聊天窗口详情界面
 * 
 */
public class ImPersonalDialogDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	//头部
    private LinearLayout ll_im_group_name;
	private TextView tv_title;
	private TextView chatName;
	private Button bt_quit;
	private ImageView red_faile;
	/**
	 * Loading animation shown in red_faile while members load; it starts before drawing and stops
	 * when mHanlder receives message 1.
	 */
	private AnimationDrawable anims;
	private LinearLayout backButton;
	private TextView clean_message;
	private ImageView isTopView;
	private ImageView notification;
	
	//list
	private GridView gv_attend_person;
	private ChatUserAdapter adapter;
	/**
	 * Users picked in the selector who are not yet members; filled by the SelectResultEvent
	 * handler, added to users after the server accepts them, then cleared.
	 */
	private List<ChatUser> selected = new ArrayList<ChatUser>();
	/**
	 * Backing list of the member grid; ChatUserAdapter reads this same list, so every change here
	 * must be followed by notifyDataSetChanged.
	 */
	private List<ChatUser> users = new ArrayList<ChatUser>();
	/**
	 * Pin state mirrored from chat: 1 means pinned, shown with the open icon; -1 until initData
	 * reads the chat.
	 */
	private int IsTopFlag = -1;
	/**
	 * Reminder state mirrored from chat; unlike the pin switch, 1 shows the close icon and any
	 * other value shows the open icon.
	 */
	private int isMessageRemind = -1;
	
	//公司群组
	private LinearLayout ll_company_group;
    private TextView tv_hint;
    private TextView tv_label;
    private TextView tv_name;
    private ImageView iv_company_group;
    
    //数据
	private Chat chat;
	private DBManager dbManager;
	private String chatid;
	/**
	 * Chat group type from the intent, or -1 when the extra is absent; it decides how chat is
	 * looked up in the database.
	 */
	private int chatGroupType;
	private String anotherUser;
	
	private final String REMOVEUSER = "removeUser";
	private final String REMOVECHAT = "removeChat";
	/**
	 * Set to REMOVEUSER or REMOVECHAT just before synchRemoveChatUsers is called, so the shared
	 * remove callback runs the matching success handler.
	 */
	private String synchRemove;
	/**
	 * Id of the logged-in user; 0 means it has not been read yet, and doDeleteChatUser reads it
	 * again in that case.
	 */
	private int loginId = 0;
	/**
	 * Loading dialog shown while leaving the chat; it is dismissed by handler message 2 or by
	 * doOnDestory.
	 */
	private DialogLoadingView2 temp = null;
	/**
	 * Grid index of the last tapped cell; dosynchRemoveChatUsers reads it again when the server
	 * answers, so it must still point at the removed user then.
	 */
	private int position;

	public String appName = "ImPersonalDialogDetailActivity";
	/**
	 * Created on the main thread, so messages run there. Message 1 means members are loaded (stop
	 * spinner, hide it, refresh grid); message 2 dismisses the quit dialog.
	 */
	protected Handler mHanlder = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(1==msg.what){
				anims.stop();
				red_faile.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}else if(2 == msg.what){
				if(null!= temp){
					temp.dismiss();
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout is inflated before super.onCreate, so any view lookup made during the base
		// setup already finds these views.
		setContentView(R.layout.activity_im_dialog_group_information);
		// Both onEventMainThread methods receive events only while registered; onDestroy
		// unregisters this again.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the title, member count and single-chat layout follow the
		// latest chat loaded by initData or refreshChat.
		singleChatShow(this.chat);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		doOnDestory();
		super.onDestroy();
	}
	/**
	 * Reloads chat from the database, so edits made elsewhere show up here; this screen also posts
	 * this event after its own pin and reminder changes and after deleting the chat.
	 */
	public void onEventMainThread(ChatInfoChangedEvent event) {
		try{
			refreshChat();
			if(chat != null){
				chatName.setText(chat.getChatName());
			}
		}catch (Exception e) {
			 e.printStackTrace();
		}
	}

	/**
	 * A single chat is keyed by the other user's id and every other type by chat id; the fresh
	 * object replaces chat, so later toggles write to it.
	 */
	private void refreshChat() {
		if (chatGroupType == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
			this.chat = dbManager.getSingleChat(anotherUser);
		}else{
			this.chat = dbManager.getChatById(chatid);
		}
	}

	private void doOnDestory() {
		try{
			// Dismisses only a dialog that is still showing; any error from a window that is
			// already gone is caught and printed.
			if(temp != null && temp.isShowing())temp.dismiss();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void parseBundle(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		this.chatid = bundle.getString("chatId");
		// Defaults of -1 and "-1" mark missing extras; a missing chatId leaves chatid null.
		this.chatGroupType = bundle.getInt("chatGroupType", -1);
		this.anotherUser = bundle.getString("anotherUser", "-1");
	}
	@Override
	public void bindView(View view) {
		ll_im_group_name = (LinearLayout) findViewById(R.id.ll_im_group_name);
		tv_title = (TextView) findViewById(R.id.tv_biaoti);
		chatName = (TextView) findViewById(R.id.tv_chatname);
		bt_quit = (Button) findViewById(R.id.bt_quit);
		bt_quit.setOnClickListener(this);
		
		red_faile = (ImageView) findViewById(R.id.red_faile);
		// The loading animation resource is set first, so getDrawable returns the
		// AnimationDrawable the cast below expects.
		red_faile.setImageResource(R.anim.sdk_base_progress_loading);
		anims = (AnimationDrawable) red_faile.getDrawable();
		// An AnimationDrawable is started here, once the view is about to draw, instead of during
		// setup; returning true lets each draw pass go ahead.
		red_faile.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw(){
				anims.start();
				return true;
			}
		});
		backButton = (LinearLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		clean_message = (TextView) findViewById(R.id.clean_message);
		clean_message.setOnClickListener(this);

		isTopView = (ImageView) findViewById(R.id.swbtn_zhiding);
		isTopView.setOnClickListener(this);
		notification = (ImageView) findViewById(R.id.notification);
		notification.setOnClickListener(this);

		gv_attend_person = (GridView) findViewById(R.id.gv_attend_person);
		// The touch listener catches taps on empty grid space to leave remove mode; see onTouch.
		gv_attend_person.setOnTouchListener(this);
		
		ll_company_group = (LinearLayout) findViewById(R.id.ll_company_group);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_label = (TextView) findViewById(R.id.tv_label);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_company_group = (ImageView) findViewById(R.id.iv_company_group);
	}

	@Override
	public void initData() {
		this.loginId = BaseApplication.getSessionUserManager().getUserInfo(BaseApplication.context()).getUserId();
		dbManager = DBManager.getDBManger(this);
		// Same lookup rule as refreshChat. Only fixed groups (type 2) show the company card, which
		// is filled as a unit group or a department group.
		if (chatGroupType == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue() ) {
			chat = dbManager.getSingleChat(anotherUser);
		}else{
			chat = dbManager.getChatById(chatid);
			if(chatGroupType == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()){
		    	ll_company_group.setVisibility(View.VISIBLE);
		    	// A chat module type of "-1" marks a unit-wide group; any other value is treated
		    	// as a department group, and its hint puts the chat name between two resource
		    	// strings.
		    	if("-1".equals(chat.getChatModuleType())){
		    		tv_label.setText(getResources().getString(R.string.cbb_im_unit_group));
		    		tv_name.setText(chat.getChatName());
		    		tv_hint.setText(getResources().getString(R.string.cbb_im_unit_group_message));
		    		iv_company_group.setImageResource(R.drawable.cbb_im_ic_item_main_company);
		    	}else{
		    		tv_label.setText(getResources().getString(R.string.cbb_im_department_group));
		    		tv_name.setText(chat.getChatName());
		    		tv_hint.setText(getResources().getString(R.string.cbb_im_department_group_m)+chat.getChatName()+getResources().getString(R.string.cbb_im_department_group_message));
		    		iv_company_group.setImageResource(R.drawable.cbb_im_ic_item_main_department);
		    	}
		    }else{
		    	ll_company_group.setVisibility(View.GONE);
		    }
		}
		
		IsTopFlag = chat.getIsTop();
		if (1 == IsTopFlag) {
			isTopView.setImageResource(R.drawable.sdk_base_ic_btn_open);
		} else {
			isTopView.setImageResource(R.drawable.sdk_base_ic_btn_close);
		}
		
		// The reminder icons are inverted against the pin icons: value 1 shows close.
		isMessageRemind = chat.getIsMessageRemind();
		if (1 == isMessageRemind) {
			notification.setImageResource(R.drawable.sdk_base_ic_btn_close);
		} else {
			notification.setImageResource(R.drawable.sdk_base_ic_btn_open);
		}
		
		// True for fixed groups and single chats alike; both hide the quit button and get no
		// rename click on the name row.
		boolean isFixGroup = chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT
						.getValue() || chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT
						.getValue();
		
		if(isFixGroup){
			bt_quit.setVisibility(View.INVISIBLE);
		}else{
			ll_im_group_name.setOnClickListener(this);
		}
		
		// The adapter gets the shared users list and an admin flag that is true only when the
		// logged-in user administers the chat.
		adapter = new ChatUserAdapter(this, users,
				chat.getChatAdminId() == loginId);
		gv_attend_person.setAdapter(adapter);
		gv_attend_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The tapped index is saved before branching, because the delete path and its
				// later server callback read position.
				position = arg2;
				if(adapter.isRemoveState()){
					doDeleteChatUser();
				}else{
					doSelectOpration(arg0.getCount(),arg1);
				}
			}
		});
		adapter.setIsFixGroup(isFixGroup);
		
		// Members arrive asynchronously; until message 1 the grid shows an empty list and the
		// spinner runs.
		loadingUsers();
	}


	/**
	 * 加载群组用户
	 */
	private void loadingUsers(){
		// Reads member records off the main thread into a local list with the admin first. The
		// list is then appended on the main thread by a posted Runnable, followed by message 1.
		// Both go through the same handler queue in order, so the grid refresh sees the added
		// users.
		new Thread(){public void run(){
			try{
				final List<ChatUser> loaded = new ArrayList<ChatUser>();
				LogUserTheFirst(loaded,ImApplication.getInstance().getImAppInterface().getDbUserByUserId(chat.getUserIdList()));
				mHanlder.post(new Runnable(){public void run(){
					users.addAll(loaded);
				}});
				mHanlder.sendEmptyMessage(1);
			}catch(Exception e){
				e.printStackTrace();
			}
		}}.start();
	}
	
	/**
	 * Only passes the call on to the superclass.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 点击用户列表空白区域 结束删除模式
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a finger lift is checked, and false is returned, so the grid's own item-click
		// handling still runs.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			try{
				AbsListView mGridView = (AbsListView) v;
				// Reads AbsListView's private mMotionPosition field through reflection; -1 means
				// the touch hit no item. If the field cannot be read, the exception is printed and
				// remove mode stays as it is.
				Field field = AbsListView.class.getDeclaredField("mMotionPosition");
				field.setAccessible(true);
				int item = (Integer) field.get(mGridView);
				if (item == -1 && adapter != null) {
					if(adapter.isRemoveState()){
						adapter.setRemoveState(false);
						adapter.notifyDataSetChanged();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 删除确认
	 */
	private void doDeleteChatUser(){
		// An index outside users throws here; the exception is caught, cu stays null, and the user
		// gets the delete-failed toast.
		ChatUser cu = null;
		try{
			cu = users.get(position);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(null == cu){
			String text = getResources().getString(R.string.cbb_im_delete_fail);
			TLog.e("gych", text);
			ToastUtil.showToast(text);
			return;
		}
		if(loginId == 0){
			try{
				loginId = BaseApplication.getSessionUserManager().getUserInfo(BaseApplication.context()).getUserId();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// Index 0 holds the admin (see LogUserTheFirst), so neither the first cell nor the
		// logged-in user can be removed.
		boolean flag = position == 0 || cu.getUserId() == loginId;
		if (flag) {
			ToastUtil.showToast(getResources().getString(R.string.cbb_im_not_delete_myself));
			return;
		}
		// Marks this as a single-member removal for synchRemoveChatUsersCallBack before the
		// request starts.
		synchRemove = REMOVEUSER;
		DialogLoadingView2 temp = new DialogLoadingView2(this);
		ChatManager cManager=new ChatManager();
		// The tapped member is the target and loginId the operator; the local list is only changed
		// in dosynchRemoveChatUsers once the server succeeds.
		cManager.synchRemoveChatUsers(this, temp, synchRemoveChatUsersCallBack,
				String.valueOf(users.get(position).getUserId()), String.valueOf(loginId), chat);

	}

	/**
	 * 打开群组成员
	 * @param count
	 * @param arg1
	 */
	private void doSelectOpration(int count, View arg1) {
		try{
			// An admin of a single chat still counts as non-admin here.
			boolean isAdmin = chat.getChatAdminId() == loginId && chat.getChatGroupType() != ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue();
			boolean isSingle = chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT
					.getValue() || chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT
					.getValue();
			// In groups that are neither fixed nor single, the last grid cells are actions. For an
			// admin with count 5, index 3 opens the selector and index 4 toggles remove mode; for
			// a non-admin with count 4, index 3 opens the selector, and the remove check below is
			// never reached.
			if(!isSingle && position == count - (isAdmin ? 2 : 1)){
				try{
					if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) return;
					// The result comes back as a SelectResultEvent tagged with appName; current
					// member ids are passed comma-joined so the selector knows who is already in.
					ImApplication.getInstance().getImAppInterface().doSelectUser(this, 10011, appName, userIDsToString(chat.getUserIdList()));
				}catch(Exception ex){
					ex.printStackTrace();
					ToastUtil.showToast(getResources().getString(R.string.cbb_im_open_person_exception));
				}
				
				return;
			}
			if(!isSingle && position == count - 1){
				try{
					// Toggles remove mode; the grid is redrawn so cells can show their remove
					// state.
					if (!adapter.isRemoveState()) {
						 adapter.setRemoveState(true);
						 adapter.notifyDataSetChanged();
				    } else {
				    	if(adapter.isRemoveState()){
				    		adapter.setRemoveState(false);
				    		adapter.notifyDataSetChanged();
				    	}
				    }
				}catch(Exception ex){
					ex.printStackTrace();
					ToastUtil.showToast(getResources().getString(R.string.cbb_im_start_delete_exception));
				}
				return;
			}
			ChatUser tag = null;
			try{
				// Other cells carry their ChatUser as a tag under R.string.data_key; a missing or
				// wrongly typed tag leaves null, and openUser then shows an error toast.
				tag = (ChatUser)arg1.getTag(R.string.data_key);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			openUser(tag);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 打开用户
	 * @param tag
	 */
	private void openUser(ChatUser tag) {
		try{
			if(tag!=null)
			{
				ImAppInterface iapi = ImApplication.getInstance().getImAppInterface();
				if(null != iapi){
					// The user id is passed as a string, and nothing happens when the app
					// interface is absent.
					iapi.openUserDetilePage(this, tag.getUserId()+"");
				}
			}
			else{
				ToastUtil.showToast(getResources().getString(R.string.cbb_im_open_person_exception));
			}
		}catch(Exception ex){
			ex.printStackTrace();
			ToastUtil.showToast(getResources().getString(R.string.cbb_im_open_person_exception));
		}
	}

	/**
	 * 将管理员放到第一个位置
	 * @param tempUsers
	 * @param users
	 */
	private void LogUserTheFirst(
			List<ChatUser> tempUsers, List<ChatUser> users) {
		// Each user matching the admin id goes to index 0, and the others keep their order: [A,
		// B(admin), C] becomes [B, A, C]. A null source list adds nothing.
		if (users != null) {
			for (ChatUser cu : users) {
				if (cu.getUserId() == chat.getChatAdminId()) {
					tempUsers.add(0, cu);
				} else {
					tempUsers.add(cu);
				}
				
			}
		}
	}
	
	//点击事件监听
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.clean_message) {
			// History is cleared only after confirmation; ChatLogCleanEvent tells subscribers the
			// records are gone.
			DialogConfirmView temp = new DialogConfirmView(ImPersonalDialogDetailActivity.this, getResources().getString(R.string.im_prompt),
					getResources().getString(R.string.cbb_im_sure_delete_group_chat_record), true, new DialogConfirmView.OnConfirmListener() {
						@Override
						public void OnConfirm() {
							dbManager.clean(chat);
							EventBus.getDefault().post(new ChatLogCleanEvent());
							new ToastView(ImPersonalDialogDetailActivity.this, getResources().getString(R.string.cbb_im_already_delete_group_chat_record)).show();
						}
					});
			temp.show();
		} else if (id == R.id.ll_im_group_name) {
			// The rename page gets the chat serialized; this screen picks up a new name only
			// through ChatInfoChangedEvent, which reloads chat from the database.
			Intent intent = new Intent(ImPersonalDialogDetailActivity.this, ImGroupDialogFixNameActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("chat", chat);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (id == R.id.bt_quit) {
			// The quit dialog is kept in the field so message 2 and doOnDestory can dismiss it; it
			// only appears after confirmation.
			temp = new DialogLoadingView2(this);
			temp.settext(getResources().getString(R.string.cbb_im_exiting));
			new DialogConfirmView(this, getResources().getString(R.string.im_prompt),
					getResources().getString(R.string.cbb_im_delete_exit_group), true,
					new DialogConfirmView.OnConfirmListener() {
						@Override
						public void OnConfirm() {
							try{
								temp.show();
					            synchRemove = REMOVECHAT;
						        ChatManager cManager=new ChatManager();
								// Leaving uses the same removal call with loginId as both target
								// and operator; synchRemove is set first so success runs
								// doDeleteChat.
								cManager.synchRemoveChatUsers(ImPersonalDialogDetailActivity.this, null, synchRemoveChatUsersCallBack,
											String.valueOf(loginId), String.valueOf(loginId), chat);								
							}catch(Exception ex){
								ex.printStackTrace();
							}
							
						}
					}).show();
		} else if (id == R.id.swbtn_zhiding) {
			// Flips between 1 and 0, and any other value becomes 1. The change is written to the
			// database and broadcast, and this screen's own ChatInfoChangedEvent handler then
			// reloads chat.
			if (IsTopFlag == 1) {
				IsTopFlag = 0;
				chat.setIsTop(0);
				isTopView.setImageResource(R.drawable.sdk_base_ic_btn_close);
			} else {
				IsTopFlag = 1;
				chat.setIsTop(1);
				isTopView.setImageResource(R.drawable.sdk_base_ic_btn_open);
			}

			dbManager.upChatTop(chat);
			ChatInfoChangedEvent chatInfoChangedEvent = new ChatInfoChangedEvent();
			chatInfoChangedEvent.setChat(chat);
			EventBus.getDefault().post(chatInfoChangedEvent);
		} else if (id == R.id.notification) {
			// Same toggle as the pin switch, but with the icons inverted.
			if (isMessageRemind == 1) {
				isMessageRemind = 0;
				chat.setIsMessageRemind(0);
				notification.setImageResource(R.drawable.sdk_base_ic_btn_open);
			} else {
				isMessageRemind = 1;
				chat.setIsMessageRemind(1);
				notification.setImageResource(R.drawable.sdk_base_ic_btn_close);
			}

			dbManager.upChatRemind(chat);
			ChatInfoChangedEvent chatInfoChangedEvent1 = new ChatInfoChangedEvent();
			chatInfoChangedEvent1.setChat(chat);
			EventBus.getDefault().post(chatInfoChangedEvent1);
		}
	}

	/**
	 * Joins ids with commas and no trailing comma: ids 5, 8, 13 give "5,8,13", and an empty list
	 * gives "".
	 */
	public String UserIdsBuilder(List<ChatUser> selected) {
		StringBuffer userIds = new StringBuffer();
		for (int i = 0; i < selected.size(); i++) {
			if (i < selected.size() - 1) {
				userIds.append(selected.get(i).getUserId() + ",");
			} else {
				userIds.append(selected.get(i).getUserId());
			}
		}
		return userIds.toString();
	}
	/**
	 * 删除群（用户）成功后执行
	 * @param data
	 */
    private void doDeleteChat(String data) {
		// The local chat is deleted on a worker thread. Message 2 then dismisses the quit dialog,
		// and the event is posted; EventBus delivers it to main-thread subscribers on the main
		// thread. After that, activities in the visit-path stack are finished. The catch covers
		// only starting the thread.
		try{
			new Thread(new Runnable(){
				public void run(){
					dbManager.chatDelete(chat);
					mHanlder.sendEmptyMessage(2);
					EventBus.getDefault().post(new ChatInfoChangedEvent());
					BaseApplication.getVisitPathStackManager().finishNonExceptiveActitity();
				}}).start();
		}catch(Exception ex){
			ex.printStackTrace();
			mHanlder.sendEmptyMessage(2);
			TLog.e("gych", "doSynchRemoveChatUsersConfirm error");
		}
	}
	/**
     * 移除群成员成功
     * @param data
     */
    private void dosynchRemoveChatUsers(String data){
    	try{
			// Uses the saved position. pExcluding must read users.get(position) before the removal
			// below, or it would record the next member.
			dbManager.delChatUser(chat, users.get(position).getUserId() + "");
			ImApplication.getInstance().isChatRefresh = true;
			String content = getTimeStr(data);
			pExcluding(users.get(position), content);
			users.remove(position);
			adapter.notifyDataSetChanged();
			ToastUtil.showToast(getResources().getString(R.string.cbb_im_delete_success));
		}catch(Exception ex){
			ex.printStackTrace();
			TLog.e("gych", "dosynchRemoveChatUsersSuccess error");
		}
    }
     /**
     * 添加讨论组联系人成功
     * @param data
     */
    private void doSynchAddChatUsers(String data){
    	try{
		    		// Persists the new members, resets the chat photo and appends them to the
		    		// grid. The invite record reads selected, so selected is cleared only at the
		    		// end.
		    		ToastUtil.showToast(getResources().getString(R.string.cbb_im_add_success));
		    		dbManager.addChatUsers(chat, selected);
	            	dbManager.upChatPhoto(chat, " ");
	            	ImApplication.getInstance().isChatRefresh = true;
	            	users.addAll(selected);
	            	adapter.notifyDataSetChanged();
	            	String content = getTimeStr(data);
	            	pInvites(selected, content);
	    			selected.clear();
		}catch(Exception ex){
			ex.printStackTrace();
			TLog.e("gych", "doSynchAddChatUsersSuccess error");
		}
	}
    
    /**
     * Returns the responseTime value from the JSON reply as text, for example {"responseTime": 42}
     * gives "42". A null map or a missing key gives "".
     */
    public String getTimeStr(String data){
    	Map<String, Object> mMap = JsonToMapUtil.getMapForJson(data);
    	String timeStr = "";
    	if(mMap!=null&&mMap.containsKey("responseTime")){
    		Object obj = mMap.get("responseTime");
    		timeStr = obj.toString();
    		if(timeStr==null){
    			timeStr = "";
    		}
    	}
    	return timeStr;
    }
	/**
	 * 群成员邀请入群消息记录
	 * @param users
	 * @param serverEventTime
	 */
	public void pInvites(List<ChatUser> users, String serverEventTime) {
		// Does nothing for a null or empty list.
		if(null == users || users.size() == 0)return;
		StringBuffer string = new StringBuffer();
		StringBuffer noLoginString = new StringBuffer();
		StringBuffer user = new StringBuffer();
		// Builds "A、B" from all names. For users whose isLogined is 0, it also collects their
		// names, each followed by "、", and their phones, each followed by ",".
		for (int i=0;i<users.size();i++) {
			ChatUser chatuser= users.get(i);
			ChatUser dbChatUser = ImApplication.getInstance().getChatUser(String.valueOf(chatuser.getUserId()));
			string.append(dbChatUser.getUsername());
			if(i < users.size()-1){
				string.append("、");
			}
			if(dbChatUser.getIsLogined() == 0){
				noLoginString.append(dbChatUser.getUsername()+"、");
				user.append(dbChatUser.getPhone()+",");
			}
		}
		ChatRecord msg = ChatRecordHelp.createMyInviteDM(string.toString());
		if(dbManager == null){
			dbManager = DBManager.getDBManger(this);
		}
		// Records go to a per-chat, per-login table named from the Chatrecord_%s_%s pattern.
		dbManager.saveChatRecord(msg, DataBaseHelper.getTable("Chatrecord_%s_%s", chat.getChatId(), loginId));
		if(noLoginString.length() > 0){
			String cUser = noLoginString.toString();
			// Removes the trailing "、"; the same message object then gets the not-logged-in
			// content and is saved a second time.
			cUser = cUser.substring(0, cUser.length()-1);
			msg.setContent(String.format(getResources().getString(R.string.cbb_im_core_no_login), cUser)+":"+user.toString());
			
			dbManager.saveChatRecord(msg, DataBaseHelper.getTable("Chatrecord_%s_%s", chat.getChatId(), loginId));
		}
		sendChatUserChangeEvent(ChatUserChangeEvent.ChangeType.ADD,users);
	}

	/**
	 * 群用户踢掉记录
	 * 
	 * @param user
	 * @param serverEventTime
	 */
	public void pExcluding(ChatUser user, String serverEventTime) {
		if(null != user){
			// Falls back to the numeric user id when the username is null.
			ChatRecord msg = ChatRecordHelp.createMypExcluding(user.getUsername()==null ? ""+user.getUserId() : user.getUsername());
			
			if(dbManager == null){
				dbManager = DBManager.getDBManger(this);
			}
			
			dbManager.saveChatRecord(msg, DataBaseHelper.getTable("Chatrecord_%s_%s", chat.getChatId(), loginId));
			
			List<ChatUser> users = new ArrayList<ChatUser>();
			users.add(user);
			sendChatUserChangeEvent(ChatUserChangeEvent.ChangeType.MIN,users);
		}
		
	}
	
	/**
	 * 构建聊天室成员增减事件
	 * @param changeType
	 * @param users
	 */
	private void sendChatUserChangeEvent(ChatUserChangeEvent.ChangeType changeType,List<ChatUser> users){
		// Posts one change event carrying the given list and its type, ADD or MIN.
		ChatUserChangeEvent chatUserChangeEvent = new ChatUserChangeEvent();
		chatUserChangeEvent.setChangeType(changeType);
		chatUserChangeEvent.setChatUserList(users);
		EventBus.getDefault().post(chatUserChangeEvent);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * 单聊界面显示
	 * @param chat
	 */
	private void singleChatShow(Chat chat) {
		// A single chat hides the name row, divider and quit button, and shows only the other
		// user, with admin actions off. Other chats show a title made of resource text, the member
		// id count and ")", for example 4 ids give "…4)".
		if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
			ll_im_group_name.setVisibility(View.GONE);
			findViewById(R.id.ll_line1).setVisibility(View.GONE);
			bt_quit.setVisibility(View.INVISIBLE);
			ChatUser user = ImApplication.getInstance().getChatUser(chat.getAnotherUser());
			if (user != null) {
				users.clear();
				users.add(user);
				adapter.setIsAdmin(false);
				adapter.notifyDataSetChanged();
			}
		}else {
			ll_im_group_name.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_line1).setVisibility(View.VISIBLE);
			tv_title.setText(getResources().getString(R.string.cbb_im_chat_message) + chat.getUserIdList().size() + ")");
			
			if (chat != null) {
				chatName.setText(chat.getChatName());
			}
		}
	}

	//选人事件处理
	public void onEventMainThread(SelectResultEvent event) {
		// Only results tagged with this screen's appName are handled. Users already in users are
		// dropped, and a request is sent only when someone new remains.
		if (appName.equals(event.getAppName())) {
			List<ChatUser> userList = IMVModel.doSelectedUser(event.getResult());
			selected.clear();
			for (int i = 0; i < userList.size(); i++) {
				if (!users.contains(userList.get(i))) {
					selected.add(userList.get(i));
				}
			}
			if (selected.size() > 0) {
				String userIds = UserIdsBuilder(selected);
				DialogLoadingView2 temp = new DialogLoadingView2(this);
				ChatManager cManager=new ChatManager();
				cManager.synchAddChatUsers(ImPersonalDialogDetailActivity.this, temp, synchAddChatUsersCallBack, userIds, String.valueOf(loginId),
						chat);
			}
		}
	}
	
	/**
	 * ["3","7"] gives "3,7"; a null or empty list gives "".
	 */
	private String userIDsToString(List<String> userIDs){
		StringBuffer userIds = new StringBuffer();
		if(userIDs != null){
			for(int i=0;i<userIDs.size();i++){
				userIds.append(userIDs.get(i));
				userIds.append(",");
			}
			if(userIds.length() > 0){
				userIds = userIds.deleteCharAt(userIds.length() - 1);
			}
		}
		return userIds.toString();
	}
	
	/**
	 * Every failure path shows a toast. On success the members are added first, so the title count
	 * includes them.
	 */
	ApiCallBackSimple<APIProtocolFrame<String>> synchAddChatUsersCallBack = new ApiCallBackSimple<APIProtocolFrame<String>>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ToastUtil.showToast(getResources().getString(R.string.cbb_im_operation_fail));
		}

		@Override
		public void onProtocolErrorData(Object obj) {
			ToastUtil.showToast(getResources().getString(R.string.cbb_im_operation_fail));
		}

		@Override
		public void onProtocolNoData(Object obj) {
			ToastUtil.showToast(getResources().getString(R.string.cbb_im_operation_fail));
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> obj) {
			doSynchAddChatUsers(obj.getRetValue());
			//修改标题
			if (users != null) {
				tv_title.setText(getResources().getString(R.string.cbb_im_chat_message)+users.size()+")");
			}else{
				tv_title.setText(getResources().getString(R.string.cbb_im_chat_message) + "0)");
			}
		}
	};
	
	/**
	 * Failure paths also send message 2, which dismisses the quit dialog if it is showing. Success
	 * runs the handler chosen by synchRemove and then recounts the title from users.
	 */
	ApiCallBackSimple<APIProtocolFrame<String>> synchRemoveChatUsersCallBack = new ApiCallBackSimple<APIProtocolFrame<String>>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ToastUtil.showToast(getResources().getString(R.string.cbb_im_operation_fail));
			mHanlder.sendEmptyMessage(2);
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> obj) {
			if (REMOVEUSER.equals(synchRemove)) {
				dosynchRemoveChatUsers(obj.getRetValue());
			} else if (REMOVECHAT.equals(synchRemove)) {
				doDeleteChat(obj.getRetValue());
			}
			//修改标题
			if (users != null) {
				tv_title.setText(getResources().getString(R.string.cbb_im_chat_message)+users.size()+")");
			}else{
				tv_title.setText(getResources().getString(R.string.cbb_im_chat_message) + "0)");
			}
		}

		@Override
		public void onProtocolNoData(Object obj) {
			ToastUtil.showToast(getResources().getString(R.string.cbb_im_operation_fail));
			mHanlder.sendEmptyMessage(2);
		}

		@Override
		public void onProtocolErrorData(Object obj) {
			ToastUtil.showToast(getResources().getString(R.string.cbb_im_operation_fail));
			mHanlder.sendEmptyMessage(2);
		}

	};
}
