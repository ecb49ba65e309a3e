/*
 * Stores a contact sync payload on a background thread and reports back through a Handler. The
 * JSON string is parsed into a map, then its update time, department list and user list are each
 * written to the database when present. Whether this is the first insert is decided from the
 * stored update time before the new one is saved. That decision selects message 0 or 1 for the
 * handler.
 */
package cn.com.pellaro.cbb.contact.bis.access;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步方式操作插入数据
 */
public class DataThreadNew extends Thread{

    /**
     * JSON object text whose optional keys are uDate, groupInfo and userInfo.
     */
    private String data;
    private Context context;
    private Handler handler;

    public DataThreadNew(String data,Context context,Handler handler)
    {
        this.data=data;
        this.context=context;
        this.handler=handler;

    }

    public void doStart()
    {
        start();
    }

    @Override
    public void run() {
        super.run();
        // Read before updateDbTime below runs, so an empty or null value means no earlier sync had
        // been stored.
        String udate=ContactCbbDBHelper.getSingle().getUpdateTime(context);
        boolean isFirstInsert=false;
        if(udate==null||udate.equals("")){
            isFirstInsert=true;
        }
        Log.i("mgk","开始存储基础数据");
        Map<String,Object> map=new HashMap<String,Object>();
        // The empty map is used only for its class, so fastjson builds a generic map.
        Map<String,Object> map1=JSON.parseObject(data,map.getClass());

        //更新联系人更新时间
        if(map1.containsKey("uDate")){
            try {
                // A failure here is only logged, and the group and user data are still saved.
                ContactCbbDBHelper.getSingle().updateDbTime(context,map1.get("uDate").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //新增单位数据部门数据
        if(map1.containsKey("groupInfo")&&map1.get("groupInfo")!=null&&!map1.get("groupInfo").toString().trim().equals("")){
            List<DBGroupInfo> depList= JSON.parseArray(map1.get("groupInfo").toString(),DBGroupInfo.class);
            try {
                ContactCbbDBHelper.getSingle().saveMobileGroupNew(context,depList);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        //用户数据
        if(map1.containsKey("userInfo")&&map1.get("userInfo")!=null&&!map1.get("userInfo").toString().trim().equals("")){

            List<DBUserInfo> depUserList= JSON.parseArray(map1.get("userInfo").toString(),DBUserInfo.class);
            // isFirstInsert is passed through so the user save can treat the initial load
            // differently from an update.
            ContactCbbDBHelper.getSingle().saveMobileUserNew(context,depUserList,true,isFirstInsert);
        }
        Log.i("mgk","存储基础数据完成");
        // Message 0 reports a first load and message 1 a later update, sent after both saves have
        // finished.
        if(isFirstInsert){
            handler.sendEmptyMessage(0);
        }else{
            handler.sendEmptyMessage(1);
        }

    }
}
