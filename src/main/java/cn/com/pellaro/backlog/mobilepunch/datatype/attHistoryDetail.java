package cn.com.pellaro.backlog.mobilepunch.datatype;

import java.util.List;

/**
 * 一个月的考勤统计
 */
public class attHistoryDetail {
    private int normalCounts; // 正常次数
    private int lateCounts; // 迟到次数
    private int leaveCounts; // 早退次数
    private int lackCounts; // 缺卡次数
    private List<DailyData> list; // 每日明细

    public int getNormalCounts() {
        return normalCounts;
    }

    public void setNormalCounts(int normalCounts) {
        this.normalCounts = normalCounts;
    }

    public int getLateCounts() {
        return lateCounts;
    }

    public void setLateCounts(int lateCounts) {
        this.lateCounts = lateCounts;
    }

    public int getLeaveCounts() {
        return leaveCounts;
    }

    public void setLeaveCounts(int leaveCounts) {
        this.leaveCounts = leaveCounts;
    }

    public int getLackCounts() {
        return lackCounts;
    }

    public void setLackCounts(int lackCounts) {
        this.lackCounts = lackCounts;
    }

    public List<DailyData> getList() {
        return list;
    }

    public void setList(List<DailyData> list) {
        this.list = list;
    }
}
