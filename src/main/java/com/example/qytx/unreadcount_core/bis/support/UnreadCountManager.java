package com.example.qytx.unreadcount_core.bis.support;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.event.RedPointRefrashEvent;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 未读数管理：按登录用户保存各模块(redCountKey)的未读数。
 * 未读数 >0 为条数，-1 为只显示红点(无数字)，0 为无。
 * 模块显示方式 showType：num 为条数，point 为红点(-1 新、0 已看过)；
 * relate 为关联的子模块，父模块红点显示自身加子模块的未读数。
 * 未读数变化后发出 RedPointRefrashEvent(变化的redCountKey及其上级 -> 应显示的未读数)。
 */
public class UnreadCountManager {
    private static final String PREFERENCES_NAME = "unread_count";
    private static final String POINT = "point";
    /** redCountKey -> 模块配置 */
    private static Map<String, JSONObject> modules = new LinkedHashMap<String, JSONObject>();

    /** 载入模块配置：[{cbbKey, redCountKey, showType, relate:[redCountKey...], process}] */
    public static synchronized void initModules(String moduleJson) {
        Map<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
        JSONArray array = moduleJson == null ? null : JSON.parseArray(moduleJson);
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject module = array.getJSONObject(i);
            map.put(module.getString("redCountKey"), module);
        }
        modules = map;
    }

    public static synchronized String getRedCountKeyByCbbKey(Context context, String cbbKey) {
        for (JSONObject module : modules.values()) {
            if (cbbKey != null && cbbKey.equals(module.getString("cbbKey"))) {
                return module.getString("redCountKey");
            }
        }
        return null;
    }

    /** 模块应显示的未读数(含关联模块) */
    public static synchronized int getUnreadCountByCbbKey(Context context, String cbbKey) {
        String redCountKey = getRedCountKeyByCbbKey(context, cbbKey);
        return redCountKey == null ? 0 : getRelateUnreadCount(context, redCountKey);
    }

    /** 模块自身的未读数 */
    public static synchronized int getUnreadCountByRedCountKey(Context context, String redCountKey) {
        return prefs(context).getInt(userKey(context, redCountKey), 0);
    }

    /** 红点应显示的未读数：自身加关联模块的条数，无条数但有红点时为 -1 */
    public static synchronized int getRelateUnreadCount(Context context, String redCountKey) {
        int count = getUnreadCountByRedCountKey(context, redCountKey);
        JSONObject module = modules.get(redCountKey);
        return isPoint(module) ? count : merge(count, relateCount(context, module));
    }

    /** 覆盖未读数 */
    public static void coverUnreadCountByRedCountKey(Context context, String redCountKey, int count) {
        Map<String, Integer> changed = new LinkedHashMap<String, Integer>();
        synchronized (UnreadCountManager.class) {
            save(context, redCountKey, count, changed);
        }
        post(context, changed);
    }

    /** 减少未读数，最少为0 */
    public static void minusUnreadCountByRedCountKey(Context context, String redCountKey, int count) {
        Map<String, Integer> changed = new LinkedHashMap<String, Integer>();
        synchronized (UnreadCountManager.class) {
            save(context, redCountKey, Math.max(0, getUnreadCountByRedCountKey(context, redCountKey) - count), changed);
        }
        post(context, changed);
    }

    /** 更新红点状态：isRead 为已看过(0)，否则为有新内容(-1) */
    public static void updateUnreadStatsByRedCountKey(Context context, String redCountKey, boolean isRead) {
        coverUnreadCountByRedCountKey(context, redCountKey, isRead ? 0 : -1);
    }

    /** 服务器推送的未读数：消息中出现的模块redCountKey按其值覆盖，再交给模块配置的 process 处理 */
    public static void coverUnreadCountByPush(Context context, PushMessage message) {
        Map<String, Object> keyValue = message.getKeyValue();
        Map<String, Integer> changed = new LinkedHashMap<String, Integer>();
        List<JSONObject> pushed = new ArrayList<JSONObject>();
        synchronized (UnreadCountManager.class) {
            for (JSONObject module : modules.values()) {
                String redCountKey = module.getString("redCountKey");
                if (keyValue != null && keyValue.get(redCountKey) != null) {
                    try {
                        save(context, redCountKey, (int) Double.parseDouble(String.valueOf(keyValue.get(redCountKey))), changed);
                        pushed.add(module);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        post(context, changed);
        for (JSONObject module : pushed) {
            try {
                String process = module.getString("process");
                if (process != null) {
                    ((PushProcessInterface) Class.forName(process).getDeclaredConstructor().newInstance()).doProcess(context, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 退出登录：清除未读数表的数据 */
    public static synchronized void loginOut(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static void save(Context context, String redCountKey, int count, Map<String, Integer> changed) {
        if (count < 0 || (count > 0 && isPoint(modules.get(redCountKey)))) {
            count = -1;
        }
        if (getUnreadCountByRedCountKey(context, redCountKey) == count) {
            return;
        }
        prefs(context).edit().putInt(userKey(context, redCountKey), count).commit();
        changed(context, redCountKey, count != 0, changed);
    }

    /** 标记变化并通知上级：上级为红点时，子模块有新内容则亮，子模块全为0则灭 */
    private static void changed(Context context, String redCountKey, boolean on, Map<String, Integer> changed) {
        changed.put(redCountKey, 0);
        for (JSONObject parent : modules.values()) {
            if (!relate(parent).contains(redCountKey)) {
                continue;
            }
            String parentKey = parent.getString("redCountKey");
            if (!isPoint(parent)) {
                changed(context, parentKey, on, changed);
            } else if (on || relateCount(context, parent) == 0) {
                save(context, parentKey, on ? -1 : 0, changed);
            }
        }
    }

    private static void post(Context context, Map<String, Integer> changed) {
        if (changed.isEmpty()) {
            return;
        }
        for (String redCountKey : changed.keySet()) {
            changed.put(redCountKey, getRelateUnreadCount(context, redCountKey));
        }
        RedPointRefrashEvent event = new RedPointRefrashEvent();
        event.setModuleRefrashList(changed);
        EventBus.getDefault().post(event);
    }

    /** 关联模块合计的未读数 */
    private static int relateCount(Context context, JSONObject module) {
        int count = 0;
        for (String redCountKey : relate(module)) {
            count = merge(count, getRelateUnreadCount(context, redCountKey));
        }
        return count;
    }

    /** 条数相加，都无条数时有一个红点即为 -1 */
    private static int merge(int a, int b) {
        int sum = Math.max(a, 0) + Math.max(b, 0);
        return sum > 0 ? sum : (a < 0 || b < 0 ? -1 : 0);
    }

    private static List<String> relate(JSONObject module) {
        JSONArray relate = module == null ? null : module.getJSONArray("relate");
        return relate == null ? Collections.<String>emptyList() : relate.toJavaList(String.class);
    }

    private static boolean isPoint(JSONObject module) {
        return module != null && POINT.equals(module.getString("showType"));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** 未读数按登录用户保存 */
    private static String userKey(Context context, String redCountKey) {
        UserInfo userInfo = null;
        try {
            userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (userInfo == null ? "" : userInfo.getUserId() + "_") + redCountKey;
    }
}
