/*
 * Carries no data; posting an instance on the event bus asks meeting lists to refresh.
 */
package cn.com.pellaro.cbb.meeting.acv.Event;

/**
 * 刷新会议列表的事件
 */
public class MeetingRefreshListEvent {

    public MeetingRefreshListEvent() {

    }
}
