package cn.com.pellaro.cbb.contact.basic.datatype;

/**
 * 部门拖动排序的轨迹：某部门在上级部门下从 start 位置移到 end 位置
 */
public class ZuZhiOrbit {
    private int parentId;
    private int groupId;
    private int start;
    private int end;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
