/*
 * Holds one chat message: ids of the record, chat, sender and sending user, send state, content
 * and time. It also keeps read and voice-read flags, message and media types, and flags for
 * forwarding and time display. SEND_STATE gives the delivery states int codes. Its static getEnum
 * turns an int back into a constant by reading each constant's field named value through
 * reflection. Accessors store and return values unchanged.
 */
package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import java.lang.reflect.Field;

/**
 * 描述:聊天记录表
 */

public class ChatRecord extends BaseEntity {

    /**
     * 主键Id
     */
    private int id;

    /**
     * 聊天id
     */
    private int chatid;

    /**
     * 用户id
     */
    private int FromUserId;

    /**
     * 消息状态 有success,sending,default,fail
     */
    private SEND_STATE SendState = SEND_STATE.DEFAULT;

    /**
     * 消息内容
     */
    private String Content;

    /**
     * 消息时间
     */
    private String Time;

    /**
     * 消息是否已读
     */
    private int IsRead;

    /**
     * 聊天记录具体是什么类型的消息
     */
    private int MessageType;

    /**
     * 聊天记录具体是什么类型的媒体类型 具体枚举值在MediaType.java类中
     */
    private String MessageMediaType;

    /**
     * 发送消息的人
     */
    private int sendUser;

    /**是否是转发消息**/
    private boolean isRetransmission;

    /**
     * voicestate is an int with no documented codes; it is stored and returned unchanged.
     */
    private int voicestate;

    /**语音是否已读**/
    private int isVoiceRead;

    /**是否显示时间*/
    private boolean isShowTime;

    /**
     * 消息状态标识枚举
     */
    public enum SEND_STATE {
        /**
         * Codes: SEND_SUCCESS 0, SENDING 1, SEND_FAIL 2, DEFAULT 3. SendPictureView passes these
         * same numbers to its refreshState.
         */
        DEFAULT(3), SEND_SUCCESS(0), SENDING(1), SEND_FAIL(2);

        private int value;

        private SEND_STATE(int intValue) {
            value = intValue;
        }

        public int getValue() {
            return value;
        }

        /**
         * 将int转换为枚举值
         *
         * @param enumType 枚举类型
         * @param val      int值
         * @param <T>      枚举返回类型
         * @return 返回解析后的枚举类型
         */
        public static <T extends Enum<T>> T getEnum(Class<T> enumType, int val) {
            // Falls back to null when no constant matches.
            return getEnum(enumType, val, null);
        }

        /**
         * 将int转换为枚举值
         *
         * @param enumType    枚举类型
         * @param val         int值
         * @param defaultEnum 获取不到枚举的默认枚举值
         * @param <T>         枚举返回类型
         * @return 返回解析后的枚举类型
         */
        public static <T extends Enum<T>> T getEnum(Class<T> enumType, int val, T defaultEnum) {
            // Scans the constants and returns the first whose int field named value equals val.
            // For example, getEnum(SEND_STATE.class, 2) returns SEND_FAIL, while 7 matches nothing
            // and returns defaultEnum.
            T ret = defaultEnum;
            try {
                T[] myEnums = enumType.getEnumConstants();
                // The lookup goes by the field name value. An enum without that field, such as
                // MediaType whose field is intValue, throws NoSuchFieldException and returns
                // defaultEnum.
                Field fl = enumType.getDeclaredField("value");
                // An enum with no constants also returns defaultEnum.
                if (myEnums == null || myEnums.length <= 0) {
                    return ret;
                }
                for (T t : myEnums) {
                    try {
                        // Read errors for one constant are swallowed, so the loop moves on to the
                        // next.
                        if (val == (int) fl.getInt(t)) {
                            ret = t;
                            return ret;
                        }
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                    }
                }
            } catch (NoSuchFieldException e) {
                return ret;
            } catch (NullPointerException e) {
                // A null enumType throws NullPointerException at the first call on it and ends
                // here with defaultEnum.
                return ret;
            }
            return ret;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChatid() {
        return chatid;
    }

    public void setChatid(int chatid) {
        this.chatid = chatid;
    }

    public int getFromUserId() {
        return FromUserId;
    }

    public void setFromUserId(int fromUserId) {
        FromUserId = fromUserId;
    }

    /**
     * Never null unless setSendState(null) was called, because the field starts at DEFAULT.
     */
    public SEND_STATE getSendState() {
        return SendState;
    }

    public void setSendState(SEND_STATE sendState) {
        SendState = sendState;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    /**
     * Stored as a String; MediaType.isMediaType can check whether it names a MediaType constant.
     */
    public String getMessageMediaType() {
        return MessageMediaType;
    }

    public void setMessageMediaType(String messageMediaType) {
        MessageMediaType = messageMediaType;
    }

    public int getSendUser() {
        return sendUser;
    }

    public void setSendUser(int sendUser) {
        this.sendUser = sendUser;
    }

    public boolean isRetransmission() {
        return isRetransmission;
    }

    public void setRetransmission(boolean retransmission) {
        isRetransmission = retransmission;
    }

    public int getVoicestate() {
        return voicestate;
    }

    public void setVoicestate(int voicestate) {
        this.voicestate = voicestate;
    }

    public int getIsVoiceRead() {
        return isVoiceRead;
    }

    public void setIsVoiceRead(int isVoiceRead) {
        this.isVoiceRead = isVoiceRead;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }
}
