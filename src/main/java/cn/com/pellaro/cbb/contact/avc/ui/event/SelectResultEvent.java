package cn.com.pellaro.cbb.contact.avc.ui.event;

/**
 * 选人结果事件：appName 为发起选人的模块，result 为所选人员的JSON
 */
public class SelectResultEvent {
    private String appName;
    private String result;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
