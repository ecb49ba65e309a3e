/*
 * Abstract list adapter base that holds the selectable objects a subclass shows; the getter and
 * setter keep the field non-null so callers can use the list without null checks, and clear
 * empties it in place.
 */
package cn.com.pellaro.cbb.xrkjlib.inter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果接口
 */

public abstract class SearchAdapter extends BaseAdapter{
	private  List<SelectObjectInter> userList = new ArrayList<SelectObjectInter>();
	

	
	/**
	 * @return 返回userList
	 */
	public  List<SelectObjectInter> getUserList() {
		if(userList==null){
			userList=new ArrayList<SelectObjectInter>();
		}
		return userList;
	}

	/**
	 * 设置userList
	 * 
	 * @param mSrList
	 */
	public void setUserList(List<SelectObjectInter> mSrList) {
		// A non-null list is kept by reference, so later changes to it show through this adapter;
		// null becomes a fresh empty list.
		if(mSrList!=null){
			userList=mSrList;
		}else{
			userList=new ArrayList<SelectObjectInter>();
		}
	}
	
	
	public void clear(){
		if(userList!=null){
			userList.clear();
		}
	}
	
}
