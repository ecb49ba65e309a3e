package cn.com.pellaro.cbb.im.avc.event;

/**
 * 清空聊天记录事件
 */
public class ChatLogCleanEvent {


}
