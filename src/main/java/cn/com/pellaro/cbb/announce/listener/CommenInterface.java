package cn.com.pellaro.cbb.announce.listener;

/**
 * 评论列表回调：评论总数与界面显示
 */
public interface CommenInterface {
	void showCommenCount(String count);

	void viewshowControl();
}
