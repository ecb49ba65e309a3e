package cn.com.pellaro.cbb.im.basic.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;

import java.util.List;

/**
 * APP相关回调接口
 * 
 * 
 */
public interface ImAppInterface
{
	/***
	 * 获取操作人的用户信息
	 * 
	 * @return 登录用户id
	 */
	int getLoginUser();
	
	/***
	 * 打开用户详情页面
	 * 
	 * @param selectedUserId
	 *          选中的用户
	 */
	void openUserDetilePage(Context context, String selectedUserId);
	
	/***
	 * 打开选择人的页面
	 * 
	 * @param selectedUserId
	 *          已选择的用户
	 * @param excludeId
	 *          排除用户
	 */
	void doSelectUser(Activity activity, int requestCode, String selectedUserId, String excludeId);
	
	/***
	 * 通过用户ID查询用户数据库信息
	 * 
	 * @param userId
	 *          用户ID
	 */
	ChatUser getDbUserByUserId(String userId);
	
	/***
	 * 通过用户ID查询用户数据库信息
	 * 
	 * @param userIds
	 *          用户ID
	 */
	List<ChatUser> getDbUserByUserId(List<String> userIds);
	
	/***
	 * 返回imMainActivity
	 */
	void onImMainPageBack(Context context);
	
	/**
	 * 
	 * 选人
	 */
	List<ChatUser> doSelectedUser(int requestCode, int resultCode, Intent data);
	
	/**
	 * 是否添加为意见箱人员
	 * 
	 * @param context
	 *          上下文
	 * @param isAddAdviceBox
	 *          是否添加选中意见箱人员
	 */
	void addRecommend(Context context, Handler handler, boolean isAddAdviceBox, String chatId, String adminUser, int recommendId);
}
