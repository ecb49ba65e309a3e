/*
 * Supplies rows for a list of Chat conversations, each row built either by a shared default item
 * view or by an item-view provider registered on the application. getView chooses by the chat's
 * group type and rank. Chats of other types go to the application's ChatListItemViewInterface, and
 * the default view is used again whenever that provider is absent or returns null. The string
 * given to setWhere is handed to whichever builder draws the row, so it should be set before the
 * list draws. The adapter keeps the caller's list object itself rather than a copy.
 */
package cn.com.pellaro.cbb.im.avc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.pellaro.cbb.im.avc.widget.ChatListItemView;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.inter.ChatItemEventCallBackInterface;
import cn.com.pellaro.cbb.im.basic.inter.ChatListItemViewInterface;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.TLog;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument; a null list passed in would make
     * getCount and getView throw.
     */
    private List<Chat> chatlist = new ArrayList<>();
    private Context context;
    private ChatItemEventCallBackInterface eventCallBack;
    /**
     * Context tag forwarded to the row builder on every getView call; it stays null until setWhere
     * is called.
     */
    private String where;
    public ChatListAdapter(Context context, List<Chat> Chatlist, ChatItemEventCallBackInterface eventCallBack) {
        this.context = context;
        this.chatlist = Chatlist;
        this.eventCallBack = eventCallBack;

    }

    public void setWhere(String where) {
        this.where = where;
    }

    @Override
    public int getCount() {
        return chatlist.size();
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged itself, so the caller has to
     * for the list to redraw.
     */
    public void setData(List<Chat> chatlist){
        this.chatlist = chatlist;
    }

    /**
     * Clears the held list in place, which also empties the caller's own list because no copy was
     * made.
     */
    public  void clearData(){
        chatlist.clear();
    }
    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing; a negative position still
        // reaches List.get.
        return position >= chatlist.size() ? null : chatlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TLog.i("ChatListAdapter", "ChatListAdapter getView position："+position+"  "+DateUtil.getCurrentTimeAndTimeDifference());
        // 获取item数据对象
        Chat chat = chatlist.get(position);
        // The same group type also serves as the item view type in getItemViewType.
        int type = chat.getChatGroupType();
        View view ;
        // 普通群聊、固定群、单聊及 rank 为 2 的会话用默认视图，其余交给外部提供的视图
        if (ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue() == type || ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue() == type
                || ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue() == type || chat.getChatRank() == 2) {
            // The shared default view gets convertView, so it can reuse a recycled row.
            view = ChatListItemView.getSingleInstance(context,where).getView(context, eventCallBack, chat, position, convertView, parent);
        } else {
            ChatListItemViewInterface getViewInterface = ImApplication.getInstance().getChatListItemViewInterface();
            if (getViewInterface != null) {
                // The tag is set on the provider before each getView so it sees the current value.
                getViewInterface.setWhere(where);
                view = getViewInterface.getView(context, eventCallBack, chat, position, convertView, parent);
                // A null from the provider falls back to the default view, so getView never
                // returns the provider's null.
                if (view == null) {
                    Log.i("gych", "GetChatView getView is null");
                    view = ChatListItemView.getSingleInstance(context,where).getView(context, eventCallBack, chat, position, convertView, parent);
                }
            } else {
                Log.i("gych", "GetChatView  is null");
                view = ChatListItemView.getSingleInstance(context,where).getView(context, eventCallBack, chat, position, convertView, parent);
            }
        }
        return view;
    }

    /**
     * 以会话分组类型作为item视图类型
     */
    @Override
    public int getItemViewType(int position) {
        // ListView expects the returned type to fall between 0 and getViewTypeCount() - 1.
        Chat chat = chatlist.get(position);
        return chat.getChatGroupType();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ChatGroupType constant.
        return ChatGroupType.values().length;
    }


    /**
     * Returns the live list, so changes made through it show up in getCount and getView.
     */
    public List<Chat> getChatlist() {
        return chatlist;
    }


}
