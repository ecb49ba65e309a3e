package cn.com.pellaro.cbb.contact.avc.ui.event;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;

/**
 * 选人页面之间同步选中状态的事件
 */
public class SelectUserEvent {
    /** 0取消选中，1选中，2选中状态变化需刷新，3全选，4全不选 */
    private int type;
    private DBUserInfo dbUserInfo;
    /** 全选/全不选涉及的人员ID，逗号分隔 */
    private String userIds;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DBUserInfo getDbUserInfo() {
        return dbUserInfo;
    }

    public void setDbUserInfo(DBUserInfo dbUserInfo) {
        this.dbUserInfo = dbUserInfo;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
