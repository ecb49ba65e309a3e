package cn.com.pellaro.sdk.core.datetype;

/**
 * 剩余通话时长（分钟）与短信条数
 */
public class TimeLongLimit {
    private String minutes;
    private String counts;

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }
}
