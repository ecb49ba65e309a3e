package cn.com.pellaro.cbb.im.avc.chattalk.listener;

import android.content.Context;
import android.view.View;

import cn.com.pellaro.cbb.im.avc.acholder.ImPersonalDialogActivityHolder;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;

/**
* @Description: 会话窗体数据和事件监听器
*/
public interface ImChatTalkListener {

	public abstract ImPersonalDialogActivityHolder getActivityHolder();
	
	/**
	* @param position void
	* @Description: 通知刷新聊天窗口列表
	*/
	public abstract void notifyRefreshChatListView(int position);

	public abstract Context getContext();

	public abstract View.OnClickListener getOnClickListener();

	public abstract ChatDialogueEventInterface getChatDialogueEventCallBack();

}
