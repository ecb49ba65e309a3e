package cn.com.pellaro.cbb.widget.refreshlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.refreshlistview.datatype.STOPREASON;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;

import java.util.List;

/**
 * Implemented by the activity hosting CListFragment. onAttach throws ClassCastException otherwise.
 */
public interface OnCListFragmentInteractionListener<T> {
	/**
	 * 设置listView的每一行的内容
	 * @param convertView 重用的view
	 * @return
	 */
	View getView(int pos, T data, View convertView, ViewGroup parent);
	
	/**
	 * 点击Item项的事件
	 * @param parent  
	 * @param view
	 * @param position
	 * @param id
	 * @param data
	 */
	 void onRefreshItemClick(AdapterView<?> parent, View view, int position, T data,  long id); 
	 
	 /**
	 * 获取列表数据，要用callback
	 * @param dialogLoadingView null允许，不使用对话框
	 * @param callBack 数据回调
	 * @param page 分页数据
	 */
	public  void getRefreshListData(DialogLoadingView dialogLoadingView,ApiCallBack<APIProtocolFrame<List<T>>> callBack,PageInfo page);
	
	
	/**
	 * 获取数据失败时的处理
	 */
	public void onGetDataFail(STOPREASON type);
}
