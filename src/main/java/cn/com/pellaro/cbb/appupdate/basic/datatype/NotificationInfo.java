package cn.com.pellaro.cbb.appupdate.basic.datatype;

/**
 * @Description: 下载新版本时通知栏的图标与标题
 */
public class NotificationInfo {
    //大图标资源id
    private int largeIcon;
    //小图标资源id
    private int smallIcon;
    //标题
    private String title;

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
