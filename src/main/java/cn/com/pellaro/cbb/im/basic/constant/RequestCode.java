/*
 * Defines request codes for activities started for a result in the chat module. The values run
 * from 10001 to 10011 with no repeats, so one result handler can tell each flow apart. A new code
 * must not reuse any of them.
 */
package cn.com.pellaro.cbb.im.basic.constant;

public class RequestCode
{
	/** 点击会话图像后选择头像的requestCode */
	public static final int SELECT_PHOTO_REQUESTCODE = 10001;
	/** 查看图片的requestCode */
	public static final int VIEW_PHOTO_REQUESTCODE = 10002;
	/** 选择会话的requestCode */
	public static final int SELECT_CHAT_REQUESTCODE = 10003;
	/** 启动系统拍照的requestCode */
	public static final int PHOTOHRAPH = 10004;
	/** 启动系统图片裁剪的requestCode */
	public static final int PHOTOZOOM = 10005;
	/** 启动系统图片结果处理的requestCode */
	public static final int PHOTORESOULT = 10006;

    /** 设置地图定位的requestCode */
    public static final int POSITION = 10007;

    /** 启动文件选择界面的requestCode */
    public static final int FILE_SELECT_CODE = 10008;

    /** 启动视频录制界面的requestCode */
    public static final int TAKE_VIDEO = 10009;

    /** 启动发送红包界面的requestCode */
    public static final int RED_PACKETS = 10010;

    public static final int START_ACTIVITY_FOR_SELECT_USER = 10011;
}
