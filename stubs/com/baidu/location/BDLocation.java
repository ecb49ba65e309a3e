// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// one located position of the device, with the address and city of the nearest named place.
package com.baidu.location;

import com.baidu.Places;
import com.baidu.mapapi.model.LatLng;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private double latitude, longitude;
    private String addrStr, city;

    BDLocation(int locType) {
        this.locType = locType;
    }

    BDLocation(int locType, double latitude, double longitude, boolean needAddress) {
        this(locType);
        this.latitude = latitude;
        this.longitude = longitude;
        Places p = needAddress ? Places.nearest(new LatLng(latitude, longitude)) : null;
        if (p != null) {
            addrStr = p.address;
            city = p.city;
        }
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
