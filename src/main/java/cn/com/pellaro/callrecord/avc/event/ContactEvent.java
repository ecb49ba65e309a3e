package cn.com.pellaro.callrecord.avc.event;

//联系人刷新事件
public class ContactEvent {

}
