// Stands in for HBuilder integrate's RigstEvent (not served): a web app asks the host to log in with this account.
package com.HBuilder.integrate.event;

public class RigstEvent {
    private String adminName;
    private String loginPwd;

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
