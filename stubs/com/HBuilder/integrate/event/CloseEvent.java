// Stands in for HBuilder integrate's CloseEvent (not served): closes the web-app screens opened before its time.
package com.HBuilder.integrate.event;

public class CloseEvent {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
