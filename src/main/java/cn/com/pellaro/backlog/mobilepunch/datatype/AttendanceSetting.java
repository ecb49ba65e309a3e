package cn.com.pellaro.backlog.mobilepunch.datatype;
/**
 * 考勤设置（服务器返回）
 */
public class AttendanceSetting {
    private String amOnDuty; // 上班时间 yyyy-MM-dd HH:mm:ss
    private String pmOffDuty; // 下班时间 yyyy-MM-dd HH:mm:ss
    private String address; // 考勤位置
    private String range; // 允许偏差（米）
    private double lat; // 考勤位置纬度
    private double lng; // 考勤位置经度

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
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
}
