package cn.com.pellaro.app.zqcy.imextend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pellaro.cbb.im.avc.widget.ChatListItemView;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.inter.ChatItemEventCallBackInterface;
import cn.com.pellaro.cbb.im.basic.inter.ChatListItemViewInterface;

/**
 * 消息列表中模块会话（信息、手机报、系统消息）的行：用 IM 的会话行显示
 */
public class ChatListItemViewImpl implements ChatListItemViewInterface {
    private String where = "";

    @Override
    public View getView(Context context, ChatItemEventCallBackInterface callBack, Chat chat, int position,
                        View convertView, ViewGroup parent) {
        return ChatListItemView.getSingleInstance(context, where).getView(context, callBack, chat, position, convertView, parent);
    }

    @Override
    public void setWhere(String where) {
        this.where = where;
    }
}
