package cn.com.pellaro.cbb.meeting.acv.Event;

/**
 * 电话状态变化的事件(TelephonyManager.CALL_STATE_*)，附来电号码和接通时刻
 */
public class PhoneStateEvent {
    private int state;
    private String phoneNum;
    private long offHookTime;// 接起电话的时间

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public long getOffHookTime() {
        return offHookTime;
    }

    public void setOffHookTime(long offHookTime) {
        this.offHookTime = offHookTime;
    }
}
