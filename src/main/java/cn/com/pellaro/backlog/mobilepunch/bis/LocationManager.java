package cn.com.pellaro.backlog.mobilepunch.bis;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Description: 打卡定位（百度定位）
 */
public class LocationManager {
    private static LocationManager locationManager;
    private LocationClient locationClient;

    public static synchronized LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = new LocationManager();
        }
        return locationManager;
    }

    /**
     * 百度定位初始化
     */
    public void LocationClient(Context context, BDLocationListener listener) {
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(listener);
    }

    /**
     * 定位参数：网络定位，带地址，只定位一次
     */
    public LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        return option;
    }

    public void initLocation() {
        locationClient.setLocOption(getLocationClientOption());
    }

    public void locationClientStart() {
        locationClient.start();
    }

    public void locationClientStop() {
        locationClient.stop();
    }

    /**
     * 两点间距离（米）
     */
    public int getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        return (int) DistanceUtil.getDistance(new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2));
    }
}
