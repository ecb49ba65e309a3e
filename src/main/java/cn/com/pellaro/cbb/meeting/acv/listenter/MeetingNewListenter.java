package cn.com.pellaro.cbb.meeting.acv.listenter;

import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;

/**会议监控页面数据返回
 */
public interface MeetingNewListenter {
    /**
     * 返回会议数据
     * @param meeting
     */
    void getMeetingDataSucc(Meeting meeting);
    //直接关闭dialog
    void close();
    //会议主持人操作成功后。
    void successData(String data);
}
