/*
 * Eager singleton that caches one TimeLongLimit parsed from JSON. setTimeLongInfo parses the text
 * and then persists it under "TimeLongInfo". getTimeLongInfo reads the stored text and parses it
 * again. canUseVoice and canUseMessage look only at the cached field, so they return false until
 * one of those two methods has set it.
 */
package cn.com.pellaro.sdk.core.app;

import android.content.Context;

import cn.com.pellaro.sdk.core.datetype.TimeLongLimit;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.TLog;

import com.alibaba.fastjson.JSON;

public class TimeLongLimitManager {

    private static TimeLongLimitManager manager = new TimeLongLimitManager();

    private static String KEY = "TimeLongInfo";

    public static TimeLongLimitManager getInstance() {

        return manager;
    }

    public void setTimeLongInfo(Context context,String data) {
        try {
            // Parsing runs before the write, so text that fails to parse is never stored; the
            // exception is swallowed and the previously cached value stays.
            timeLongLimit = JSON.parseObject(data,TimeLongLimit.class);
            SharedPreferencesUtil.setPreferenceData(context,KEY,data);
        }catch (Exception e){

        }
    }

    public TimeLongLimit getTimeLongInfo(Context context) {
        try {
            String data = SharedPreferencesUtil.getPreferenceData(context,KEY,"");
            // If reading or parsing throws, the field keeps its earlier value, and that earlier
            // value, or null, is returned.
            timeLongLimit = JSON.parseObject(data,TimeLongLimit.class);
        }catch (Exception e){

        }
        return timeLongLimit;
    }

    TimeLongLimit timeLongLimit = null;

    public boolean canUseVoice(){
        if(timeLongLimit != null){
            TLog.i("HYN-时长",timeLongLimit.getMinutes());
            // The minutes value must be strictly positive: 1 or more gives true, while 0 or a
            // negative number gives false.
            if(Integer.valueOf(timeLongLimit.getMinutes()) > 0){

                return true;
            }
        }
        return false;
    }

    public boolean canUseMessage(){

        if(timeLongLimit != null){
            TLog.i("HYN-短信",timeLongLimit.getCounts());
            // The same rule applies to counts: 0 remaining messages makes this return false.
            if(Integer.valueOf(timeLongLimit.getCounts())>0){

                return true;
            }
        }
        return false;
    }
}
