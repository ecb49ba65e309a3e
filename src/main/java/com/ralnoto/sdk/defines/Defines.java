/*
 * Gathers the SDK's shared constants and its process-wide static state in one class whose members
 * are all static, so callers use them as Defines.NAME. The constants cover protocol command codes,
 * request/response pairs, result codes, frame types, UI message codes, buffer sizes and default
 * ports. The mutable static fields describe the current device connection. The frame, socket,
 * image and YUV arrays are allocated once, when the class loads, and shared by any code that
 * touches them. The ByteBuffer and IntBuffer fields wrap those arrays, so a write through a view
 * or through the array changes the same memory.
 */
package com.ralnoto.sdk.defines;

import android.app.Application;

import java.nio.IntBuffer;

/**
 * Extends Application but declares no constructor, instance fields or overrides; everything below
 * is static, so nothing here depends on an Application instance existing.
 */
public class Defines extends Application
{
	// 通用定义
	public static final int DISCONNECT = 0xFD;
	/**
	 * Written in hex: DISCONNECT is 253, TESTCONNECTION 222 and CUSTOMBUF 254.
	 */
	public static final int TESTCONNECTION = 0xDE;
	public static final int CUSTOMBUF = 0xFE;
	/**
	 * The playback state uses three values: stopped is -1, paused is 0 and playing is 1.
	 */
	public static final int PLAYING_STAT_PAUSE = 0;
	public static final int PLAYING_STAT_STOP = -1;
	public static final int PLAYING_STAT_PLAYING = 1;
	/**
	 * The online state keeps ready at 0 and unknown at -1; the off, LAN and WAN states are 100,
	 * 101 and 102.
	 */
	public static final int ON_LINE_STAT_READY = 0;
	public static final int ON_LINE_STAT_UNKNOW = -1;
	public static final int ON_LINE_STAT_OFF = 100;
	public static final int ON_LINE_STAT_LAN = 101;
	public static final int ON_LINE_STAT_WAN = 102;
	public static final int VALUE_DISABLE = 0;
	public static final int VALUE_ENABLE = 1;
	/**
	 * Has the same value, -2, as Android's ViewGroup.LayoutParams.WRAP_CONTENT.
	 */
	public static final int WRAP_CONTENT = -2;
	/**
	 * Equals PHONE_TYPE_ANDROID (1002).
	 */
	public static final int OS_PHONE_TYPE = 1002;
	public static final int AUDIO_ENABLE_ON = 1000;
	public static final int AUDIO_ENABLE_OFF = 1001;
	
