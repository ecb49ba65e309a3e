/*
 * Edits a group chat's name. The current name is loaded into a text field, and after a delay the
 * field is focused and the keyboard shown. Saving goes through ChatManager.modifyGroupName.
 * isSetChatName blocks repeated saves while a request is pending, and syncGroupNameApiCallBack
 * clears it on failure, on success and on no-data or error replies. onBack posts a
 * ChatInfoChangedEvent carrying the chat and, when the intent asked for it, reopens the chat talk
 * screen before finishing.
 */
package cn.com.pellaro.cbb.im.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

/**
 * 修改群聊名称
 */

public class ImGroupDialogFixNameActivity extends BaseActivity implements
		View.OnClickListener{
	private LinearLayout btn_back;
	private TextView btn_save;
	private EditText chatName;
	private ChatManager chatManager = new ChatManager();

	private Chat chat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_im_group_name);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void parseBundle(Bundle bundle) {
		// Read from the intent rather than the bundle argument. initData dereferences chat, so the
		// "chat" extra has to be present.
		chat = (Chat) getIntent().getSerializableExtra("chat");
		openImChatTalkActivity = getIntent().getBooleanExtra("openImChatTalkActivity", false);
	}

	@Override
	public void bindView(View view) {
		btn_back = (LinearLayout) view.findViewById(R.id.btn_fanhui);
		btn_save = (TextView) view.findViewById(R.id.btn_save);
		chatName = (EditText) view.findViewById(R.id.et_name);
		
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		// When the name equals the "not set" placeholder text the field starts empty; otherwise it
		// holds the trimmed name.
		chatName.setText(getResources().getString(R.string.cbb_im_not_setting).equals(chat.getChatName().trim())?"":chat.getChatName().trim());
		// After 500 ms thread focuses the field, puts the cursor at the end and asks for the soft
		// keyboard.
		new Handler().postDelayed(thread, 500);
	}

    Runnable thread=new Runnable(){
		 public void run(){
			 chatName.requestFocus();
			 chatName.setSelection(chatName.getText().toString().length());
			 InputMethodManager inputManager =
	                    (InputMethodManager)chatName.getContext().getSystemService(INPUT_METHOD_SERVICE);
			//默认焦点在群名称的输入框上,调出软键盘
           inputManager.showSoftInput(chatName, 0);
		}
    };

	@Override
	public void onClick(View view) {
		int id =view.getId();
		if(id == R.id.btn_fanhui){
			onBack();
		}else if(id == R.id.btn_save){
			// A save while a request is pending only shows a "changing" toast.
			if(isSetChatName){
				ToastUtil.showToast(context.getResources().getString(R.string.cbb_im_group_name_changing));
			}
			else{
				String value = chatName.getText().toString().trim();
				int retCode = chatManager.modifyGroupName(this,chat,value,syncGroupNameApiCallBack);
				// 0 means the request is pending, and 1 or 2 close the screen at once. Any other
				// code leaves the flag false and the screen open.
				if(retCode == 0)
				{
					//修改中
					isSetChatName = true;
				}else if(retCode == 2 ||
						retCode == 1)
				{
					onBack();
				}
			}
		} 
	}

	
	/**
	 * Opens ImChatTalkActivity with the chat id as a string, the group type and anotherUser. Any
	 * failure is printed and the current screen still finishes in onBack.
	 */
	private void toImPersonalDialogActivity(Chat chatInfo) {
		try {
			Intent intent = new Intent();
			intent.setClass(this, ImChatTalkActivity.class);
			Bundle putData = new Bundle();
			putData.putString("chatId",
					Integer.toString(chatInfo.getChatId()));
			putData.putInt("chatGroupType",
					chatInfo.getChatGroupType());
			putData.putString("anotherUser",
					chatInfo.getAnotherUser());

			intent.putExtras(putData);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Taken from the intent extra of the same name, defaulting to false.
	 */
	private boolean openImChatTalkActivity = false;

	@Override
	public void onBackPressed(){
		onBack();
	}
	
	private void onBack(){
		ChatInfoChangedEvent chatInfoChangedEvent = new ChatInfoChangedEvent();
		chatInfoChangedEvent.setChat(chat);
		// The event is posted on every exit path, whether or not the name changed.
		EventBus.getDefault().post(chatInfoChangedEvent);
		if(openImChatTalkActivity){
			toImPersonalDialogActivity(chat);
		}
		finish();
	}
	
	private ApiCallBack<Integer> syncGroupNameApiCallBack = new ApiCallBack<Integer>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException error, String errorMessage) {
			TLog.w(errorMessage);
			isSetChatName = false;
		}

		@Override
		public void onProtocolSuccessData(Integer data) {
			// Data 0 means success and leaves through onBack. Data 1 shows a failure toast. Other
			// values only clear the pending flag.
			if (data == 0) {
				//群聊名字修改成功
				onBack();
				
			} else if (data == 1) {
				ToastUtil.showToast(context.getResources().getString(R.string.cbb_im_change_fail));
			}
			// Cleared after onBack as well, so the flag is false whatever the reply code was.
			isSetChatName = false;
		}

		@Override
		public void onProtocolNoData(Integer data) {
			isSetChatName = false;
		}

		@Override
		public void onProtocolErrorData(Integer data) {
			isSetChatName = false;
		}
	};
	
	private boolean isSetChatName = false;
}
