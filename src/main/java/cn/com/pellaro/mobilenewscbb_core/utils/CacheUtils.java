/*
 * Stores news columns and per-column article lists as JSON strings in shared preferences, and
 * reads them back. Columns live under "notice_columns" and each column's articles under "notice_"
 * plus its id. For that reason clearCache first walks the cached columns to find which article
 * keys to blank, then blanks the column list itself. An empty stored string means no cache to
 * hasColumnCache and hasContentCache.
 */
package cn.com.pellaro.mobilenewscbb_core.utils;

import android.content.Context;

import cn.com.pellaro.mobilenewscbb_core.datatype.NotifyColumn;
import cn.com.pellaro.mobilenewscbb_core.datatype.NotifyContent;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CacheUtils {
	public static final String updateColumn="cn.com.pellaro.notice.updatecolumn";
	public static final String updateContent="cn.com.pellaro.notice.updatecontent";
	private Context mContext;
	private int columnId;
	public void cacheColumn(Context context,List<NotifyColumn> columns)throws Exception{
		SharedPreferencesUtil.setPreferenceData(context, "notice_columns", JSON.toJSONString(columns));
	}
	public void cacheColumn(Context context,String columns)throws Exception{
		SharedPreferencesUtil.setPreferenceData(context, "notice_columns", columns);
	}
	public void cacheContent(Context context,List<NotifyContent> contents,int columnId)throws Exception{
		SharedPreferencesUtil.setPreferenceData(context, "notice_"+columnId, JSON.toJSONString(contents));
	}
	/**
	 * The String overloads store the value as given, and clearCache calls them with "" to mark
	 * entries empty.
	 */
	public void cacheContent(Context context,String contents,int columnId)throws Exception{
		SharedPreferencesUtil.setPreferenceData(context, "notice_"+columnId, contents);
	}
	public List<NotifyColumn> getCacheColumn(Context context){
		String data =SharedPreferencesUtil.getPreferenceData(context, "notice_columns", "");
		List<NotifyColumn> list = new ArrayList<NotifyColumn>();
		// If parsing throws, the empty list created above is returned.
		try{
			list= JSON.parseArray(data, NotifyColumn.class);
		}
		catch(Exception ex){
			
		}
		return list;
	}
	public List<NotifyContent> getCacheContents(Context context,int columnId){
		String data = SharedPreferencesUtil.getPreferenceData(context, "notice_"+columnId, "");
		List<NotifyContent> list = new ArrayList<NotifyContent>();
		// A stored value equal to this message text counts as no articles and gives an empty list.
		// Any other value is parsed, and a parse exception propagates to the caller.
		if(!"新闻公告详细信息为空".equals(data)){
			list=JSON.parseArray(data, NotifyContent.class);
		}
		return list;
	}
	public boolean hasColumnCache(Context context){
		String data=SharedPreferencesUtil.getPreferenceData(context, "notice_columns", "");
		return !("".equals(data));
	}
	public boolean hasContentCache(Context context,int columnId){
		String data=SharedPreferencesUtil.getPreferenceData(context, "notice_"+columnId, "");
		return !("".equals(data));
	}
	
	public void clearCache(Context context){
		try{
			List<NotifyColumn> columns=getCacheColumn(context);
			for(NotifyColumn column:columns){
				// Article keys are blanked before the column list is, because their ids come only
				// from that list.
				if(hasContentCache(context,column.getVid())){
					cacheContent(context, "", column.getVid());
				}
			}
			cacheColumn(context, "");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
