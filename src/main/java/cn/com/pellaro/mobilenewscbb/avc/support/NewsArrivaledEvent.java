package cn.com.pellaro.mobilenewscbb.avc.support;

/**
 * 描述 :有消息到达
 */
public class NewsArrivaledEvent {
}
