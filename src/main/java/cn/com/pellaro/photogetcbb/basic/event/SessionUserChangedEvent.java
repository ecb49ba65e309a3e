package cn.com.pellaro.photogetcbb.basic.event;

/**
 * 会话用户信息（如头像）已修改，通知界面刷新
 */
public class SessionUserChangedEvent {
}
