package cn.com.pellaro.cbb.xrkjlib.inter;

import android.content.Context;

import java.util.List;

/**
 * 用户选择回调接口，初始化时就通过该接口给插件传入对象，对象中包括获取搜索结果接口，获取最近联系人接口，获取编辑框选择的数据后的回调接口
 * 
 */
public interface SelectEventInter {

	/**
	 * 获取最近的联系时的方法，在启动xrkjLib之前就调用
	 * 
	 * @param activity
	 *            上下文
	 * @param dataCallBack
	 *            当获取到联系人后的回调接口dataCallBack.onRecentFinished，根据需要回调两种
	 */
	public void getRecent(Context activity, final DataCallBack dataCallBack);

	/**
	 * 当搜索文本框输入时调用方法，在获取搜索数据时候在每次界面有变化时都会调用次方法
	 * 
	 * @param context
	 *            上下文
	 * @param serchText
	 *            当前文本
	 * @param dataCallBack
	 *            当获取到小部件中的数据后的回调接口，dataCallBack.onSearched（serchText（
	 *            当前文本）,
	 *            srArrayAdapter.getUserList()）根据需要回调两种public void
	 *            onSearched(String searchContent, String searchMsg, Class<?> clazz);public void
	 *            onSearched(String searchContent,
	 *            List<SelectObjectInter> list);
	 */
	public void doSerch(Context context, String serchText,
			final DataCallBack dataCallBack);

	/**
	 * 把选择后的列表通过本接口返回需要回传的数据，比如拼接成分号隔开的字符串返回数据给dataCallBack
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            当前选择的
	 * @param dataCallBack
	 *            当获取到小部件中的数据后的回调接口，根据需要回调两种public void onSelected(
	 *            String substringContent, Class<?> total); 或public void
	 *            onSelected(List<SelectObjectInter> list);在成功后会关闭布局并回传数据
	 */
	public void doSelect(Context context, List<SelectObjectInter> list,
			DataCallBack dataCallBack);

	/**
	 * 当点击添加按钮后通过带name和value的sendee跳转到本系统界面
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            当前对象
	 */
	public void goToSendeeActiviy(Context context, List<SelectObjectInter> list);

	/**
	 * 在成功选择某个用户后的回调
	 * 
	 * @param context
	 *            上下文
	 * @param selectObjectInter
	 *            选择用户
	 */
	public void onSelected(Context context, SelectObjectInter selectObjectInter);

	/**
	 * 当点击已选择框中的数据后对其进行删除
	 * 
	 * @param context上下文
	 * @param selectObjectInter
	 *            当前选择对象
	 * @param position
	 *            当前位置
	 *            
	 */
	public void delete(Context context, SelectObjectInter selectObjectInter,
			int position);

	/**
	 * 获取到界面中用于设置adapter
	 * 
	 * @param context上下文
	 */
	public SearchAdapter getSerchAdapter(Context context);

	/**
	 * 通过值获取用户对象
	 * 
	 * @param context上下文
	 * @param value
	 *            用户对象里面的值
	 */
	public SelectObjectInter getObjectByValue(Context context, String value);

	/**
	 * 通过用户对象中的值判断两个用户是否相同
	 * 
	 * @param selectObjectInter
	 *            用户对象
	 * @param value
	 *            对用户对象中的值
	 */
	public boolean isValueCompare(Context context,
			SelectObjectInter selectObjectInter, String value);

	/**
	 * 获取当前用户对象的默认实现对象，为了防止插件调用时设置的默认对象为空
	 * 
	 * @param context上下文
	 */
	public SelectObjectInter getDefaultSelectObject(Context context);

}
