/*
 * Plain holder of a single NetState value, set and read through its getter and setter.
 */
package cn.com.pellaro.sdk.event;

import cn.com.pellaro.sdk.core.basic.NetState;

public class NetChageEvent {
    private NetState netState;

    public NetState getNetState() {
        return netState;
    }

    public void setNetState(NetState netState) {
        this.netState = netState;
    }
}
