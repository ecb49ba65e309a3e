/*
 * Mutable holder for one avatar job: the chat, its member count and members, and the chat's row
 * position in the list. HeadImageLoadAsyTask creates it and ChatPhotoDealer reads it.
 */
package cn.com.pellaro.cbb.im.avc.support;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;

import java.util.List;

public class ChatPhoto {
    private Chat chat;
    /**
     * Member count that picks the avatar style: 2 or fewer gives a single picture, more gives a
     * grid.
     */
    private int chartUserCount;
    private List<ChatUser> chatUserList;
    /**
     * Row index in the chat list, echoed back in progress callbacks so the matching row can be
     * refreshed.
     */
    private int position;

    public ChatPhoto(Chat chat, int chartUserCount, List<ChatUser> chatUserList, int position) {
        this.chat = chat;
        this.chartUserCount = chartUserCount;
        this.chatUserList = chatUserList;
        this.position = position;
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public int getChartUserCount() {
        return chartUserCount;
    }

    public void setChartUserCount(int chartUserCount) {
        this.chartUserCount = chartUserCount;
    }

    public List<ChatUser> getChatUserList() {
        return chatUserList;
    }

    public void setChatUserList(List<ChatUser> chatUserList) {
        this.chatUserList = chatUserList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
