package cn.com.pellaro.cbb.contact.basic.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织树节点（单位/部门/群组）
 */
public class DepartmentNode {
    /** 显示名称 */
    private String text;
    /** 节点值（部门ID） */
    private String value;
    private int groupId;
    private int parentGroupId;
    /** 部门路径 */
    private String groupIds;
    private String userNum;
    /** 单位类型：4公共群组，5个人群组 */
    private int isPublic;
    private boolean checked;
    private boolean expanded;
    private boolean hasCheckBox = true;
    private DepartmentNode parent;
    private List<DepartmentNode> children = new ArrayList<DepartmentNode>();

    public DepartmentNode() {
    }

    public DepartmentNode(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public void add(DepartmentNode node) {
        if (!children.contains(node)) {
            children.add(node);
        }
    }

    public List<DepartmentNode> getChildren() {
        return children;
    }

    public DepartmentNode getParent() {
        return parent;
    }

    public void setParent(DepartmentNode parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** 层级，根为0 */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** 任一上级节点折叠时为真 */
    public boolean isParentCollapsed() {
        return parent != null && (!parent.isExpanded() || parent.isParentCollapsed());
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean hasCheckBox() {
        return hasCheckBox;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(int parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public int isPublic() {
        return isPublic;
    }

    public void setPublic(int isPublic) {
        this.isPublic = isPublic;
    }
}
