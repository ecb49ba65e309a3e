/*
 * Routes incoming push messages to handlers registered by message type, and sets up the push
 * provider, keeping its settings as JSON in shared preferences. onReceive logs the Bundle, parses
 * the extra JSON into a map, adds the notification title and text, reads the type from mt or mct
 * and hands a PushMessage to deliverMessage. When the extra yields no type, the message JSON is
 * tried the same way. initPush picks the saved type or the static default; doInitPush refreshes
 * PushInfo, starts JPush or the MQTT service, then saves. Handler registrations live in one map on
 * the single instance.
 */
package cn.com.pellaro.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.util.JsonToMapUtil;
import cn.com.pellaro.sdk.core.util.NetUtil;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.datatype.PushType;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;
import cn.com.pellaro.sdk.push.bis.dataconst.PreferencesKey;
import cn.com.pellaro.sdk.push.bis.dataconst.PushConst;
import cn.com.pellaro.sdk.push.bis.datatype.PushInfo;
import cn.com.pellaro.sdk.push.bis.support.mqtt.MqttServices;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 消息推送管理类
 *
 */
public class PushManager implements PushConst , PreferencesKey {

    /**
     * Built when the class loads, so getInstance never returns null and every caller shares the
     * same handler map.
     */
    private static PushManager ourInstance = new PushManager();

    /**
     * 获取消息推送管理器单例对象
     * @return PushManager 单例对象
     */
    public static PushManager getInstance() {
        return ourInstance;
    }

    private final String tag = "PushManager";
    /**
     * 默认Push类型
     */
    private final static PushType defaultPuthType = PushType.jpush;

    private PushManager() {
    }

    /**
     * One handler per message type; registering a type again replaces the earlier handler.
     */
    private HashMap<String , PushProcessInterface> processMap = new HashMap<String , PushProcessInterface>();

    /** 注册消息处理接口
     *  注册流程:
     *          完成 PushProcess 的派生类
     *          在消息回调代码处加入实例化代码
     *          在此处将实例化的对象加入保存列表中
     *
     * @param messageType 消息类型
     * @param processInterface 消息处理接口引用
     */
    public void registerProcess(String messageType , PushProcessInterface processInterface) {
        processMap.put(messageType , processInterface);
    }

    /**
     * 取消注册表
     *
     * @param messageType 消息类型
     */
    public void unRegisterProcess(String messageType) {
        if (processMap.containsKey(messageType)) {
            processMap.remove(messageType);
        }
    }

    /** 消息分发
     *
     * @param pushType 消息推送类型
     * @param message 从服务器推送过来的消息
     */
    public void deliverMessage(Context context , PushType pushType , PushMessage message) {

        // Dispatch is keyed only on the message type. A type with no registered handler is logged
        // and dropped.
        if (processMap.get(message.getMessageType()) != null) {
            processMap.get(message.getMessageType()).doProcess(context , message);
        } else {
            TLog.w("未注册该类型消息" + message.getMessageType());
        }
    }

