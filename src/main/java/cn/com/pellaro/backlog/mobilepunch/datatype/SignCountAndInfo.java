package cn.com.pellaro.backlog.mobilepunch.datatype;

import java.util.List;

/**
 * 打卡主页信息：考勤规则、当天记录和能否打卡
 */
public class SignCountAndInfo {
    private String systemTime; // 服务器时间 yyyy-MM-dd HH:mm:ss
    private int hasPlan; // 0：没有考勤规则
    private String location; // 考勤位置
    private double latitude;
    private double longitude;
    private int range; // 允许偏差（米）
    private String onTime; // 上班时间 HH:mm
    private String offTime; // 下班时间 HH:mm
    private int rest; // 1：今天休息
    private int signIn; // 大于0：可打上班卡
    private int signOut; // 大于0：可打下班卡
    private List<AttendanceState> list; // 当天打卡记录

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public int getHasPlan() {
        return hasPlan;
    }

    public void setHasPlan(int hasPlan) {
        this.hasPlan = hasPlan;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public int getRest() {
        return rest;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public int getSignIn() {
        return signIn;
    }

    public void setSignIn(int signIn) {
        this.signIn = signIn;
    }

    public int getSignOut() {
        return signOut;
    }

    public void setSignOut(int signOut) {
        this.signOut = signOut;
    }

    public List<AttendanceState> getList() {
        return list;
    }

    public void setList(List<AttendanceState> list) {
        this.list = list;
    }
}
