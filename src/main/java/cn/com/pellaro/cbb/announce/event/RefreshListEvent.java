package cn.com.pellaro.cbb.announce.event;

/**
 * 刷新公告列表事件
 */
public class RefreshListEvent {
}
