/*
 * Lists chat group kinds with the int codes stored in Chat.chatGroupType; getValue returns the
 * code, from -1 for the default up to 6.
 */
package cn.com.pellaro.cbb.im.basic.constant;

public enum ChatGroupType {
    CHAT_GROUPTYPE_DEFAULT(-1),

    CHAT_GROUPTYPE_0_SYS(0),//系统会话

    CHAT_GROUPTYPE_1_COMMONCHAT(1),//一般会话

    CHAT_GROUPTYPE_2_FIXCHAT(2),//固定人员会话

    CHAT_GROUPTYPE_3_TEMPCHAT(3),//业务中的临时会话

    CHAT_GROUPTYPE_4_COMPANYADMIN(4),//企业管理员会话

    CHAT_GROUPTYPE_5_SINGLECHAT(5),//单邮/私信

    CHAT_GROUPTYPE_6_SYS(6);//系统会话,让前台不能解散的系统会话; 系统消息，不能发消息，例如访客收到的客服回复消息

    private int value;

    ChatGroupType(int type){value=type;}

    public int getValue(){return value;}
}
