package cn.com.pellaro.cbb.im.basic.event;

/***
 * 会话记录清空事件
 * 
 * 
 */
public class ChatLogCleanEvent
{
}
