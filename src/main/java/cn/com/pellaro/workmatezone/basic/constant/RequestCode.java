package cn.com.pellaro.workmatezone.basic.constant;

/**
 * 请求码
 */
public class RequestCode {
    /**
     * 选择图片
     */
    public final static int SELECT_PHOTO_REQUESTCODE = 10001;

    /**
     * 拍照
     */
    public final static int PHOTOHRAPH = 10002;

    /**
     * 图片浏览
     */
    public final static int VIEW_PHOTO_REQUESTCODE = 10003;

    /**
     * 位置选择
     */
    public final static int LOCATION = 10004;
}
