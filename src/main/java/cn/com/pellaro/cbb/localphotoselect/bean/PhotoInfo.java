package cn.com.pellaro.cbb.localphotoselect.bean;

import java.io.Serializable;

/**
 * 一张本地图片:媒体库id、显示用的file://地址、文件路径,是否选中、是否发原图
 */
public class PhotoInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int image_id;
    private String path_file;
    private String path_absolute;
    private boolean choose;
    private boolean original;
    /** 查看图片时显示的时间与发送人 */
    private String dataTime;
    private String sender;

    public int getImage_id() { return image_id; }
    public void setImage_id(int image_id) { this.image_id = image_id; }
    public String getPath_file() { return path_file; }
    public void setPath_file(String path_file) { this.path_file = path_file; }
    public String getPath_absolute() { return path_absolute; }
    public void setPath_absolute(String path_absolute) { this.path_absolute = path_absolute; }
    public boolean isChoose() { return choose; }
    public void setChoose(boolean choose) { this.choose = choose; }
    public boolean isOriginal() { return original; }
    public void setOriginal(boolean original) { this.original = original; }
    public String getDataTime() { return dataTime; }
    public String getSender() { return sender; }
}
