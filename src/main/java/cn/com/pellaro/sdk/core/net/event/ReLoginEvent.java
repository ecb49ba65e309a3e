package cn.com.pellaro.sdk.core.net.event;

/**
 * 服务器要求重新登录（状态号103）时通过EventBus发出的事件
 */
public class ReLoginEvent {
}
