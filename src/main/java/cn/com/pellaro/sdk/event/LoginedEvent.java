package cn.com.pellaro.sdk.event;

import cn.com.pellaro.sdk.core.datetype.UserInfo;

/**
 * 登录成功事件，携带登录用户信息
 */
public class LoginedEvent {
    private UserInfo userInfo;

    public LoginedEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
