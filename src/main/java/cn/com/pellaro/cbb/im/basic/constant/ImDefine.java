/*
 * Holds shared constants for the chat module: storage and buffer sizes, reminder and shield flags,
 * fixed chat ids, message kinds, chat ranks, voice recording limits and a default local timestamp.
 */
package cn.com.pellaro.cbb.im.basic.constant;

public class ImDefine {

	public static final int NEED_SDCARD_MIN_SIZE = 5;// 需要sdcard占有的最小空间，单位M

	/** 设置是否进行消息提醒 不提示 */
	public static final int ISMESSAGEREMIND_1_NONOTIFY = 1;

	/** 设置是否进行消息提醒 屏蔽状态 */
	public static final int SHIELD = 1;

	/** 设置是否进行消息提醒 非屏蔽状态 */
	public static final int NOTSHIELD = 0;

	/** 所有用户的父目录名称 */
	public static final String BASEFOLDER = "qytx" ;

    /** 系统管理员临时会话ID */
    public static final int ADMINISTRATOR_CHATID = 178166985;

    public static final int COMMON_MESSAGE = 0;//普通消息

    public static final int DEAL_MESSAGE = 1;//处理消息

    //特殊临时会话ID使用字符串
    public static final String ADMIN_SINGLE_CHATID = "adminsinglechat";//发消息给管理员
    public static final String IM_SINGLE_CHATID = "singlechat";//发消息给某人，姓名，头像都不要显示私信

    public static final int SINGLECHATID = 178166989;//私信Id
    public static final int SYS_CHATID = 178166991;//系统消息Id

	/**
	 * Evaluates to 2048.
	 */
	public static final int IO_BUFFER_SIZE = 2 * 1024;
	
	/**
	 * Broadcast action string; sender and receivers have to use this exact value for the action to
	 * match.
	 */
	public static final String NeedInitBroadcast = "com.qytx.im.NeedInitBroadcast.Action";

    /**
     * Bundle key; whoever reads the flag back has to use the same string.
     */
    public static final  String  IS_FOR_TRANSMIT_SELECT_BUNDLE_KEY = "isForTransmitSelect";

    /**
     * Chat.chatRank defaults to 1, which equals this rank.
     */
    public static final int IM_CHAT_RANK1 = 1;//一级会话

    public static final int IM_CHAT_RANK2 = 2;//二级会话

    /** 最大录音时长*/
    public static final int MAX_RECORD_VOICE_LENGTH = 60 * 1000 ;//1min

    /** 最小录音时长*/
    public static final int MIN_VOICE_LENGTH = 1000 ;//1s

    /** 录音轮询间隔*/
    public static final int RECORD_VOICE_POLL_INTERVAL = 300 ;

    /** 录音手势识别*/
    public static final int RECORD_FLING_MIN_DISTANCE = 150;

	public final static String TEMP_TIME="1900-10-11 12:20:00";//本地消息的默认时间
}
