package cn.com.pellaro.x5html5.bis.event;

import cn.com.pellaro.x5html5.basic.inter.JsCallback;

/**
 * H5页面要求重新登录：带上登录名、密码及页面的回调
 */
public class OpenLoginEvent {
    private String loginName;
    private String password;
    private JsCallback jsCallback;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }
}
