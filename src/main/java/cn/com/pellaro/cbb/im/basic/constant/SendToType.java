/*
 * Recipient kinds with int codes: 4 for administrator, 0 for common.
 */
package cn.com.pellaro.cbb.im.basic.constant;

/**
 * 描述:消息发送对象类型
 */
public enum SendToType {
    SENDTO_ADMINISTRATOR(4),

    SENDTO_COMMON(0);

    private int value;

    SendToType(int type){value=type;}

    public int intValue(){return value;}
}
