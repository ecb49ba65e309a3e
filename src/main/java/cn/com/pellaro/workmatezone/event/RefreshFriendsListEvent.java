package cn.com.pellaro.workmatezone.event;

/**
 * 描述:刷新好友圈
 */
public class RefreshFriendsListEvent {}
