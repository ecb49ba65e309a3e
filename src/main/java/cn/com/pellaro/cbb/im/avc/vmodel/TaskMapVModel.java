package cn.com.pellaro.cbb.im.avc.vmodel;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import cn.com.pellaro.cbb.im.avc.listener.TaskMapVModelListener;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.SelectListInfo;
import cn.com.pellaro.cbb.im.bis.util.ImageUtil;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;
import cn.com.pellaro.cbb.im.core.R;

/**
 * 地图界面的逻辑:定位、附近地点、标注位置、截图
 */
public class TaskMapVModel implements BDLocationListener, OnGetPoiSearchResultListener {
    private final Context context;
    private final TaskMapVModelListener listener;
    private final MapView mapView;
    public BaiduMap mBaiduMap;
    private LocationClient locationClient;
    private PoiSearch poiSearch;
    private float zoom = 17f;
    public String address;
    public String latitude;
    public String longitude;

    public TaskMapVModel(Context context, TaskMapVModelListener listener, MapView mapView) {
        this.context = context;
        this.listener = listener;
        this.mapView = mapView;
        this.mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /** 地图中心移到该位置并标注 */
    public void initPos(double lat, double lng) {
        LatLng point = new LatLng(lat, lng);
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.im_map_marker)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(zoom).build()));
    }

    /** 开始定位,定位成功后搜索附近地点 */
    public void initMapClient() {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }

    public void requestLocation() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.start();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
            if (listener != null) {
                listener.DataNull();
            }
            return;
        }
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        address = location.getAddrStr();
        initPos(location.getLatitude(), location.getLongitude());
        if (listener != null) {
            listener.successLocation();
        }
        poiSearch.searchNearby(new PoiNearbySearchOption().location(new LatLng(location.getLatitude(), location.getLongitude())).radius(1000).pageNum(0).pageCapacity(20));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        List<PoiInfo> pois = result == null ? null : result.getAllPoi();
        if (listener == null) {
            return;
        }
        if (pois == null || pois.isEmpty()) {
            listener.DataNull();
            return;
        }
        List<SelectListInfo> list = new ArrayList<SelectListInfo>();
        for (PoiInfo poi : pois) {
            SelectListInfo info = new SelectListInfo();
            info.setPoiinfo(poi);
            info.setCheck(list.isEmpty());
            list.add(info);
        }
        PoiInfo firstPoi = pois.get(0);
        address = firstPoi.address;
        latitude = String.valueOf(firstPoi.location.latitude);
        longitude = String.valueOf(firstPoi.location.longitude);
        listener.successData(list);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    /** 把地图当前画面保存为图片 */
    public void snapShot() {
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                String path = LocalDirUtil.getMediaSavePath(MediaType.POSITION, LocalDirUtil.FolderName.SEND) + System.currentTimeMillis() + ".jpg";
                try {
                    ImageUtil.saveBitmapToFile(bitmap, path);
                } catch (Exception e) {
                    path = null;
                }
                if (listener != null) {
                    listener.successSnapShot(path);
                }
            }
        });
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        mapView.onDestroy();
    }
}
