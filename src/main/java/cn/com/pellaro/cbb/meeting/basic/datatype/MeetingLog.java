package cn.com.pellaro.cbb.meeting.basic.datatype;

import java.io.Serializable;

/**
 * 会议日志：操作时间与操作内容
 */
public class MeetingLog implements Serializable {
    private static final long serialVersionUID = 1L;
    private String operTime; //操作时间
    private String operContent; //操作内容

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getOperContent() {
        return operContent;
    }

    public void setOperContent(String operContent) {
        this.operContent = operContent;
    }
}
