package cn.com.pellaro.app.zqcy.app.event;

import cn.com.pellaro.app.zqcy.app.avc.support.CbbName;

/**
 * 在应用中心打开某个模块
 */
public class OpenModleEvent {
    private CbbName cbbName;

    public OpenModleEvent(CbbName cbbName) {
        this.cbbName = cbbName;
    }

    public CbbName getCbbName() {
        return cbbName;
    }
}
