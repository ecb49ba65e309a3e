package cn.com.pellaro.callrecord_core.basic.datatype;

/**
 * 一条通话记录（按号码合并时为该号码最近的一条及其次数）
 */
public class ContentInfo {
    /** 系统通话记录的ID */
    private int threadId;
    /** 号码 */
    private String phone_number;
    /** 联系人姓名，无联系人时为空 */
    private String numberOrName;
    /** 部门 */
    private String groupName;
    /** 归属地 */
    private String address;
    /** 类型：1来电 2外呼 3未接 */
    private int type;
    /** 通话时间（毫秒） */
    private long date;
    /** 显示的日期、时间（或时长） */
    private String dateStr;
    private String timeStr;
    /** 通话类型图标 */
    private int call_img;
    /** 通话次数 */
    private int count;
    /** 联系人ID */
    private int contact_id;
    /** 联系人类型：0陌生号码 1单位通讯录 2手机通讯录 */
    private int userType;
    /** 是否选中 */
    private boolean flag;

    public int getThreadId() { return threadId; }
    public void setThreadId(int threadId) { this.threadId = threadId; }
    public String getPhone_number() { return phone_number; }
    public void setPhone_number(String phone_number) { this.phone_number = phone_number; }
    /** 联系人姓名，无联系人时为号码 */
    public String getNumberOrName() { return numberOrName == null ? phone_number : numberOrName; }
    public void setNumberOrName(String numberOrName) { this.numberOrName = numberOrName; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public String getDateStr() { return dateStr; }
    public void setDateStr(String dateStr) { this.dateStr = dateStr; }
    public String getTimeStr() { return timeStr; }
    public void setTimeStr(String timeStr) { this.timeStr = timeStr; }
    public int getCall_img() { return call_img; }
    public void setCall_img(int call_img) { this.call_img = call_img; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getContact_id() { return contact_id; }
    public void setContact_id(int contact_id) { this.contact_id = contact_id; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
}
