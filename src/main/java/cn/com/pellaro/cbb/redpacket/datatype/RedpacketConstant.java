/*
 * Integer codes for red packet chat types and packet states. The same values repeat across names
 * (1 is used for MULTI_CHAT, SEND_STATE and CAN_GRAB_STATE), so a code alone never tells which
 * constant was meant.
 */
package cn.com.pellaro.cbb.redpacket.datatype;

public class RedpacketConstant {
    // 普通红包
    public static final int SINGLE_CHAT = 2;
    // 群红包
    public static final int MULTI_CHAT = 1;
    // 红包发送状态--已发送--可抢
    public static final int SEND_STATE = 1;
    // 红包是否抢过--已抢
    public static final int GRABED_STATE = 2;
    // 红包刷新后状态--可抢
    public static final int FLUSH_STATE = 2;
    // 红包可抢状态
    public static final int CAN_GRAB_STATE = 1;
    // 红包被抢光状态
    public static final int FINISH_GRAB_STATE = 3;


}
