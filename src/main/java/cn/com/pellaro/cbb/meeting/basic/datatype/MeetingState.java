/*
 * Names four meeting states with integer codes that do not follow declaration order, since END is
 * 2 and IN is 3.
 */
package cn.com.pellaro.cbb.meeting.basic.datatype;

/**
 * @项目名：meeting
 * @包名：cn.com.pellaro.cbb.meeting.basic.datatype
 * @类名：MeetingState
 * @描述：会议状态
 */

public enum MeetingState {
    NOT(1),

    IN(3),

    END(2),

    CANCEL(4);


    private int state;

    MeetingState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
