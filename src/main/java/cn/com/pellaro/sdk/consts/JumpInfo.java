package cn.com.pellaro.sdk.consts;

/**
 * 页面跳转信息（以JSON放入Intent）
 */
public class JumpInfo {
    /** 是否从通知栏进入 */
    private boolean ifFromNotificationBar;
    /** 来源 */
    private String fromWhere;
    /** 目标 */
    private String toWhere;

    public boolean isIfFromNotificationBar() {
        return ifFromNotificationBar;
    }

    public void setIfFromNotificationBar(boolean ifFromNotificationBar) {
        this.ifFromNotificationBar = ifFromNotificationBar;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getToWhere() {
        return toWhere;
    }

    public void setToWhere(String toWhere) {
        this.toWhere = toWhere;
    }
}
