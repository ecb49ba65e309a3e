/*
 * Constants shared by the push code: message field keys, MQTT session settings and the address
 * used to query the push server.
 */
package cn.com.pellaro.sdk.push.bis.dataconst;

import cn.jpush.android.api.JPushInterface;

public interface PushConst {
    boolean isDebugMode=true;
    String MQTT_MESSAGE_TYPE="mt";
    String MQTT_CONTENT_TYPE="mct";
    String PUSH_TITLE="pushTitle";
    String PUSH_MESSAGE="pushMessage";
    String TYPE = "type";
    boolean CLEAN_START=true;
    short KEEP_ALIVE=30;
    /**
     * Aliases JPush's extras key so MQTT payloads travel under the same bundle key as JPush
     * messages.
     */
    String EXTRA_EXTRA =JPushInterface.EXTRA_EXTRA;
    String EXTRA_MESSAGE=JPushInterface.EXTRA_MESSAGE;
    String GET_PUSH_TYPY_URL = "http://203.0.113.10:48080/pushPlat/pushServerInfo";
}
