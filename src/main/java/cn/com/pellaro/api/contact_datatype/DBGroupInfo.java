package cn.com.pellaro.api.contact_datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

/**
 * 通讯录部门/群组（服务器下发，存于 group_list 表）
 */
@Table(name = "group_list")
public class DBGroupInfo extends BaseEntity {
    /** 主键 */
    private int id;
    /** 部门ID */
    private int groupId;
    /** 部门名称 */
    private String groupName;
    /** 上级部门ID，0为顶级 */
    private int parentId;
    /** 部门路径，逗号分隔的部门ID */
    private String path;
    /** 层级 */
    private int grade;
    /** 排序 */
    private int orderIndex;
    /** 类型：1单位部门，5个人群组 */
    private int unitType;
    /** 创建人ID */
    private int createUserId;
    /** 部门人数 */
    private int groupUserNum;
    /** 部门成员ID，形如(1,2,3) */
    private String userIdstr;
    /** 同步动作：1新增或修改，3删除 */
    private int action;
    /** 部门成员ID列表（服务器下发，不入库） */
    @Transient
    private List<Integer> userIds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getGroupUserNum() {
        return groupUserNum;
    }

    public void setGroupUserNum(int groupUserNum) {
        this.groupUserNum = groupUserNum;
    }

    public String getUserIdstr() {
        return userIdstr;
    }

    public void setUserIdstr(String userIdstr) {
        this.userIdstr = userIdstr;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }
}