	// 通信数据包定义
	public static final int DEFAULT_SEND_PORT = 10008;
	/**
	 * The receive port is one above the send port.
	 */
	public static final int DEFAULT_RECV_PORT = 10009;
	public static final int LOGIN_COMMUNICATION_BUFFER_SIZE = 520; // 登录时接收缓存大小
	public static final int MR_LOGIN_COMMUNICATION_BUFFER_SIZE = 256; // 登录流媒体服务器缓冲区大小
	/**
	 * 0x9A is 154 and the response 0xFE is 254, the same number as CUSTOMBUF.
	 */
	public static final int CMD_LOGIN_EX = 0x9A;
	public static final int CMD_LOGIN_EX_RESP = 0xFE;
	/**
	 * The relay login pair is 0x3F9 = 1017 and 0x7E1 = 2017, so the result code is the request
	 * plus 1000, the same spacing as CMD_MR_LOGIN and CMD_MR_LOGIN_RESPONSE below.
	 */
	public static final int CMD_LOGIN_EX_MR = 0x3F9;
	public static final int CMD_LOGIN_EX_RESULT_MR = 0x7E1;
	public static final int USERVERIFY = 167;
	public static final int USERVERIFYRESULT = 168;
	public static final int USERVERIFYRESULTMR = 169;
	public static final int CMD_READY = 0x1001;
	public static final int CMD_GET_IMAGE = 0x2001;
	public static final int DOWNREQUEST = 100;
	public static final int STOPDOWN = 101;
	public static final int UPLOADQUEST = 102;
	public static final int STOPUPLOAD = 103;
	public static final int FILESTART = 110;
	public static final int TCPMODE = 1;
	public static final int UDPMODE = 0;
	public static final int MULTIMODE = 2;
	/**
	 * Both header flags are byte constants, so they must stay within -128..127; 127 is the largest
	 * value that fits.
	 */
	public static final byte PACKET_HEADER_FLAG = 127;
	public static final byte PACKET_HEADER_PLAYBACK_FLAG = 31;
	public static final int FRAMETYPE_MEPG4_I = 0x24;
	public static final int FRAMETYPE_MEPG4_P = 0x25;
	public static final int MAX_STREAMHEADSIZE = 80;
	public static final int FRAMETYPE_MD = 8;
	public static final int FRAMETYPE_MP2 = 4;;
	public static final int CMD_WAIT_FOR_DATA = 0x104;
	public static final int CMD_SOUND_CTRL = 0x2101;
	public static final int CMD_MR_WAIT = 2000; // 等待媒体客户端登录
	/**
	 * The media server uses 1xxx codes for requests and 2xxx codes for the matching replies: 1001
	 * pairs with 2001 and 1002 with 2002.
	 */
	public static final int CMD_MR_LOGIN = 1001; // 媒体服务器登录
	public static final int CMD_MR_LOGIN_RESPONSE = 2001; // 媒体服务器登录响应
	public static final int CMD_MR_PLAY = 1002; // 媒体服务器播放请求
	public static final int CMD_MR_PLAY_RESPONSE = 2002; // 媒体服务器播放响应
	public static final int CMD_MR_GET_IMAGE = 1003; // 媒体请求截屏
	public static final int SOUND_CTRL_CLOSE = 0x1000; // 关闭音频输出
	public static final int SOUND_CTRL_OPEN = 0x1001; // 打开音频输出
	/**
	 * The sizes add up: an 8-byte header plus a 404-byte block gives the 412-byte packet.
	 */
	public static final int MEDIA_PACKET_HEADER_SIZE = 8;
	public static final int MEDIA_BLOCK_SIZE = 404;
	public static final int MEDIA_PACKET_SIZE = 412;
	public static final int CONFIG_BUFFER_SIZE_MR = 256; // 配置信息接收缓冲区大小
	/**
	 * Equals MEDIA_PACKET_SIZE (412), so one control receive buffer holds exactly one media-sized
	 * packet.
	 */
	public static final int CONFIG_BUFFER_SIZE = 412; // 控制命令接收缓冲区大小
	public static final int CONFIG_BUFFER_SIZE_STATE = 64; // 控制命令接收缓冲区大小
	public static final int CONFIG_BUFFER_SIZE_RECEIVE = 16;
	public static final int REC_FILE_SEARCH = 150;
	public static final int REC_FILE_DOWNLOAD = 151;
	public static final int REC_FILE_PLAYBACK = 152;
	public static final int REC_FILE_SEARCH_EX = 153;
	/**
	 * The replies are in hex while the requests are decimal: 0xDF = 223, 0xFB = 251, 0xFC = 252
	 * and 0xFA = 250.
	 */
	public static final int REC_FILE_SEARCH_EX_RESP = 0xDF; 	// 搜索录像返回
	public static final int REC_FILE_DOWNLOAD_RESP = 0xFB;		//请求下载录像应答
	public static final int REC_FILE_PLAYBACK_RESP = 0xFC;		//请求播放录像应答
	public static final int REC_FILE_SEARCH_RESP = 0xFA;		//请求搜索录像应答
	public static final int REC_FILE_GET_DATA = 155;			//请求录像数据
	public static final int REC_FILE_GET_DATA_ACK = 156;		//响应请求录像数据应答
	/**
	 * 0xFF = 255 and 0x101 = 257.
	 */
	public static final int REC_FILE_GET_DATA_RESP = 0xFF;		//请求录像数据应答
	public static final int REC_FILE_GET_DATA_END = 0x101;		//录像播放结束回复
	public static final int REC_FILE_PLAYBACK_GET_DATA = 158;	//播放录像请求录像数据
	public static final int REC_FILE_PLAYBACK_FINISH = 159;     //播放录像结束响应

	// 录像文件类型
	public static final int FILE_TYPE_ALL = 0;
	public static final int FILE_TYPE_NORMAL = 1;
	public static final int FILE_TYPE_MOTION = 2;
	public static final int FILE_TYPE_ALARM = 3;


	// 媒体服务器播放响应结果定义
	public static final int RESULT_MR_OK = 100;
	public static final int RESULT_MR_FAIL = 101;

