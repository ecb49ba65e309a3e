package cn.com.pellaro.cbb.meeting.basic.datatype;

import java.io.Serializable;

/**
 * 会议人员及其在会场中的状态
 */
public class MeetingUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userId; //人员编号
    private String userName; //姓名
    private String phone; //电话
    private String job; //职位
    private String email; //邮箱
    private String groupName; //部门
    private Integer power; //权限:1与会人,3主持人
    private int phoneState; //通话状态:0呼叫中,1发言,2未接通,3已挂断,4禁言,5在会
    private int isSpeak; //1正在说话
    private int change; //1状态刚变化
    private String beginTime; //入会时间 yyyyMMdd HH:mm:ss
    private String endTime; //离会时间

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getPower() {
        return power;
    }

    public void setPower(Integer power) {
        this.power = power;
    }

    public int getPhoneState() {
        return phoneState;
    }

    public void setPhoneState(int phoneState) {
        this.phoneState = phoneState;
    }

    public int getIsSpeak() {
        return isSpeak;
    }

    public void setIsSpeak(int isSpeak) {
        this.isSpeak = isSpeak;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
