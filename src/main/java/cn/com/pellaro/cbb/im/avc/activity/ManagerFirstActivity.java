/*
 * Shows the stored chats for chat rank 2 and lets the user open or manage them. The list is read
 * from the local database on resume, after each dialog action, and on each new-message event
 * delivered on the main thread through EventBus. A tap opens the chat screen for that row. A long
 * press stores the row's chat in chatInfo and opens a settings dialog, whose rows mark the chat
 * read or unread, pin it, unpin it or delete it through ChatManager. Chatlist is the same list
 * object the adapter was built with, so chatQuery refills it in place.
 */
package cn.com.pellaro.cbb.im.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.adapter.ManagerFirstAdapter;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;
import cn.com.pellaro.cbb.im.avc.widget.ChatListItemSetDialog;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.cbb.im.basic.event.ImNewMessageEvent;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ManagerFirstActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener
{
	private ListView lv_im_main ;
	private LinearLayout iv_back;
	private ImageView btn_new; // 新建聊天
	private ChatListItemSetDialog chatListItemSetDialog;
	private ChatManager chatManager = new ChatManager();
	private TextView  tv_biaoti;
	/**
	 * Rank filter passed to the database query; openChatPage sends the literal 2 instead of this
	 * field.
	 */
	private int chatRank = 2;
	private ManagerFirstAdapter managerFirstAdapter;
	private TextView iv_null_im;
	private List<Chat> Chatlist;
	private DBManager dbmanager;
	/**
	 * Set by each long press and used by every dialog action in onClick; it stays null until the
	 * first long press.
	 */
	private Chat chatInfo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.im_activity_main);
		// The registration lasts until onDestroy, and until then onEventMainThread receives each
		// ImNewMessageEvent.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void parseBundle(Bundle bundle)
	{

	}

	@Override
	public void bindView(View view)
	{
		Chatlist = new ArrayList<Chat>();
		dbmanager = DBManager.getDBManger(context);
		chatListItemSetDialog = new ChatListItemSetDialog(this);
		chatListItemSetDialog.setOnClickListener(this);
		

		btn_new = (ImageView) this.findViewById(R.id.btn_new);
		btn_new.setVisibility(View.INVISIBLE);
		tv_biaoti=(TextView) findViewById(R.id.tv_biaoti);
		tv_biaoti.setText(getResources().getString(R.string.cbb_im_core_manager_message));
		lv_im_main = (ListView) findViewById(R.id.lv_im_main);
		lv_im_main.setOnItemClickListener(this);
		lv_im_main.setOnItemLongClickListener(this);
		iv_null_im=(TextView) findViewById(R.id.iv_null_im) ;
		iv_back = (LinearLayout) findViewById(R.id.btn_fanhui);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		btn_new.setOnClickListener(this);
		managerFirstAdapter = new ManagerFirstAdapter(ManagerFirstActivity.this, Chatlist);
		lv_im_main.setAdapter(managerFirstAdapter);

	}
	@Override

	public void initData()
	{

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_fanhui)
		{
			finish();
		}
		else if (id == R.id.rl_unread)
		{
			// The label reads cbb_im_no_read only when the chat had no unread messages (see
			// onItemLongClick), so this branch sets the unread count to 1 and the other branch
			// marks the chat read.
			if(chatListItemSetDialog.getTvUnread().equals(getResources().getString(R.string.cbb_im_no_read)))
			{// 添加未读 数
				chatManager.setChatUnRead(chatInfo,1);
			}
			else
			{//已读
				chatManager.setChatReaded(chatInfo);
			}
		}
		else if (id == R.id.rl_top)
		{
			chatManager.setChatTop(chatInfo);
		}
		else if (id == R.id.rl_del)
		{
			chatManager.deleteChat(chatInfo);
		}
		else if (id == R.id.rl_cancle_top)
		{
			chatManager.cancleChatTop(chatInfo);
		}
		// The dialog is non-null once bindView has run, so this runs after every click, including
		// the back button, and re-queries the list each time.
		if(null != chatListItemSetDialog)
		{
			chatListItemSetDialog.dismiss();
			chatQuery();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		chatQuery();		
	}

	public void hideNull()
	{
		if (managerFirstAdapter.getCount() == 0)
		{
			iv_null_im.setVisibility(View.VISIBLE);

		}
		else
		{

			iv_null_im.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Indexing Chatlist by the adapter position works because the adapter was built on this
		// same list.
		Chat chat = Chatlist.get(position);
		openChatPage(chat);
	}

	private void openChatPage(Chat chat)
	{
		Intent intent = new Intent();
		intent.setClass(ManagerFirstActivity.this, ImChatTalkActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("anotherUser", chat.getAnotherUser());
		bundle.putInt("chatGroupType", chat.getChatGroupType());
		bundle.putInt("chatRank", 2);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Clears and refills the shared list instead of replacing it, so the adapter keeps seeing the
	 * current data; synchronized so that two refreshes cannot interleave their clear and addAll on
	 * the same list.
	 */
	public synchronized void chatQuery()
	{
		Chatlist.clear();
		Chatlist.addAll(dbmanager.chatQuery(ManagerFirstActivity.this, "Chat", chatRank));
		managerFirstAdapter.notifyDataSetInvalidated();
		hideNull();
	}

	
	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Posted on every pause so that other EventBus subscribers can reload chat info after
		// changes made here.
		EventBus.getDefault().post(new ChatInfoChangedEvent());
	}

	public void onEventMainThread(ImNewMessageEvent event)
	{
		chatQuery();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		String titleName = "";
		chatInfo = Chatlist.get(position);
		// Pinned chats (isTop == 1) hide dialog row 0 and others hide row 1, while row 3 is hidden
		// for every chat.
		if(chatInfo.getIsTop() == 1)
		{
			chatListItemSetDialog.goneVIew(0);
		}
		else
		{
			chatListItemSetDialog.goneVIew(1);
		}
		chatListItemSetDialog.goneVIew(3);
		// Zero or negative unread counts get the no-read label, which onClick turns into a
		// mark-unread action.
		if(chatInfo.getUnreadNum() <= 0)
		{
			chatListItemSetDialog.setTvUnread(getResources().getString(R.string.cbb_im_no_read));
		}
		else
		{
			chatListItemSetDialog.setTvUnread(getResources().getString(R.string.cbb_im_already_read));
		}

		// Fixed-chat group types hide row 2 and all other types hide row 4.
		if(ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue() == chatInfo.getChatGroupType())
		{
			chatListItemSetDialog.goneVIew(2);
		}
		else
		{
			chatListItemSetDialog.goneVIew(4);
		}
		titleName = chatInfo.getChatName();
		chatListItemSetDialog.setTitleName(titleName);
		chatListItemSetDialog.show();
		return true;
	}
}
