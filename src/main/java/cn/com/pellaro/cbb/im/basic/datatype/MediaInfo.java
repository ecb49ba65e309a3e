package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

/**
 * 描述:上传媒体文件(图片、语音、文件、视频)后服务器返回的信息
 */
public class MediaInfo extends BaseEntity {
    private static final long serialVersionUID = 1L;
    /** 媒体文件在服务器上的id */
    private String mediaId;
    /** 存放的目录 */
    private String mediaPath;
    /** 文件类型(扩展名) */
    private String mediaType;

    public String getMediaId() { return mediaId; }
    public void setMediaId(String mediaId) { this.mediaId = mediaId; }
    public String getMediaPath() { return mediaPath; }
    public void setMediaPath(String mediaPath) { this.mediaPath = mediaPath; }
    public String getMediaType() { return mediaType; }
    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
}
