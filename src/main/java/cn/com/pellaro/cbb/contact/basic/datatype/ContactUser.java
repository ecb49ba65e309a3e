package cn.com.pellaro.cbb.contact.basic.datatype;

/**
 * 拨号搜索（T9）结果中的联系人
 */
public class ContactUser {
    /** 联系人（用户）ID */
    private int contact_id;
    /** 姓名 */
    private String name;
    /** 手机号 */
    private String phoneNum;
    /** 号码对应的拨号键数字 */
    private String formattedNumber;
    /** 姓名全拼 */
    private String pinyin;
    /** 用户类型：1单位通讯录，2手机通讯录 */
    private int userType;
    /** 部门名称 */
    private String groupName;
    /** 职务 */
    private String job;
    /** 状态，1为隐藏 */
    private int userState;

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getUserState() {
        return userState;
    }
}
