/*
 * Callbacks a chat-detail view model uses to reach its screen: the activity holder, a Context,
 * title updates, and notice that group members loaded.
 */
package cn.com.pellaro.cbb.im.avc.listener;

import android.content.Context;

import cn.com.pellaro.cbb.im.avc.acholder.ImPersonalDialogActivityHolder;

public interface ImChatDetailListener {

    public ImPersonalDialogActivityHolder getActivityHolder();
    public Context  getContext();

    /**
     * 设置界面名字
     * @param title
     */
    public void setTitle(String title);

    /**
     * 调用接口获取群用户信息成功
     */
    public void usersSuccess();

}
