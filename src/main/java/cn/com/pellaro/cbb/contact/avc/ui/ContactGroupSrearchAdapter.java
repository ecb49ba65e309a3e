/*
 * Backs a list of groups found by name in the local contact database. Each row shows a group's
 * name with the matched text highlighted, its member count and its ancestor path. updateData runs
 * the query and replaces the items, while setData replaces them with a given list. getView builds
 * each row and looks up ancestors through ContactCbbDBHelper. Tapping a row opens
 * ContactSearchUnitActivity for that group in a new task.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupSrearchAdapter extends BaseAdapter {
	private List<DBGroupInfo> datalist = new ArrayList<DBGroupInfo>();// 搜索结果集
	/**
	 * Last search text after filtering; getView wraps each occurrence of it in a group name in a
	 * coloured font tag.
	 */
	private String searchText = "";
	private Context context;
	/**
	 * Size of the last query's result, 0 when the query threw.
	 */
	private int groupNum = 0;
    
    public ContactGroupSrearchAdapter(Context context){
    	this.context = context;
    }
    public int getGroupNum(){
    	return groupNum;
    }
    /**
     * 要操作的数据
     * @param data
     */
    public void updateData(String data){
    	// A null or empty query clears the list but leaves searchText and groupNum as they were.
    	if(data!=null && !"".equals(data)){
			searchText = data;
			// The filtered text is used both as the query and as the highlight string.
			searchText = ZhengzeValidate.filterStr(searchText);
		    datalist.clear();
		    List<DBGroupInfo> list_Data = null;
			try {
				list_Data = ContactCbbDBHelper.getSingle().getGroupInfoListByName(context , searchText);
			} catch (DbException e) {
				e.printStackTrace();
			}
			groupNum = list_Data != null ? list_Data.size() : 0;
			if(list_Data!=null){
			    datalist.addAll(list_Data);
			}
			notifyDataSetChanged();
    	}else{
    		datalist.clear();
			notifyDataSetChanged();
    	}	
    }
    /**
     * Null is ignored and keeps the current items; searchText is untouched, so highlighting still
     * uses the last query.
     */
    public void setData(List<DBGroupInfo> data){
    	if(data!=null){
			
			datalist.clear();
			datalist.addAll(data);
			notifyDataSetChanged();
    	}	
    }
    @Override
    public int getCount(){
	  return datalist.size();
    }
    @Override
    public Object getItem(int position){
      return datalist.get(position);
    }
    @Override
    public long getItemId(int position){
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
		Viewholder holder = null;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.cbb_contact_item_search_department, null);
			holder = new Viewholder();
			holder.tv_groupName = (TextView) convertView.findViewById(R.id.tv_groupName);
			holder.tv_userNum = (TextView) convertView.findViewById(R.id.tv_userNum);
			holder.tv_path = (TextView) convertView.findViewById(R.id.tv_path);
			// The holder is stored under a view id key because the plain tag is later overwritten
			// with the row's DBGroupInfo for the click handler.
			convertView.setTag(R.id.tv_groupName, holder);
		}else
			holder = (Viewholder) convertView.getTag(R.id.tv_groupName);
		
		DBGroupInfo dbGroupInfo = datalist.get(position);
		int colortheme = context.getResources().getColor(R.color.sdk_base_text_theme);
		
		// replace swaps every occurrence. With the search "Sales", "Sales East" gets a coloured
		// "Sales" followed by " East", and Html.fromHtml renders the tag.
		holder.tv_groupName.setText(Html.fromHtml(dbGroupInfo.getGroupName().replace(searchText, "<font color='"+colortheme+"'>"+searchText+"</font>")));
		holder.tv_userNum.setText("("+dbGroupInfo.getGroupUserNum()+"人)");
		String path = "";
		//部门有父部门Id时需要查找整条路径
		if(dbGroupInfo.getParentId()!=0){
			List<DBGroupInfo> list = null;
			try {
				// Loads the groups listed in this group's path so getPath can resolve the ancestor
				// chain from memory.
				list = ContactCbbDBHelper.getSingle().getGroupInfoByGroupIds(context,	dbGroupInfo.getPath());
			} catch (DbException e) {
				e.printStackTrace();
			}
			path = getPath(path,dbGroupInfo.getParentId(),list);
			// Drops the leading ">" that getPath puts before the first name, so ">A>B" becomes
			// "A>B".
			path = path.substring(1);
		}	
		holder.tv_path.setText(path);
	    convertView.setTag(dbGroupInfo);
	    convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBGroupInfo dbgroup = (DBGroupInfo) v.getTag();
				Intent intent = new Intent(context,ContactSearchUnitActivity.class);
				intent.putExtra("groupId", dbgroup.getGroupId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	    return convertView;
    }
    /**
     * Walks up from pId by recursion, putting ">" and the matching group's name in front at each
     * level. For a group whose parent is B and whose grandparent is A, the result is ">A>B".
     * Recursion stops when no entry in the list has the id.
     */
    private String getPath(String name,int pId,List<DBGroupInfo> list){
		for(int i=0;i<list.size();i++){
			DBGroupInfo dbgroup = list.get(i);
			if(dbgroup.getGroupId() == pId){
				name = ">"+dbgroup.getGroupName()+name;
				name = getPath(name,dbgroup.getParentId(),list);
			}	
		}
		return name;
	}
    
    private class Viewholder{
    	private TextView tv_groupName;
    	private TextView tv_userNum;
    	private TextView tv_path;
    } 
}
