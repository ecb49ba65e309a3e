package cn.com.pellaro.cbb.widget.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * Implemented by subclasses of WGTSearchMainActivity. getRapidData is called on every non-empty
 * text change when the rapid list is enabled, always with filtered text. getHotDataList and
 * getConfig are each called once, from initData.
 */
public interface WGTSearchMainInterface <T,P>{
	/**
	 * 获取模糊查询的数据列表
	 * @param str代表模糊查找的值
	 * @return
	 */
	public List<T> getRapidData(String str);
	/**
	 * 设置模糊查询列表每一行的布局
	 * @param pos 行数
	 * @param data 行数所在的数据类
	 * @param convertView 复用的view
	 * @param container 所在的ListView
	 * @return
	 */
	public View getRapidListItemView(int pos,T data,View convertView, ViewGroup container);
	/**
	 * 模糊列表的一项被点击了
	 * @param adapterView 所在的ListView
	 * @param v  view
	 * @param data view所在的数据类
	 * @param id
	 */
	public void onRapidListItemClick(AdapterView<?> adapterView, View v, T data,long id);
	
	/**
	 * 获取热词按钮的列表
	 * @return
	 */
	public List<P> getHotDataList();
	/**
	 * 热词按钮的界面布局
	 * @param pos 行数
	 * @param data 每一行所在的数据类
	 * @param convertView 复用的view
	 * @param container 所在的GridView
	 * @return
	 */
	public View getHotListItemView(int pos,P data,View convertView, ViewGroup container);
	/**
	 * 获取搜索页面的配置项
	 * @return
	 */
	public SearchMainConfig getConfig();

}