	// 状态定义
	public static final int OP_OK = 100;
	/**
	 * Failure states are negative and success is the positive 100, so a sign test separates them.
	 */
	public static final int OP_CONN_SERVER_FAIL = -101;
	public static final int OP_CONN_MR_FAIL = -103;
	
	public static final int LOGIN_RESULT_LOGIN_FAIL = -102;
	public static final int OP_FAIL_USER_NOT_EXIST = -104;
	public static final int OP_FAIL_PWD_ERR = -105;
	public static final int OP_FAIL_NO_PRI = -106;
	public static final int OP_FAIL_TIME_OUT = -107;
	/**
	 * This second result family sits in the thousands: OK is 1000 and the errors run from -1001 to
	 * -1004.
	 */
	public static final int OP_RESULT_OK = 1000;
	public static final int OP_RESULT_USER_ERR = -1001;
	public static final int OP_RESULT_PWD_ERR = -1002;
	public static final int OP_RESULT_NO_PRI = -1003;
	public static final int OP_RESULT_FILE_NOT_EXIST = -1004;
	
	/**
	 * A string key rather than a numeric code.
	 */
	public static final String RECORD_FILE_RETURN_MESSAGE = "device_param";
	public static final int PHONE_TYPE_IOS = 1001;
	public static final int PHONE_TYPE_ANDROID = 1002;
	public static final int PHONE_TYPE_WP8 = 1003;
	
	/**
	 * In decimal these are 100, 200, 300, 310 and 320.
	 */
	public static final int SYSTEM_ID_IOS = 0x64;
	public static final int SYSTEM_ID_ANDROID = 0xc8;
	public static final int SYSTEM_ID_WINMOBILE = 0x12c;
	public static final int SYSTEM_ID_WIN7 = 0x136;
	public static final int SYSTEM_ID_WIN8 = 0x140;
	
	/**
	 * Video frame types are 0, 1 and 6, the sub-frame types 2, 3 and 7, and the audio codes 5 and
	 * 21 to 24.
	 */
	public static final int FRAMETYPE_I = 0;
	public static final int FRAMETYPE_P = 1;
	public static final int FRAMETYPE_B = 6;
	public static final int FRAMETYPE_ULAWPCM = 5;
	public static final int SUBFRAMETYPE_B = 7;
	public static final int SUBFRAMETYPE_I = 2;
	public static final int SUBFRAMETYPE_P = 3;
	public static final int FRAMETYPE_PCM = 21;
	public static final int FRAMETYPE_ADPCM = 22;
	public static final int FRAMETYPE_MP3 = 23;
	public static final int FRAMETYPE_AAC = 24;
	public static final int FRAMETYPE_END = 38; //即将结束播放
	public static final int FRAMETYPE_JPEG = 0x09;
	public static final int FRAMETYPE_MR_MAKING_HOLE = 32;
	public static final int FRAMETYPE_MR_CONNETING = 33;
	public static final int FRAMETYPE_MR_DISCONNET = 34;
	public static final int FRAMETYPE_SYSHEADER = 16;

	// 界面动作定义
	public static final int MSG_HIDE_PROGRESSBAR = 0;
	public static final int MSG_SHOW_PROGRESSBAR = 1;
	public static final int MSG_SET_SEEKBAR_VALUE = 2;
	public static final int MSG_HIDE_TOOLVIEW = 3; //隐藏控制工具
	public static final int MSG_SCREENSHOT = 4; //截屏

