package cn.com.pellaro.cbb.contact.avc.datatype;

/**
 * 常用群组（由IM的群聊提供，选人时可整组选择）
 */
public class UsualGroup {
    private int groupId;
    private String groupName;
    /** 群头像地址 */
    private String groupPhoto;
    /** 群类型：2为公司群 */
    private int groupType;
    /** 群成员ID，JSON数组 */
    private String userIds;

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPhoto() {
        return groupPhoto;
    }

    public void setGroupPhoto(String groupPhoto) {
        this.groupPhoto = groupPhoto;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
