/*
 * Provides static helpers for the chat module. They check whether the login user is the admin and
 * track which users have logged in on this device. They also load the chat list from DBManager and
 * append module entries to it. saveLoginUser writes the comma-separated preference that
 * IsUserLogin reads.
 */
package cn.com.pellaro.cbb.im.bis.core;

import android.content.Context;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;

import java.util.List;

/**
 * 类的描述信息:  聊天module信息的管理
 * 包名:cn.com.pellaro.cbb.im.bis.core
 */
public class ImAppManager {
    private static final String tag = "ImAppManager";
    private final static String historyLoginUserKey = "historyloginUser";
    public static Boolean IsManagerFirst(){
        if(ImApplication.getInstance().admin==ImApplication.getInstance().getLoginUserID()){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Splits the stored list on commas and returns true when any non-empty entry equals the login
     * id; an empty list, or any exception, gives false.
     */
    public static boolean IsUserLogin(){
        boolean userisLogin = false;
        try {
            String historyLoginUser =  SharedPreferencesUtil.getPreferenceData(BaseApplication.context(),
                    historyLoginUserKey, "");
            if(!StringUtils.isNullOrEmpty(historyLoginUser)){
                String[] his = historyLoginUser.split(",");
                for(String d : his){
                    if(!StringUtils.isNullOrEmpty(d)&&d.equals(Integer.toString(ImApplication.getInstance().getLoginUserID()))){
                        userisLogin =true;
                        break;
                    }
                }
            }
        }catch(Exception e){
        }
        return userisLogin;
    }

    public static void saveLoginUser(){
        try{
            String historyLoginUser =  SharedPreferencesUtil.getPreferenceData(BaseApplication.context(),
                    historyLoginUserKey, "");
            // Appends without checking for duplicates, so starting from "" the value becomes ",7"
            // and then ",7,9"; IsUserLogin skips the leading empty entry.
            SharedPreferencesUtil.setPreferenceData(BaseApplication.context(),historyLoginUserKey,historyLoginUser+","+ImApplication.getInstance().getLoginUserID());
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * isForTransmitSelect picks chatQueryFilter instead of chatQuery; an exception leaves the
     * result null.
     */
    public static List<Chat> getChatList(Context context, boolean isForTransmitSelect, int chatRank){
        List<Chat> chatList = null;
        try {
            if(isForTransmitSelect){
                chatList= DBManager.getDBManger(context).chatQueryFilter("Chat",chatRank);
            }else{
                chatList = DBManager.getDBManger(context).chatQuery(context, "Chat", chatRank);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return chatList;
    }
    /**
     * Appends the module entries to the given list in place, so chatList must be non-null and
     * allow adding whenever getModuleTypeList returns a list.
     */
    public static void addModule(List<Chat> chatList){
        List<Chat> moduleTypeList =  ImApplication.getInstance().getModuleTypeList();
        if(moduleTypeList!=null){
            chatList.addAll(moduleTypeList);
        }
    }
}