	/**
	 * MAX_W × MAX_H = 1280 × 1024 = 1,310,720 bytes, which is the size of y0Buf; each chroma
	 * buffer is a quarter of that, 327,680 bytes.
	 */
	public static final int MAX_H=1024;
	public static final int MAX_W=1280;
	public static final int _YUVWidth=0;
	public static final int _YUVHeight=480;
	/**
	 * The result codes step by 0x10 from 0x30 to 0x90; 0x100 = 256 follows, and the later codes
	 * are written in decimal.
	 */
	public static final int HANDLE_MSG_CODE_GET_NETWORK_RESULT=0x30;
	public static final int HANDLE_MSG_CODE_SET_NETWORK_RESULT=0x40;
	public static final int HANDLE_MSG_CODE_GET_RECORD_RESULT = 0x50;
	public static final int HANDLE_MSG_CODE_SET_RECORD_RESULT = 0x60;
	public static final int HANDLE_MSG_CODE_GET_DATETIME_RESULT = 0x70;
	public static final int HANDLE_MSG_CODE_SET_DATETIME_RESULT = 0x80;
	public static final int HANDLE_MSG_CODE_GET_USER_RESULT = 0x90;
	public static final int HANDLE_MSG_CODE_SET_USER_RESULT = 0x100;
	/**
	 * 0x104 is 260, which sits between the decimal codes 259 and 261.
	 */
	public static final int HANDLE_MSG_CODE_DOWNLOAD_RECORD_FILES = 0x104;
	public static final int HANDLE_MSG_CODE_RECORD_FILES_RECV = 262; //接收长传的录像文件
	public static final int HANDLE_MSG_CODE_GET_RECORD_FILES_END = 259; 
	public static final int HANDLE_MSG_CODE_GET_VERSION_RESULT = 257;
	public static final int HANDLE_MSG_CODE_GET_ALARM_PROMPTS_RESULT = 261; //接收报警提示音设置
	public static final int HANDLE_MSG_CODE_SET_ALARM_PROMPTS_RESULT = 262; //发送报警提示音设置
	public static final int ERR_NV_NOSOURCE = 4;
	public static final int ERR_NV_NOCHANNEL= 3;
    /**
     * Mutable static state for the device currently connected: -1 in the handle and the device
     * index means no device is selected, and nothing here resets these values.
     */
    public static long _lHandle=-1;//目前dvr连接家族id
	public static int _nDeviceID=-1;//目前dvr在向导中的索引编号
	public static boolean _isMRMode=false;//目前dvr是否中继模式
	public static String _strMRServer=null;//目前dvr中继服务器ip
	public static int _nMRPort=0;//目前dvr 中继服务器端口号
    public static String _strPassword = null;
    public static String _strUserName = null;
    public static long _lHandleGetTime=0;
    /**
     * Default relay server host and ports; the host is a loopback address until something assigns
     * a real one.
     */
    public static String _MRServer="127.0.0.1";
    public static int _MRPort=8800;
    public static int _OnLinePort=8900;
    /**
     * Multicast sends on port 10001 and receives on 10002, one apart like the unicast send and
     * receive ports above.
     */
    public static final String MULTICAST_GROUP_ADDRESS = "236.19.90.05"; // 组播地址
    public static final int MULTICAST_SEND_PORT = 10001; // 发送组播端口号
    public static final int MULTICAST_RECV_PORT = 10002; // 接收组播端口号
    /**
     * Package-private rather than public, so only classes in com.ralnoto.sdk.defines can read or
     * change it.
     */
    static boolean _bUseMRServer=true;
	/**
	 * 524,288 bytes is 512 KiB, the size allocated for _SockBuf.
	 */
	public static final int MAX_BUFFER_SIZE = 524288;
	public static final int FRAME_BUF_MAX_SIZE = 1216512;
	public static final int TRANS_BUFFER_SIZE = 128;
	/**
	 * The sizes add up: an 8-byte header plus 120 data bytes gives the 128-byte transfer buffer.
	 */
	public static final int TRANS_BUFFER_HEADER_SIZE = 8;
	public static final int TRANS_BUFFER_LIMIT_SIZE = 120; //可用真实存放数据量 
	/**
	 * Starts at index 0 and is not final, so it changes at run time.
	 */
	public static int _MRServerIndex=0;
	/**
	 * Zone codes run 0 to 12, with 0 meaning automatic selection.
	 */
	public static final int ZONE_AUTO = 0;			//自动
	public static final int ZONE_CHINA = 1;			//中国
	public static final int ZONE_AS1 = 2;				//亚洲1
	public static final int ZONE_AS2 = 3;				//亚洲2
	public static final int ZONE_AS3 = 4;				//亚洲3
	public static final int ZONE_AS4 = 5;				//亚洲4
	public static final int ZONE_NA1 = 6;				//北美1
	public static final int ZONE_SA1 = 7;				//南美1
	public static final int ZONE_EU1 = 8;				//欧洲1
	public static final int ZONE_EU2 = 9;				//欧洲2
	public static final int ZONE_OA1 = 10;			//大洋洲1
	public static final int ZONE_AF1 = 11;			//非洲1
	public static final int ZONE_AF2 = 12;			//非洲2
	/**
	 * Not final: the AP-mode host and UDP port can be reassigned at run time.
	 */
	public static String AP_MODE_IP = "192.168.1.1";// ap模式下的ip地址
	public static int AP_UDP_PORT = 4000;
	/**
	 * The codec IDs are also non-final statics, 1001 to 1003.
	 */
	public static int NV_CODEC_ID_H264 = 1001;
	public static int NV_CODEC_ID_MPEG4 = 1002;
	public static int NV_CODEC_ID_MJPEG = 1003;
	public static int SERVER_SAVE_TYPE_ADD = 1011; //用户手动添加设备
	public static int SERVER_SAVE_TYPE_SEARCH = 1012; //用户搜索添加设备
	public static int SERVER_SAVE_TYPE_DEMO = 1013; //内置demo设备
	/**
	 * The source codes are not contiguous: they are 0, 1 and 3.
	 */
	public static final int SOURCE_NET_DVR = 1; //网络视频录像机
	public static final int SOURCE_PC_CARD = 0; //连接PC卡
	public static final int SOURCE_IP_CAMERA = 3; //网络摄像机
	public static boolean _isAutoLoginEnable = true; //程序恢复或从后台返回时，是否需要自动重连
	/**
	 * The external-alarm mode codes are 10 to 13 in decimal.
	 */
	public static final int EXALARMMODE_EXTERNAL = 0X0A;	//外部报警
	public static final int EXALARMMODE_INTERNAL = 0X0B;	//内部报警
	public static final int EXALARMMODE_MANUALOFF = 0X0C;	//手动关闭
	public static final int EXALARMMODE_MANUALON = 0X0D;	//手动打开
	
