package cn.com.pellaro.backlog.mobilepunch.datatype;
/**
 * 考勤设置（保存时提交）
 */
public class AttendanceSet {
    private String userId;
    private String companyId;
    private String attSettingId;
    private String address; // 考勤位置
    private double lat;
    private double lng;
    private int range; // 允许偏差（米）
    private int dutyType; // 1：周一至周五上班
    private String amOnDuty; // 上班时间 yyyy-MM-dd HH:mm:ss
    private String pmOffDuty; // 下班时间 yyyy-MM-dd HH:mm:ss

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAttSettingId() {
        return attSettingId;
    }

    public void setAttSettingId(String attSettingId) {
        this.attSettingId = attSettingId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getDutyType() {
        return dutyType;
    }

    public void setDutyType(int dutyType) {
        this.dutyType = dutyType;
    }

    public String getAmOnDuty() {
        return amOnDuty;
    }

    public void setAmOnDuty(String amOnDuty) {
        this.amOnDuty = amOnDuty;
    }

    public String getPmOffDuty() {
        return pmOffDuty;
    }

    public void setPmOffDuty(String pmOffDuty) {
        this.pmOffDuty = pmOffDuty;
    }
}
