package cn.com.pellaro.cbb.im.avc.video;

/**
 * video module constant
 */
public class VideoConst {
    /** video click type: send */
    public final static int VIDEO_TYPE_SEND = 0;
    /** video click type: use */
    public final static int VIDEO_TYPE_USE = 1;
    /** extra param name video send type */
    public final static String EXTRA_VIDEO_SEND_TYPE = "VIDEO_SEND_BTN_TYPE";

    /**
     * Result extra keys for the caller. Duration is stored as an int in whole seconds.
     */
    public final static String RETURN_KEY_VIDEO_MEDIA_PATH = "MediaPath";
    public final static String RETURN_KEY_VIDEO_DURATION = "VideoDuration";
    public final static String RETURN_KEY_VIDEO_IMAGE_THUMB_PATH = "ImageThumbPath";

    /** 目前录制视频时长限制为10秒 */
    public final static int RECORD_TIME_MAX_LIMIT = 10;

}
