package cn.com.pellaro.backlog.mobilepunch.datatype;
/**
 * 当天的一条打卡记录
 */
public class AttendanceState {
    private int attType; // 10：上班 21：下班
    private int attState; // 1：正常 2：迟到 3：早退 7：加班
    private Integer outOfRange; // 0：考勤范围内 1：外勤
    private String createTime; // 打卡时间 yyyy-MM-dd HH:mm:ss
    private String position; // 打卡位置
    private String memo; // 备注

    public int getAttType() {
        return attType;
    }

    public void setAttType(int attType) {
        this.attType = attType;
    }

    public int getAttState() {
        return attState;
    }

    public void setAttState(int attState) {
        this.attState = attState;
    }

    public Integer getOutOfRange() {
        return outOfRange;
    }

    public void setOutOfRange(Integer outOfRange) {
        this.outOfRange = outOfRange;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
