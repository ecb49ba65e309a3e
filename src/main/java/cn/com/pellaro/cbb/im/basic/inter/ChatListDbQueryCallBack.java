/*
 * A single-method callback that receives a total unread count as an int.
 */
package cn.com.pellaro.cbb.im.basic.inter;

/***
 * 查找整个数据库未读消息总数,设置主界面未读消息总数回调
 * 
 * 
 */
public interface ChatListDbQueryCallBack
{
	void getUnreadCountBack(int unreadCount);
}
