package cn.com.pellaro.sdk.push.basic.datatype;

import java.util.Map;

/**
 * 推送消息：消息类型(mt/mct)与消息中的全部键值
 */
public class PushMessage {
    private String messageType;
    private Map<String, Object> keyValue;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Map<String, Object> getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(Map<String, Object> keyValue) {
        this.keyValue = keyValue;
    }
}
