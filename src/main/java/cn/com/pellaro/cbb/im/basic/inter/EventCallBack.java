package cn.com.pellaro.cbb.im.basic.inter;

import android.content.Context;
import android.view.View;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.exception.ChatNotFindException;
import cn.com.pellaro.cbb.im.basic.exception.IllegalOperationException;

import java.util.List;

/***
 * 会话相关事件的回调
 * 
 * 
 */
public interface EventCallBack
{
	/***
	 * 获取某种类型会话列表
	 * 
	 * @param chatRank
	 *          会话类型
	 * @return 会话列表
	 */
	List<Chat> getChatListByChatRank(Context context,int chatRank) throws IllegalOperationException;

	/***
	 * 删除会话回调
	 * 
	 * @param selectedChat
	 *          选中的会话
	 */
	void doDelete(Context context, Chat selectedChat) throws ChatNotFindException, IllegalOperationException;

	/***
	 * 会话需要被打开时调用.如跳转到聊天窗口页面
	 * 
	 * @param selectedChat
	 *          选中的会话
	 */
	void doOpenChat(Context context, Chat selectedChat) throws ChatNotFindException, IllegalOperationException;

	/***
	 * 取未读数量
	 * 
	 * @param selectedChat
	 *          选中的会话
	 */
	void doUnRead(Context context, Chat selectedChat, int unreadCount);

	/***
	 * 设置已读
	 * 
	 * @param selectedChat
	 *          选中的会话
	 */
	void doRead(Context context, Chat selectedChat);

	/***
	 * 向左滑动
	 * 
	 * @param selectedChat
	 *          选中的会话
	 */
	void doLeftSlide(Context context, Chat selectedChat);

	/***
	 * 点击聊天item
	 * 
	 * @param selectedChat
	 *          选中的会话
	 */
	void doClicked(Context context, Chat selectedChat, View view);

	/***
	 * 双击聊天item
	 * 
	 * @param selectedChat
	 *          选中的会话
	 */
	void doDoubleClicked(Context context, Chat selectedChat);

	/***
	 * 其他事件或需求
	 * 
	 * @param data
	 *          附加数据
	 */
	void doOther(Context context, Chat selectedChat, Object... data);


	/***
	 * 设置置顶
	 *
	 * @param selectedChat
	 *          选中的会话
	 */
	void doSetTop(Context context, Chat selectedChat);


	/***
	 * 取消置顶
	 *
	 * @param selectedChat
	 *          选中的会话
	 */
	void doCancleTop(Context context, Chat selectedChat);


	/***
	 * 向右滑动
	 *
	 * @param selectedChat
	 *          选中的会话
	 */
	void doRightSlide(Context context, Chat selectedChat);


	/***
	 * 选中聊天item
	 *
	 * @param selectedChat
	 *          选中的会话
	 */
	void doSelected(Context context, Chat selectedChat);


}
