package cn.com.pellaro.backlog.mobilepunch.datatype;
/**
 * 考勤统计中一天的上下班记录
 */
public class DailyData {
    private String recordTime; // 日期 yyyy-MM-dd
    private int onAttState; // 1：正常 2：迟到 5：缺卡 6：无需打卡 7：加班
    private Integer onOutOfRange; // 1：外勤
    private String onTime; // yyyy-MM-dd HH:mm:ss
    private String onMemo;
    private String onPosition;
    private int offAttState; // 1：正常 3：早退 5：缺卡 6：无需打卡 7：加班
    private Integer offOutOfRange; // 1：外勤
    private String offTime; // yyyy-MM-dd HH:mm:ss
    private String offMemo;
    private String offPosition;

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public int getOnAttState() {
        return onAttState;
    }

    public void setOnAttState(int onAttState) {
        this.onAttState = onAttState;
    }

    public Integer getOnOutOfRange() {
        return onOutOfRange;
    }

    public void setOnOutOfRange(Integer onOutOfRange) {
        this.onOutOfRange = onOutOfRange;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getOnMemo() {
        return onMemo;
    }

    public void setOnMemo(String onMemo) {
        this.onMemo = onMemo;
    }

    public String getOnPosition() {
        return onPosition;
    }

    public void setOnPosition(String onPosition) {
        this.onPosition = onPosition;
    }

    public int getOffAttState() {
        return offAttState;
    }

    public void setOffAttState(int offAttState) {
        this.offAttState = offAttState;
    }

    public Integer getOffOutOfRange() {
        return offOutOfRange;
    }

    public void setOffOutOfRange(Integer offOutOfRange) {
        this.offOutOfRange = offOutOfRange;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public String getOffMemo() {
        return offMemo;
    }

    public void setOffMemo(String offMemo) {
        this.offMemo = offMemo;
    }

    public String getOffPosition() {
        return offPosition;
    }

    public void setOffPosition(String offPosition) {
        this.offPosition = offPosition;
    }
}