	// 视频格式定义
	public static final int VIDEO_TYPE_1080P = 1000;
	public static final int VIDEO_TYPE_720P = 1001;
	public static final int VIDEO_TYPE_D1 = 1002;
	public static final int VIDEO_TYPE_VGA = 1003;
	public static final int VIDEO_TYPE_CIF = 1004;
	public static final int VIDEO_TYPE_QVGA = 1005;
	public static final int VIDEO_TYPE_QCIF = 1006;
	public static final int VIDEO_TYPE_960P = 1007;
	
	/**
	 * A plain count of 11 that nothing in this class reads.
	 */
	public static final int nBuildCount = 11;
	public static boolean isResourrceLoaded = false;
	
	//P2P-JNI专用定义
	public static final int CMD_REC_FILE_SEARCH_MR = 0x03F7; //求新服务器-录像文件搜索
	public static final int CMD_REC_FILE_SEARCH_RESULT_MR = 0x07DF; //求新服务器-录像文件搜索结果响应
	public static final int CMD_REC_FILE_PLAYBACK_MR = 0x03F8; //求新服务器-录像文件播放 
	public static final int CMD_REC_FILE_PLAYBACK_RESPONSE_MR = 0x07E0; //求新服务器-录像文件播放响应
	public static final int REC_FILE_PLAYBACK_GET_DATA_MR = 0x03FA; //求新服务器-开始接收录像文件播放视频数据
	public static final int REC_FILE_PLAYBACK_FINISH_MR = 0x07E2; //求新服务器-录像文件播放结束响应
	/**
	 * These three codes follow FILESTART (110) as 111, 112 and 113.
	 */
	public static final int FILEDATAEND = 111;
	public static final int FILEDATA = 112;
	public static final int FILEERROR = 113;
	
