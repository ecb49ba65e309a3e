/*
 * Launch states of the meeting monitor page, each carrying the int code getStae returns.
 */
package cn.com.pellaro.cbb.meeting.acv.datatype;

/**
 * 打开会议监控页面状态
 */
public enum OpenState {
    STSRT_MEETING(1), //创建会议
    PROGRESS(2),
    OPENACTIVITY(3);
    private int state;

    OpenState(int state){
        this.state=state;
    }

    public int getStae(){
        return state;
    }
}
