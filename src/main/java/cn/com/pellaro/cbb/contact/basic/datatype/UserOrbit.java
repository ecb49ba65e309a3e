package cn.com.pellaro.cbb.contact.basic.datatype;

/**
 * 人员拖动排序的轨迹：某人从 start 位置移到 end 位置
 */
public class UserOrbit {
    private int userId;
    private int groupId;
    private int start;
    private int end;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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