	/**
	 * Client parameter codes start at 0x3000 = 12288 and run to 0x3002.
	 */
	public static final int PARAM_NONE = 0x3000;//无客户端参数
	public static final int PARAM_IFRAME = 0x3001;//客户端参数为拿起请求I帧
	public static final int PARAM_PRAME = 0x3002;//客户端参数为拿起请求Frame帧
	/**
	 * The single frame buffer of 1,216,512 bytes is allocated when the class loads; every frame
	 * copied here must fit within it.
	 */
	public static byte[] _playFaceYUVData = new byte[Defines.FRAME_BUF_MAX_SIZE];	//java中帧数据,支持最大分辨率,其他转换成固定大小
    /**
     * 512 KiB receive array sized by MAX_BUFFER_SIZE; it is package-private like _bUseMRServer.
     */
    static byte[] _SockBuf = new byte[Defines.MAX_BUFFER_SIZE];	//java中网络接受数据数组,大小为MAX_BUFFER_SIZE
    /**
     * 4,915,200 bytes, exactly 4 × 1,228,800, so this byte array is the same size in bytes as the
     * int array _bitmapBuffer.
     */
    public static byte[] _ImagePixel =new byte[4915200];//图片Buffer
    /**
     * Wrapping does not copy, so this buffer starts at position 0 with a limit of 4,915,200, and
     * writes through it land in _ImagePixel.
     */
    public static java.nio.ByteBuffer _capbuffer = java.nio.ByteBuffer.wrap(_ImagePixel);
    /**
     * The capture size defaults to 640 × 480 = 307,200 pixels.
     */
    public static int _capWidth=640;
    public static int _capHeight=480;
	/**
	 * The PTZX dimensions are floats, defaulting to 120 × 80.
	 */
	public static float _PTZXWidth=120f;
	public static float _PTZXHeight=80f;
	/**
	 * 1,228,800 ints, which is 4,915,200 bytes; _intBuffer below wraps this same array.
	 */
	public static int[] _bitmapBuffer = new int[1228800];//Bitmap and openglbuffer
	public static IntBuffer _intBuffer = IntBuffer.wrap(_bitmapBuffer);
	
	/**
	 * Begins with a dot so that it can be appended directly to a name.
	 */
	public static final String MV_DOMAIN_SUFFIX = ".ddns-service.example"; // 家族后缀
	
	// YUV分量缓冲区
	public static byte[] y0Buf = new byte[MAX_W*MAX_H];
    public static byte[] u0Buf = new byte[MAX_W*MAX_H/4];
    public static byte[] v0Buf = new byte[MAX_W*MAX_H/4];
    /**
     * The index 1 to 3 buffers hold one byte each, so their ByteBuffer views below have a capacity
     * of 1.
     */
    public static byte[] y1Buf = new byte[1];
    public static byte[] u1Buf = new byte[1];
    public static byte[] v1Buf = new byte[1];
    public static byte[] y2Buf = new byte[1];
    public static byte[] u2Buf = new byte[1];
    public static byte[] v2Buf = new byte[1];
    public static byte[] y3Buf = new byte[1];
    public static byte[] u3Buf = new byte[1];
    public static byte[] v3Buf = new byte[1];
    /**
     * The views are final, but the arrays they wrap are not, so reassigning y0Buf after class load
     * would leave y0 still wrapping the old array.
     */
    public static final java.nio.ByteBuffer y0 = java.nio.ByteBuffer.wrap(y0Buf);
    public static final java.nio.ByteBuffer u0 = java.nio.ByteBuffer.wrap(u0Buf);
    public static final java.nio.ByteBuffer v0 = java.nio.ByteBuffer.wrap(v0Buf);
    public static final java.nio.ByteBuffer y1 = java.nio.ByteBuffer.wrap(y1Buf);
    public static final java.nio.ByteBuffer u1 = java.nio.ByteBuffer.wrap(u1Buf);
    public static final java.nio.ByteBuffer v1 = java.nio.ByteBuffer.wrap(v1Buf);
    public static final java.nio.ByteBuffer y2 = java.nio.ByteBuffer.wrap(y2Buf);
    public static final java.nio.ByteBuffer u2 = java.nio.ByteBuffer.wrap(u2Buf);
    public static final java.nio.ByteBuffer v2 = java.nio.ByteBuffer.wrap(v2Buf);
    public static final java.nio.ByteBuffer y3 = java.nio.ByteBuffer.wrap(y3Buf);
    public static final java.nio.ByteBuffer u3 = java.nio.ByteBuffer.wrap(u3Buf);
    public static final java.nio.ByteBuffer v3 = java.nio.ByteBuffer.wrap(v3Buf);
    /**
     * The configuration file name is a constant; its directory is not chosen here.
     */
    public static final String _fileName = "systemConfig.xml";//文件名字
    
  //===================IPC相关常量Begin;===================
  	public static final int NV_PRESET_ACTION_ADD = 100;    //添加预置点
  	public static final int NV_PRESET_ACTION_DEL = 101;    //删除预置点
  	public static final int NV_PRESET_ACTION_RESET = 102;  //重置
  	public static final int NV_PRESET_ACTION_LOCATION = 103;   //定位预置点

