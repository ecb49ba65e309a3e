// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// how LocationClient locates: which providers (mode), how often (scanSpan, 0 = once) and whether it looks up the address.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    int scanSpan;
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) { // 坐标按设备所报原样给出，不换算
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) { // 不报方向
    }

    public void setAddrType(String addrType) {
        if ("all".equals(addrType)) needAddress = true;
    }
}
