package cn.com.pellaro.cbb.im.avc.vmodel;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.im.avc.adapter.ChatListAdapter;
import cn.com.pellaro.cbb.im.avc.listener.IMMainVModelListener;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.bis.support.AsyGetUnReadCountTask;

/**
 * 消息页(会话列表)的逻辑:本地会话加上各模块的会话,未读数
 */
public class IMVModel {
    private final IMMainVModelListener listener;
    public final List<Chat> chatListData = new ArrayList<Chat>();
    public ChatListAdapter chatListAdapter;
    public int chatRank = 1;

    public IMVModel(IMMainVModelListener listener) {
        this.listener = listener;
        chatListAdapter = new ChatListAdapter(listener.getContext(), chatListData, listener.getChatItemEventCallBackInterface());
    }

    /** 选人界面返回的人员JSON转为会话成员 */
    public static List<ChatUser> doSelectedUser(String result) {
        List<ChatUser> users = new ArrayList<ChatUser>();
        List<DBUserInfo> infos = result == null ? null : JSON.parseArray(result, DBUserInfo.class);
        if (infos != null) {
            for (DBUserInfo info : infos) {
                ChatUser user = new ChatUser();
                user.setId(info.getId());
                user.setUserId(info.getUserId());
                user.setUsername(info.getUserName());
                user.setPhone(info.getPhone());
                user.setPhoto(info.getPhoto());
                user.setSex(info.getSex() + "");
                user.setIsLogined(info.getIsLogined());
                users.add(user);
            }
        }
        return users;
    }

    /** 重新读取会话列表(各模块的会话第一次出现时存入本地,之后同其它会话一样记未读),返回未读消息总数(免打扰的会话不计) */
    public int refreshChatList() {
        List<Chat> modules = new ArrayList<Chat>();
        ImAppManager.addModule(modules);
        DBManager db = DBManager.getDBManger(listener.getContext());
        for (Chat module : modules) {
            if (!db.isExist(String.valueOf(module.getChatId()))) {
                db.saveChat(module);
            }
        }
        List<Chat> chats = ImAppManager.getChatList(listener.getContext(), false, chatRank);
        chatListData.clear();
        if (chats != null) {
            chatListData.addAll(chats);
        }
        int unread = 0;
        for (Chat chat : chatListData) {
            if (chat.getIsMessageRemind() != 1) {
                unread += chat.getUnreadNum();
            }
        }
        chatListAdapter.notifyDataSetChanged();
        listener.setUnreadCount(unread);
        new AsyGetUnReadCountTask(listener.getContext(), null).execute();
        listener.notifyRefreshedChatList(false);
        return unread;
    }

    public Chat getChat(int position) {
        return chatListData.get(position);
    }
}