  	/**
  	 * The PTZ directions are 1001 to 1006, and continuous-move start and stop are 1100 and 1101.
  	 */
  	public static final int NV_IPC_PTZ_ACTION_LEFT   = 1001;   //左移
  	public static final int NV_IPC_PTZ_ACTION_RIGHT  = 1002;   //右移
  	public static final int NV_IPC_PTZ_ACTION_UP     = 1003;   //上移
  	public static final int NV_IPC_PTZ_ACTION_DOWN   = 1004;   //下移
  	public static final int NV_IPC_PTZ_ACTION_AUTO_HORIZONTAL  = 1005; //自动水平扫描 
  	public static final int NV_IPC_PTZ_ACTION_AUTO_VERTICAL  = 1006;   //自动垂直扫描
  	public static final int NV_IPC_PTZ_VALUE_START   = 1100;   //启动连续移动
  	public static final int NV_IPC_PTZ_VALUE_STOP    = 1101;   //停止连续移动


  	/**
  	 * The orientation codes start at 1000 and overlap numerically with the PTZ codes above, so the
  	 * field type alone gives their meaning.
  	 */
  	public static final int NV_IPC_ORIENTATION_REVERSE = 1000; //反转
  	public static final int NV_IPC_ORIENTATION_UP      = 1001; //上下反转
  	public static final int NV_IPC_ORIENTATION_DOWN    = 1002;
  	public static final int NV_IPC_ORIENTATION_LEFT    = 1003; //左右反转
  	public static final int NV_IPC_ORIENTATION_RIGHT   = 1004;
  	
  	/**
  	 * Request code 170; no paired response constant follows it.
  	 */
  	public static final int NV_IPC_PTZ__REQUEST = 170;	//预置点-请求

  	/**
  	 * IPC replies are the request plus 100: for example 115 pairs with 215, 119 with 219 and 121
  	 * with 221.
  	 */
  	public static final int NV_IPC_VERSION_INFO_GET_REQUEST = 119;//     0x0077

  	public static final int NV_IPC_TIME_GET_REQUEST = 115;//	0x0073
  	public static final int NV_IPC_TIME_SET_REQUEST = 116;//  0x0074

  	public static final int NV_IPC_USERINFO_GET_REQUEST = 117;//	0x0075
  	public static final int NV_IPC_USERINFO_SET_REQUEST = 118;//		0x0076

  	public static final int NV_IPC_WIFI_SEARCH_REQUEST = 110;//		0x006e
  	public static final int NV_IPC_WIFI_SET_CONFIG_REQUEST = 112;//    0x0070

  	public static final int NV_IPC_RECORD_CONFIG_GET_REQUEST = 113;// 0x0071
  	public static final int NV_IPC_RECORD_CONFIG_SET_REQUEST = 114;// 0x0072

  	public static final int NV_IPC_WIFI_SELECT_REQUEST = 120;//	0x0078

  	public static final int NV_IPC_WIFI_GET_CONFIG_REQUEST = 111;//	0x006f

  	public static final int NV_IPC_WIFI_SEARCH_RESPONSE = 210;//		0x00d2
  	/**
  	 * The "wait" variant of the Wi-Fi search response is 310, the request plus 200 instead of 100.
  	 */
  	public static final int NV_IPC_WIFI_SEARCH_RESPONSE_WAIT = 310;
  	public static final int NV_IPC_WIFI_GET_CONFIG_RESPONSE = 211;//	0x00d3
  	public static final int NV_IPC_WIFI_SET_CONFIG_RESPONSE = 212;//	0x00d4

  	public static final int NV_IPC_VERSION_INFO_GET_RESPONSE = 219;// 0x00db

  	public static final int NV_IPC_RECORD_CONFIG_GET_RESPONSE = 213;//0x00d5
  	public static final int NV_IPC_RECORD_CONFIG_SET_RESPONSE = 214;//0x00d6

  	public static final int NV_IPC_WIFI_SELECT_RESPONSE = 220;//		0x00dc

  	public static final int NV_IPC_TIME_GET_RESPONSE = 215;//		0x00d7
  	public static final int NV_IPC_TIME_SET_RESPONSE = 216;//		0x00d8

  	public static final int NV_IPC_USERINFO_GET_RESPONSE = 217;//		0x00d9
  	public static final int NV_IPC_USERINFO_SET_RESPONSE = 218;//		0x00da

