/*
 * Stores the news column list and each column's items as JSON strings in shared preferences. The
 * column list uses the key "notice_columns" and each column's items use "notice_<columnId>". It
 * also holds the two broadcast action names used to signal updates. An entry counts as cached when
 * its stored value is not empty. Clearing writes empty strings back instead of removing keys.
 */
package cn.com.pellaro.newscenter.utils;

import android.content.Context;

import cn.com.pellaro.newscenter.datatype.NotifyColumn;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CacheUtils
{

    /**
     * Broadcast action that NewsMainListActivity listens for to reload its list from this cache.
     */
    public static final String updateContent = "cn.com.pellaro.notice.updatecontent";

    public static final String updateColumn = "cn.com.pellaro.notice.updatecolumn";

    private int columnId;

    private Context mContext;
    
    public void cacheColumn(Context context,List<NotifyColumn> list) throws Exception
    {
    	SharedPreferencesUtil.setPreferenceData(context,"notice_columns",JSON.toJSONString(list));
    }
    
    public void cacheColumn(Context context,String json) throws Exception
    {
    	SharedPreferencesUtil.setPreferenceData(context,"notice_columns",json);
    }
    
    /**
     * The key is built from the column id; for example, columnId 12 writes to "notice_12".
     */
    public void cacheContent(Context context,List<NotifyContent> list,int columnId) throws Exception
    {
    	SharedPreferencesUtil.setPreferenceData(context,"notice_"+columnId,JSON.toJSONString(list));
    }
    
    public void cacheContent(Context context,String json,int columnId) throws Exception
    {
    	SharedPreferencesUtil.setPreferenceData(context, "notice_"+columnId, json);
    }
    
    /**
     * Any parse exception is swallowed and the empty list created before it is returned.
     */
    public List<NotifyColumn> getCacheColumn(Context context)
    {
    	String json = SharedPreferencesUtil.getPreferenceData(context,"notice_columns","");
    	List<NotifyColumn> list = new ArrayList<NotifyColumn>();
    	try
    	{
    		list =JSON.parseArray(json, NotifyColumn.class); 
    	}catch(Exception e){
    	}
    	return list;
    }
    
    public List<NotifyContent> getCacheContents(Context context,int columnId)
    {
    	String json = SharedPreferencesUtil.getPreferenceData(context,"notice_"+columnId,"");
    	List<NotifyContent> list = new ArrayList<NotifyContent>();
    	// A stored value equal to this fixed string is treated as no items and returns an empty
    	// list; anything else is parsed as a NotifyContent array.
    	if(!"新闻公告详细信息为空".equals(json)){
    		list = JSON.parseArray(json, NotifyContent.class); 
    	}
    	return list;
    }
    
    public boolean hasColumnCache(Context context)
    {
    	String json = SharedPreferencesUtil.getPreferenceData(context,"notice_columns","");
    	if("".equals(json))
    		return false;
    	return true;
    }
    
    /**
     * True for any non-empty stored value, without checking that it parses.
     */
    public boolean hasContentCache(Context context,int id)
    {

    	String json = SharedPreferencesUtil.getPreferenceData(context,"notice_"+id,"");
    	if("".equals(json))
    		return false;
    	return true;
    }
    
    public void clearCache(Context context)
    {
    	try{
	        // Item entries are cleared before the column list. Their keys come from the column
	        // ids, which would be lost once the column list is emptied.
	        List<NotifyColumn> list = getCacheColumn(context);
	        for(NotifyColumn col:list)
	        {
	        	if(hasContentCache(context,col.getVid()))
	        	{
	        		cacheContent(context,"",col.getVid());
	        	}
	        }
	        cacheColumn(context,"");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
