/*
 * An event class with no fields whose no-argument constructor sets no state.
 */
package cn.com.pellaro.cbb.im.basic.event;

/***
 * 聊天列表通知事件
 * 
 * 
 */
public class ChatChangeEvent
{

	public ChatChangeEvent()
	{
	}

}
