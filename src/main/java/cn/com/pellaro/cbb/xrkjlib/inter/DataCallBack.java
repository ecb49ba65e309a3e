package cn.com.pellaro.cbb.xrkjlib.inter;

import java.util.List;

/**
 * 回调接口
 * 
 */
public interface DataCallBack {

	/**
	 * 当用编辑框搜索数据返回后调用改方法
	 * 
	 * @param searchContent搜索框内容
	 * @param searchMsg需要显示的搜索后提示
	 * @param clazz
	 */
	public void onSearched(String searchContent, String searchMsg, Class<?> clazz);

	/**
	 * 当用编辑框搜索数据返回后调用改方法
	 * 
	 * @param searchContent搜索框内容
	 * @param list需要显示匹配的数据
	 */
	public void onSearched(String searchContent, List<SelectObjectInter> list);

	/**
	 * 把最近联系人的数据显示到界面
	 * 
	 * @param substringContent联系人内容
	 *            用“|”进行连接
	 * @param total
	 */
	public void onRecentFinished(String substringContent, Class<?> total);

	/**
	 * 把最近联系人的数据显示到界面
	 * 
	 * @param list
	 *            需要显示的匹配的数据
	 */
	public void onRecentFinished(List<SelectObjectInter> list);

	/**
	 * 选择数据后返回的数据回调
	 * 
	 * @param substringContent联系人内容
	 *            用“|”进行连接
	 * @param total
	 */
	public void onSelected(String substringContent, Class<?> total);

	/**
	 * 选择数据后返回的数据回调
	 * 
	 * @param list
	 *            需要显示的匹配的数据
	 */
	public void onSelected(List<SelectObjectInter> list);

}
