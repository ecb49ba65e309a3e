/*
 * Callback contract that chat message views use to hand user actions back to the screen that hosts
 * them. The actions are voice, position, picture, URL and avatar taps, sending pictures,
 * forwarding, deleting, recommending and video playback. It also lets those views look up record
 * indexes, the previous record, display metrics and the visible range of the list.
 */
package cn.com.pellaro.cbb.im.avc.interfaces;

import android.util.DisplayMetrics;
import android.view.View;

import cn.com.pellaro.cbb.im.avc.widget.SendPictureView;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;

/**
 * 类描述:聊天事件回调接口
 */
public interface ChatDialogueEventInterface {
    //根据消息体信息获取需要播放的语音路径
    void onVoiceClick(ChatRecord chatRecor, View view);

    //点击跳转到地图
    void onPositionClick(String chatContent);

    //点击跳转到图片展示页面
    void onPicClick(ChatRecord chatRecord);

    //发送图片
    void onPicSend(SendPictureView sendPictureView, ChatRecord record);

    //转发消息
    void onMsgForward(ChatRecord record);

    //每条聊天反馈
    void onRedClick(ChatRecord record);

    //长按删除消息
    void onDeleteChatRecord(ChatRecord record);

    //点击头像
    void onHeadIconClick(ChatRecord record);

    //点击url
    void onUrlClick(String url);

    //长按头像事件
    boolean onHeadIconLongClick(ChatRecord record);

    //点击发送更多消息
    void onMoreClick();

    //获取当前的指针索引
    int getIndex(ChatRecord chatRecord);

    //推荐消息
    void recommend(String text);

    //获取chatRecord 任务的前一条聊天内容
    ChatRecord getPrevChatRecord(int position);

    //视频播放
    void doPlayVideo(String vedioName);

    void sendFail(View v, int index);

    DisplayMetrics getDisplayMetrics();

    /**
     * Together with getLastVisiblePosition, this gives the range of list positions currently on
     * screen.
     */
    int getFirstVisiblePosition();

    int getLastVisiblePosition();
}
