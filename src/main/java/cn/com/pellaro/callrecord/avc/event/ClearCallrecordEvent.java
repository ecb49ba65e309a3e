package cn.com.pellaro.callrecord.avc.event;

//清空通话记录事件
public class ClearCallrecordEvent {

}
