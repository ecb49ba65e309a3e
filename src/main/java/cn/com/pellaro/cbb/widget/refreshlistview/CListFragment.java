/*
 * Shows a paged, pull-to-refresh list whose rows, data loading and failure handling come from the
 * host activity through OnCListFragmentInteractionListener. The PageInfo inside the config is the
 * shared paging state: onRefresh sets pageIndex to 1, onLoadMore increments it, and the same
 * object is handed to the listener on each request. Every request answers through the single
 * apiCallBack field, which either merges the page into refreshList or rolls the page index back
 * and reports why loading stopped.
 */
package cn.com.pellaro.cbb.widget.refreshlistview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.refreshlistview.datatype.STOPREASON;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.R;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseFragment;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CListFragment <T> extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

	
	/**
	 * Key under which callers put a serializable CListFragmentConfig into the fragment arguments;
	 * parseBundle reads it back from there.
	 */
	public static final String ConfigBundleKeyName="CListFragmentConfig";
	protected CListFragmentConfig mConfig;

	protected XListView lv_refreshList;
	/**
	 * Backing list shared by reference with refreshListAdapter, so the callback mutates it in
	 * place and then only needs notifyDataSetChanged.
	 */
	protected List<T> refreshList;
	protected RefreshListAdapter<T> refreshListAdapter;
	protected OnCListFragmentInteractionListener<T> mListener;
	protected DialogLoadingView dialogLoadingView;
	protected TextView tv_Message;
    public List<T> getListData(){
        return refreshList;
    }
    public void notifyAdapterChange(){
        refreshListAdapter.notifyDataSetChanged();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The host activity must implement the listener; otherwise the cast fails here and is
        	// rethrown with the activity in the message, so the fragment cannot attach.
        	mListener = (OnCListFragmentInteractionListener<T>) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

	@Override
	public void parseBundle(Bundle bundle) {
        mConfig=(CListFragmentConfig)getArguments().getSerializable(ConfigBundleKeyName);
	}

	@Override
	public void bindView(View view) {
		lv_refreshList=(XListView)view.findViewById(R.id.lv_refreshList);
		lv_refreshList.setPullRefreshEnable(mConfig.isPullRefreshEnable());
		lv_refreshList.setOnItemClickListener(this);
		lv_refreshList.setXListViewListener(this);
        tv_Message=(TextView)view.findViewById(R.id.tv_message);
	}

	@Override
	public void initData() {
        tv_Message.setVisibility(View.GONE);
        refreshList=new ArrayList<T>();
		refreshListAdapter=new RefreshListAdapter<T>(mListener,refreshList);
		lv_refreshList.setAdapter(refreshListAdapter);
		dialogLoadingView=new DialogLoadingView(getActivity());
        // The first load sends whatever pageIndex the config carries and shows the loading dialog;
        // mListener is null after onDetach, hence the check.
        if(mListener!=null){
        	try{
        		((OnCListFragmentInteractionListener<T>)mListener).getRefreshListData(dialogLoadingView, apiCallBack, mConfig.getPage());
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cbb_widget_refreshfragment;
	}
	
	@Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
		if(mListener!=null)
        {
        	// The adapter position is shifted down by one before indexing refreshList, so position
        	// 1 reports index 0 and the first loaded item.
        	try{
        		((OnCListFragmentInteractionListener<T>)mListener).onRefreshItemClick(parent, view, pos-1, refreshList.get(pos-1), l);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
	}

	@Override
	public void onRefresh() {
        tv_Message.setVisibility(View.GONE);
		// A refresh always restarts paging, so the next successful result replaces the list rather
		// than appending to it.
		mConfig.getPage().pageIndex=1;
        if(mListener!=null)
        {
        	try{
				//刷新页面已有数据，则重新刷新事不显示等待框
				if(refreshList != null && refreshList.size()!=0)
				{
					mListener.getRefreshListData(null, apiCallBack, mConfig.getPage());
				}
				else
				{
					mListener.getRefreshListData(dialogLoadingView, apiCallBack, mConfig.getPage());
				}
        	}catch(Exception e){
				TLog.e(e.getMessage());
        		e.printStackTrace();
        	}
        }
	}

	@Override
	public void onLoadMore() {
        // Incremented before the request so the listener fetches the next page; if the request
        // fails, stopRefresh decrements it again.
        mConfig.getPage().pageIndex++;
        if(mListener!=null)
        {
        	try{
        		mListener.getRefreshListData(null, apiCallBack, mConfig.getPage());
        	}catch(Exception e){
				TLog.e(e.getMessage());
        		e.printStackTrace();
        	}
        }
	}


	/**
	 * Shared by every request the fragment starts; onStart and onCancelled do nothing, so list
	 * state changes only on a result or a failure.
	 */
	private ApiCallBack<APIProtocolFrame<List<T>>> apiCallBack=new ApiCallBack<APIProtocolFrame<List<T>>>(){

		@Override
		public void onStart() {
			
		}

		@Override
		public void onCancelled() {
			
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<List<T>> data) {
			showData(data);
		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<List<T>> data) {
			stopRefresh(STOPREASON.NODATA);
		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<List<T>> data) {
			stopRefresh(STOPREASON.ERRORDATA);
		}

		@Override
		public void onFailure(HttpException exception, String errorMessage) {
			stopRefresh(STOPREASON.FAIL);
		}
		
		private void showData(APIProtocolFrame<List<T>> data){
			// Page 1 means a refresh or first load, so old rows are dropped; any later page is
			// appended.
			if(mConfig.getPage().pageIndex==1){
				refreshList.clear();
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日 HH:mm");
			lv_refreshList.setRefreshTime(simpleDateFormat.format(new Date()));
			refreshList.addAll(data.getRetValue());
			// Compares the accumulated size, not the page just received, with pageSize. Example:
			// pageSize 10 and a first page of 7 rows gives 7 < 10, so load-more is turned off.
			if(refreshList.size()<mConfig.getPage().pageSize){
				lv_refreshList.setPullLoadEnable(false);
			}
			else{
				lv_refreshList.setPullLoadEnable(true);
			}
			refreshListAdapter.notifyDataSetChanged();
			lv_refreshList.stopRefresh();
			lv_refreshList.stopLoadMore();
		}

		private void stopRefresh(STOPREASON type){
			lv_refreshList.stopRefresh();
			lv_refreshList.stopLoadMore();
			lv_refreshList.setPullLoadEnable(false);
	        // Undoes the increment from onLoadMore. Example: loading page 3 fails, pageIndex goes
	        // back to 2 and the listener is not told; a failed page 2 drops to 1 and onGetDataFail
	        // is called.
	        if(mConfig.getPage().pageIndex>1)
	        {
	        	mConfig.getPage().pageIndex--;
	        }
	    	if(mConfig.getPage().pageIndex<=1&&mListener!=null){
				try{
	        		mListener.onGetDataFail(type);
				}catch(Exception e2){
					e2.printStackTrace();
				}
			}
		}

	};

	
	 /**
	  * Holds no row layout of its own; each row view comes from the listener's getView with the
	  * item at that position.
	  */
	 protected class RefreshListAdapter<T> extends BaseAdapter{
		 	private List<T> data;
		 	private OnCListFragmentInteractionListener<T> listener;
			public RefreshListAdapter(OnCListFragmentInteractionListener<T> listener,List<T> data){
				this.listener=listener;
				this.data=data;
			}
			@Override
			public int getCount() {
				return data.size();
			}
			@Override
			public Object getItem(int arg0) {
				return data.get(arg0);
			}
			@Override
			public long getItemId(int arg0) {
				return arg0;
			}
			@SuppressLint("NewApi")
			@Override
			public View getView(int pos, View convertView, ViewGroup arg2) {
				return listener.getView(pos, data.get(pos), convertView,arg2);
			}
			
		}
}
