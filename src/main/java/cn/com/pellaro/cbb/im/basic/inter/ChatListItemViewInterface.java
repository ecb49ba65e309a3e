/*
 * A list-row contract: getView builds or reuses a row for a chat at a position, with convertView
 * and parent as in Android adapters, and setWhere passes a condition string.
 */
package cn.com.pellaro.cbb.im.basic.inter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;

/**
 * 获取会话item及条件设置回调
 * 
 * 
 */
public interface ChatListItemViewInterface
{
	View getView(Context context, ChatItemEventCallBackInterface callBack, Chat chat, int position, View convertView, ViewGroup parent);
	
	void setWhere(String where);
}