  	public static final int NV_IP_SWITCH_GET_REQUEST = 121;//      0x0079
  	public static final int NV_IP_SWITCH_SET_REQUEST = 122;//		0x007a
  	public static final int NV_IP_SWITCH_GET_RESPONSE = 221;//		0x00dd
  	public static final int NV_IP_SWITCH_SET_RESPONSE = 222;//		0x00de

  	public static final int NV_IP_PTZX_REQUEST = 129;
  	public static final int NV_IP_PTZX_RESPONSE = 229;
  	public static final int NV_IP_UPDATE_CHECK_REQUEST = 127;
  	public static final int NV_IP_UPDATE_CHECK_RESPONSE = 227;
  	public static final int NV_IP_UPDATE_START_REQUEST = 128;
  	public static final int NV_IP_UPDATE_START_RESPONSE =  228;
  	/**
  	 * The same spacing of 100 holds in hex: 0x8d = 141 pairs with 0xf1 = 241.
  	 */
  	public static final int NV_IPC_FORMAT_SDCARD_REQUEST = 0x008d;
  	public static final int NV_IPC_FORMAT_SDCARD_RESPONSE = 0x00f1;
  	public static final int NV_IPC_FORMAT_SDCARD_MR_REQUEST = 0x0371;

  	/**
  	 * Success is 1001 and failure 2001; the other results start at 1019.
  	 */
  	public static final int NV_RESULT_SUCCEED = 1001; //操作成功
  	public static final int NV_RESULT_FAILED = 2001; //操作失败
  	public static final int NV_RESULT_NO_NEW_VERSION = 1019; //无新版本
  	public static final int NV_RESULT_NET_NO_SUPORT = 1020; //不支持当前网络设置
  	public static final int NV_RESULT_UPDATE_DETERMINE = 1021; //确定升级
  	public static final int NV_WIFI_SET_NO = 1000; //不需要设置wifi
  	public static final int NV_WIFI_SET_YES = 1001; //需要设置wifi
  	/**
  	 * NV_ENABLE is the lower value (1000) and NV_DISABLE the higher (1001), the reverse of
  	 * VALUE_ENABLE/VALUE_DISABLE, so the two families cannot be swapped.
  	 */
  	public static final int NV_DISABLE = 1001;//关闭
  	public static final int NV_ENABLE = 1000;//开启
  	/**
  	 * The manual-record codes step by 100, from 1100 to 1400.
  	 */
  	public static final int NV_RECORD_ENABLE = 1100;//手动录像-开启
  	public static final int NV_RECORD_DISABLE = 1200;//手动录像-关闭
  	public static final int NV_RECORD_OP_RECORVER = 1300;//手动录像-开始
  	public static final int NV_RECORD_OP_STOP = 1400;//手动录像-停止
  	
  	public static final int NV_LANGUAGE_CN = 1000;//中文
	public static final int NV_LANGUAGE_EN = 1100;//英文
	
	/**
	 * 0x8c = 140.
	 */
	public static final int NV_IPC_ALIVE = 0x008c;//IP-ALIVE
	/**
	 * The transparent-transport requests are 0x88 to 0x8b (136 to 139); their responses are 0xec
	 * to 0xef (236 to 239), again 100 higher.
	 */
	public static final int NV_IPC_CUSTOM_TRANSPORT_CREATE_REQUEST = 0x0088;//创建透传协议
	public static final int NV_IPC_CUSTOM_TRANSPORT_FREE_REQUEST = 0x0089;//取消透传协议协议
	public static final int NV_IPC_CUSTOM_TRANSPORT_SEND_REQUEST = 0x008a;//发送透传数据
	public static final int NV_IPC_CUSTOM_TRANSPORT_RECV_REQUEST = 0x008b;//请求接收透传数据

	public static final int NV_IPC_CUSTOM_TRANSPORT_CREATE_RESPONSE = 0x00ec;
	public static final int NV_IPC_CUSTOM_TRANSPORT_FREE_RESPONSE = 0x00ed;
	public static final int NV_IPC_CUSTOM_TRANSPORT_SEND_RESPONSE = 0x00ee;
	public static final int NV_IPC_CUSTOM_TRANSPORT_RECV_RESPONSE = 0x00ef;
  	//===================IPC相关常量End;===================
}
