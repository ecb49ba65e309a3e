/*
 * Callback contract from the chat-list view model back to its host screen. Through it the view
 * model asks whether the list serves forward-target selection, shows or hides a progress dialog,
 * requests refreshes with an optional scroll to the bottom, reports unread counts, opens or
 * creates chats and relays network availability changes.
 */
package cn.com.pellaro.cbb.im.avc.listener;

import android.content.Context;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.inter.ChatItemEventCallBackInterface;

public interface IMMainVModelListener {

    /**
     * 是转发消息选择界面
     *
     * @return
     */
    public boolean IsForTransmitSelect();

    /**
     * 开启
     */
    public void showProcessDialog();

    /**
     * 关闭加载dialog
     */
    public void dismissProcessDialog();

    //通知刷新界面
    public void notifyRefreshedChatList(boolean isScrollBottom);

    //未读消息刷新
    public void setUnreadCount(int count);

    //打开聊天界面
    public void openActivity(Chat chat);


    //获取上下文
    public Context getContext();

    //获取 ChatItemEventCallBackInterface
    public ChatItemEventCallBackInterface getChatItemEventCallBackInterface();

    //创建一个新的聊天界面成功
    public void successCreateNewChat(Chat chat);

    /**
     * 网络可用
     */
    public void onNetChangeToNetAvailable();

    /**
     * 网络不可用
     */
    public void onNetChangeToNetUnAvailable();

}
