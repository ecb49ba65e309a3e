package cn.com.pellaro.app.zqcy.app.call.entity;

/**
 * 来电、去电时是否弹出对方名片（设置页开关，存于 app_moreset_call）
 */
public class MoreSetInfo {
    private boolean comeCallOpen = true;
    private boolean outCallOpen = true;

    public boolean isComeCallOpen() {
        return comeCallOpen;
    }

    public void setComeCallOpen(boolean comeCallOpen) {
        this.comeCallOpen = comeCallOpen;
    }

    public boolean isOutCallOpen() {
        return outCallOpen;
    }

    public void setOutCallOpen(boolean outCallOpen) {
        this.outCallOpen = outCallOpen;
    }
}