    /**
     * 消息推送消息接收回调
     *
     * @param context 应用程序上下文对象
     * @param pushType 消息推送类型
     * @param bundle 接收到的Intent 消息
     */
    public void onReceive(Context context , PushType pushType , Bundle bundle) {

        // The bundle is logged in full before any parsing, so even messages that fail to parse
        // leave a trace.
        doPrintBundle(bundle,pushType);

        //获取对应字段的消息，分解掉
        Map<String, Object> mapData = null;
        Map<String, Object> extraExtraMap =  null;
        try {

            // The EXTRA_EXTRA JSON is tried first. If parsing throws, the exception is printed and
            // extraExtraMap stays null, which sends control to the EXTRA_MESSAGE branch below.
            String extra_extra = bundle.getString(EXTRA_EXTRA);
            extraExtraMap = JsonToMapUtil.getMapForJson(extra_extra);
            doAddMessageContendAndTile(extraExtraMap,bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String messageType = null;

        try {
            if (extraExtraMap!= null ){

                // mt takes precedence over mct when both are present. Example:
                // {"mt":"order","id":5} gives type order, and the handler registered for order
                // receives the whole map, including pushTitle and pushMessage when the bundle
                // carried them.
                if(extraExtraMap.containsKey("mt")) {
                    messageType = String.valueOf(extraExtraMap.get( "mt"));
                } else  if(extraExtraMap.containsKey("mct")) {
                    messageType = String.valueOf(extraExtraMap.get("mct"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!StringUtils.isNullOrEmpty(messageType)) {
            try {
                PushMessage pushMessage = new PushMessage();
                pushMessage.setMessageType(messageType);
                pushMessage.setKeyValue(extraExtraMap);
                deliverMessage(context,pushType,pushMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Reached only when the extra gave no type. If this parse throws, handling ends
            // without any delivery.
            try {
                String extra_messag = bundle.getString(EXTRA_MESSAGE);
                mapData = JsonToMapUtil.getMapForJson(extra_messag);
                doAddMessageContendAndTile(mapData,bundle);
            } catch (Exception e) {
                e.printStackTrace();
                TLog.e("自定义数据错误!");
                return;
            }

            try{
                if (mapData!= null ){

                    if(mapData.containsKey("mt")) {
                        messageType = String.valueOf(mapData.get( "mt"));
                    } else  if(mapData.containsKey("mct")) {
                        messageType = String.valueOf(mapData.get("mct"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no type from either payload, the message is dropped without a log entry.
            if (!StringUtils.isNullOrEmpty(messageType)) {
                try {
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.setMessageType(messageType);
                    pushMessage.setKeyValue(mapData);
                    deliverMessage(context,pushType,pushMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 添加消息内容和标题
     * @param extraMap 数据map
     * @param bundle 数据源
     */
    private void doAddMessageContendAndTile(Map<String, Object> extraMap, Bundle bundle) {

        // Writes into the given map in place, so the handler sees the notification title and text
        // under pushTitle and pushMessage. Keys missing from the bundle are not added, and
        // same-named entries from the JSON are overwritten.
        if (bundle == null || extraMap == null){
            return;
        }
        if (bundle.containsKey(JPushInterface.EXTRA_TITLE)){

                extraMap.put("pushTitle",bundle.get(JPushInterface.EXTRA_TITLE));

        }
        if (bundle.containsKey(JPushInterface.EXTRA_MESSAGE)){

                extraMap.put("pushMessage",bundle.get(JPushInterface.EXTRA_MESSAGE));
        }
    }

    /**
     * 打印消息中内容
     *
     * @param bundle
     * @param pushType
     */
    private void doPrintBundle(Bundle bundle, PushType pushType) {

        try {
            StringBuffer stingBuffer = new StringBuffer();
            stingBuffer.append("onRecive push message, PushType:");
            stingBuffer.append(pushType.getName());
            stingBuffer.append("，Bundle Content:\n");
            if (bundle != null) {
                // Each key has its own try block, so one value that cannot be read as a string
                // does not stop the rest of the dump.
                for (String key : bundle.keySet()) {
                    try {
                        stingBuffer.append("Key=" + key + ", content=" + bundle.getString(key) + "\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            TLog.i(stingBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 服务器连接错误回调
     *
     * @param context 应用程序上下文对象
     * @param pushType 消息推送类型
     */
    public void onLostConnected(Context context , PushType pushType) {
        // Only logs; no reconnect is attempted here.
        TLog.e( pushType.getName() + "断开连接！");
    }


    /**
     * 初始化消息推送模块
     *
     * @param context 应用程序上下文对象
     * @param appId 消息推送APPID
     * @param companyId 消息推送企业ID
     * @param alias 消息推送别名
     * @param tags 消息推送标签
     */
    public void initPush(Context context , String appId , final String companyId ,String alias , Set<String> tags) {

        try {
            // A saved type wins. Without one, the static default decides, and doCheckPushType is
            // reached only when that default is null.
            PushType pushType = getSavePushType(context);
            Log.i(tag,"pushType:"+pushType);
            if (pushType == null){
                if (defaultPuthType == null){
                    doCheckPushType(context, appId, companyId, alias, tags);
                } else{
                    // This path starts JPush directly without going through doInitPush, so no
                    // PushInfo is written.
                    doInitJPush(context, pushType, alias, tags);
                }
            }else {
                // Running doInitPush again with the saved type rewrites PushInfo with the current
                // appId, companyId, alias and tags.
                doInitPush(context, pushType, appId, companyId, alias, tags);
                if (defaultPuthType == null){
                    doCheckPushType(context, appId, companyId, alias, tags);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化消息推送模块
     *
     * @param context 应用程序上下文对象
     * @param appId 消息推送APPID
     * @param companyId 消息推送企业ID
     * @param pushType 消息推送类型
     * @param alias 消息推送别名
     * @param tags 消息推送标签
     */
    public void initPush(Context context , String appId , String companyId , PushType pushType , String alias , Set<String> tags) {
        // Uses the caller's type as given, skipping both the saved type and the server check. An
        // unsupported type is logged and nothing is saved.
        doInitPush(context, pushType, appId, companyId, alias, tags);
   }

    /**
     * 停止推送
     *
     * @param context  应用程序上下文对象
     */
    public void unInitPush(Context context)
    {
        // Overwrites the stored PushInfo with a new object that has the uninit flag set, replacing
        // the settings saved earlier. No provider API is called here.
        PushInfo pushInfo = new PushInfo();
        pushInfo.setUnInitPush(true);
        saveOrUpdataPushInfo(context,pushInfo);
    }

    /**
     * 获取本地保存的使用的消息推送类型
     *
     * @param context
     * @return
     */
    public PushType getSavePushType(Context context ){
        PushType pushType = null;


        try {
            PushInfo pushInfo = getSavePushInfo(context);
            // The stored string must match a PushType constant name. An unknown name throws, is
            // printed, and the method returns null, as it does when nothing is saved.
            String pushTypeStr = pushInfo == null ? null : pushInfo.getPushType();
            if (pushTypeStr != null){
                pushType = PushType.valueOf(pushTypeStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushType;
    }

    public String getMqttConnectUrl(Context context){
        String connectUrl = null;
        try {
            // Returns null when no MQTT address was saved under MQTT_CONNECTURL or reading fails.
            connectUrl =  SharedPreferencesUtil.getPreferenceData(context,"MQTT_CONNECTURL",null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectUrl;
    }

    public boolean isUnInitPush(Context context){
        boolean isUnInitPush = false;
        try {
            PushInfo pushInfo = getSavePushInfo(context);
            // No saved PushInfo counts as not uninitialized, so a fresh install reports false.
            isUnInitPush = pushInfo == null ? false : pushInfo.isUnInitPush();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUnInitPush;
    }

    public boolean isConnectionLost(Context context){
        // Defaults to true when the flag has never been written, so an unknown state reads as
        // lost.
        return SharedPreferencesUtil.getPreferenceData(context,"MQTT_CONNECTION_LOST",true);
    }

    private void saveMqttConnectUrl(Context context ,String url){

        try {
            SharedPreferencesUtil.setPreferenceData(context,"MQTT_CONNECTURL",url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveOrUpdataPushInfo(Context context ,PushInfo pushInfo){

        try {
            if (pushInfo == null){
                // A null PushInfo is stored as an empty string, which getSavePushInfo reads back
                // as null.
                SharedPreferencesUtil.setPreferenceData(context,"PUSH_INFO","");
            } else {
                String pushInfoStr = JSON.toJSONString(pushInfo);
                SharedPreferencesUtil.setPreferenceData(context,"PUSH_INFO",pushInfoStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取消息推送信息
     *
     * @param context
     * @return
     */
    public PushInfo getSavePushInfo(Context context ){
        PushInfo savepushInfo = null;
        try {
            String pushInfoStr = SharedPreferencesUtil.getPreferenceData(context,"PUSH_INFO",null);
            // Null or empty text yields null. Malformed JSON throws inside fastjson, is printed,
            // and also yields null.
            if (pushInfoStr != null && !"".equals(pushInfoStr)){
                savepushInfo = JSON.parseObject(pushInfoStr,PushInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savepushInfo;
    }

    private void doInitPush(final Context context , PushType pushType , final String appId , final String companyId ,
                            String alias , Set<String> tags){

        try {
            // Starting from the saved PushInfo keeps any fields this method does not set.
            PushInfo pushInfo = getSavePushInfo(context);
            if (pushInfo == null){
                pushInfo = new PushInfo();
            }
            // A null tags set makes the ArrayList copy throw. The catch skips the remaining
            // setter, but initialization still continues with the partly updated info.
            try {
                pushInfo.setUnInitPush(false);
                pushInfo.setAppId(appId);
                pushInfo.setCompanyId(companyId);
                pushInfo.setAlias(alias);
                pushInfo.setTags(new ArrayList<String>(tags));
                pushInfo.setPushType(pushType.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isPushInited = false;
            Log.i(tag,"doInit:"+pushType +"...");
            if (PushType.jpush == pushType){
                doInitJPush(context, pushType, alias, tags);
                isPushInited = true;
            } else
            if (PushType.mqtt == pushType){
                doInitMqtt(context, pushType, alias, tags);
                isPushInited = true;
            }
            else {
                //未加入该类型的消息推送类型
                Log.e(tag,"不支持的push类型！");
            }

            // PushInfo is saved only after JPush or MQTT was started, so an unsupported type
            // leaves the stored settings unchanged.
            if (isPushInited){
                saveOrUpdataPushInfo(context,pushInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void doInitMqtt(Context context, PushType pushType, String alias, Set<String> tags) {
        // The tag set is copied into an ArrayList because Intent extras carry string lists, not
        // sets. The connection itself is left to MqttServices, which receives pushType, alias and
        // tags as extras.
        ArrayList<String> tagList = new ArrayList<String>(tags);
        Intent intent = new Intent();
        intent.putExtra("pushType",pushType.toString());
        intent.putExtra("alias",alias);
        intent.putStringArrayListExtra("tags",tagList);
        intent.setClass(context, MqttServices.class);
        context.startService(intent);
    }

    private void doInitJPush( final Context context,final PushType pushType, final String alias , final Set<String> tags){

        try {
            // Turns on JPush debug logging on every initialization.
            JPushInterface.setDebugMode(true); 	// 设置开启日志


            // Alias and tags are submitted before JPushInterface.init, and the result arrives
            // later in gotResult.
            JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String message, Set<String> aliasTags) {
                    Log.e("slj","注册成功"+ code);
                    TLog.i("注册时间"+getFormat() +"注册是否成功  "+code+"\r\n---------------------\r\n");
                    // For result code 6002 it calls doInitJPush again with the same arguments, but
                    // only while NetUtil reports a usable network. Each retry registers a fresh
                    // callback, so the retry repeats for as long as 6002 keeps coming back with
                    // the network up.
                    if (code == 6002){ //网络可用时重新注册


                        if (NetUtil.getNetworkState(context) != NetState.NETWORKTYPE_INVALID){
                            doInitJPush(context,pushType,alias,tags);
                        }
                    }
                }

                private String getFormat() {
                    String FORMAT = "yyyy-MM-dd HH:mm:ss";
                    Date de = new Date();
                    DateFormat df = new SimpleDateFormat(FORMAT);
                    return df.format(de);
                }
            });

            JPushInterface.init(context);     		// 初始化 JPush

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查所使用的推送类型
     * @param context 应用程序上下文
     * @param appId 应用ID
     * @param companyId 企业ID
     * @param alias 别名
     * @param tags 标签
     */
    private void doCheckPushType( final Context context , final String appId , final String companyId , final String alias , final Set<String> tags) {
        try {
            // Sends appId and companyId as query parameters in a POST and handles the reply
            // asynchronously. A transport failure is only logged.
            HttpUtils_2 httpUtils = new HttpUtils_2();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("appId",appId);
            params.addQueryStringParameter("companyId",companyId);
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:48080/pushPlat/pushServerInfo", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    this.doSuccess(responseInfo);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e(tag,"获取推送类型失败："+msg);
                }

                private void doSuccess(ResponseInfo<Object> responseInfo) {
                    try {
                        // Removes the first literal 100|| prefix before JSON parsing; example:
                        // 100||{"pushType":"mqtt","connectStr":"x"} becomes
                        // {"pushType":"mqtt","connectStr":"x"}.
                        String responseStr = responseInfo.result.toString().replaceFirst("100\\|\\|", "");
                        Log.e(tag,""+responseStr);
                        JSONObject json = JSONObject.parseObject(responseStr);
                        String pushTypeStr = null;
                        String connectStr = null;
                        if (json.containsKey("pushType")) {
                            pushTypeStr = json.getString("pushType");
                        }

                        if (json.containsKey("connectStr")) {
                            connectStr = json.getString("connectStr");
                        }

                        // Acts as a check: a null or unknown pushType value throws, and the catch
                        // reports it through onFailure.
                        PushType.valueOf(pushTypeStr);
                        PushType callBackPushType = PushType.jpush;
                        if (callBackPushType == PushType.mqtt){
                            if (connectStr != null && !"".equals(connectStr)){
                                saveMqttConnectUrl(context,connectStr);
                            }
                        }

                        // doInitPush runs only when the resulting type differs from the saved one,
                        // so repeating the check with an unchanged type leaves PushInfo alone.
                        PushType savePushType = getSavePushType(context);
                        if(savePushType != callBackPushType ) {
                            doInitPush(context, callBackPushType, appId, companyId, alias, tags);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // onFailure is reused with a null error just to log the conversion
                        // failure.
                        onFailure(null, "消息转化异常！");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
