package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.view.View;

/**
 * 
 * @描述：格式化消息记录接口
 */
public interface ChatRecordItemInterface {

	/**
	 * @描述 初始化方法
	 * @param view
	 *            要初始的布局视图
	 */
	public abstract void init(View view);

	/**
	 * @描述 设置显示参数
	 */
	public abstract void show();
	
	
}
