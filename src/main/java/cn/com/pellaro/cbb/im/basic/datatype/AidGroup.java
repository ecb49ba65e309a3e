/*
 * Holds the chat group described inside an Aid message: group id, app id, an attribute string,
 * admin user id and group name. Each accessor reads or writes one field unchecked; ints start at 0
 * and strings at null.
 */
package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

public class AidGroup extends BaseEntity {

    private int chatGroupId;
    private int appInfoId;
    /**
     * Kept as a plain String, the same type as Chat.chatGroupAttribute; no format is enforced
     * here.
     */
    private String chatGroupAttribute;
    private int chatGroupAdminId;
    private String chatGroupName;

    public int getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(int chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public int getAppInfoId() {
        return appInfoId;
    }

    public void setAppInfoId(int appInfoId) {
        this.appInfoId = appInfoId;
    }

    public String getChatGroupAttribute() {
        return chatGroupAttribute;
    }

    public void setChatGroupAttribute(String chatGroupAttribute) {
        this.chatGroupAttribute = chatGroupAttribute;
    }

    public int getChatGroupAdminId() {
        return chatGroupAdminId;
    }

    public void setChatGroupAdminId(int chatGroupAdminId) {
        this.chatGroupAdminId = chatGroupAdminId;
    }

    public String getChatGroupName() {
        return chatGroupName;
    }

    public void setChatGroupName(String chatGroupName) {
        this.chatGroupName = chatGroupName;
    }
}
