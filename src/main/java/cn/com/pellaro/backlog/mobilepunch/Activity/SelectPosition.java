/*
 * Lets the user pick a point on a Baidu map and hands it back to the calling activity. initData
 * starts a LocationClient; its listener, on a network-type fix, stores the coordinates and
 * address, shows the address views and calls initPos. initPos draws a marker, centres the map at
 * zoom 18 and installs a map-status listener, so each finished pan makes the map centre the new
 * mLatitude/mLongitude and starts a reverse geocode that refreshes address. The confirm button
 * packs these three values into the result Intent. The activity's resume, pause and destroy steps
 * are forwarded to the MapView.
 */
package cn.com.pellaro.backlog.mobilepunch.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.backlog.mobilepunch.R;
import cn.com.pellaro.backlog.mobilepunch.bis.LocationManager;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.TLog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class SelectPosition extends BaseActivity implements View.OnClickListener {
    private MapView mv_bmapView;
    private BaiduMap mBaiduMap;
    /**
     * Coordinates returned on confirm: first set by a location fix, then overwritten with the map
     * centre after every finished drag; they stay 0.0 until either happens.
     */
    private double mLatitude;
    private double mLongitude;
    private View ll_back;
    private TextView tv_confirm;
    /**
     * Address returned on confirm; null until a fix or a reverse-geocode result arrives.
     */
    private String address;
    private TextView tv_select_address;
    private ImageView iv_select_address;
    /**
     * Kept as a field so onDestroy can stop location updates.
     */
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_punch_ac_select_position);
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_select_address = (TextView) findViewById(R.id.tv_select_address);
        iv_select_address = (ImageView) findViewById(R.id.iv_select_address);
        tv_confirm.setOnClickListener(this);
        mv_bmapView = (MapView) findViewById(R.id.mv_bmapView);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        mBaiduMap = mv_bmapView.getMap();
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    @Override
    public void initData() {
        mLocationClient = new LocationClient(context.getApplicationContext()); //声明LocationClient类
        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        // Client options come from the shared LocationManager object rather than being built here.
        mLocationClient.setLocOption(LocationManager.getLocationManager().getLocationClientOption());
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initData never created the client.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        //在activity执行onDestroy时执行mv_bmapView.onDestroy()，销毁地图
        mv_bmapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mv_bmapView. onResume ()，重新绘制加载地图
        mv_bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mv_bmapView. onPause ()，暂停地图的绘制
        mv_bmapView.onPause();
    }

    /**
     * 初始化位置并画点
     * @param latitude
     * @param longitude
     */
    public void initPos(double latitude, double longitude){
        try {
			// clear removes every overlay, so each call leaves exactly one marker at the new fix;
			// the marker does not follow later drags.
			mBaiduMap.clear();
			LatLng latLng = new LatLng(latitude, longitude);
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_tag);
			OverlayOptions option = new MarkerOptions().position(latLng).icon(icon);
			//在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);

            // A new listener is installed on every initPos call, replacing the one before it, so
            // only one reverse geocode starts per finished pan.
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus status) {

                }

                @Override
                public void onMapStatusChange(MapStatus status) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    LatLng target = mapStatus.target; //mapStatus为拖动后地图状态实例，可通过该实例获取拖动后中心点坐标状态
                    mLatitude=target.latitude;
                    mLongitude=target.longitude;
                    //反地理编码
                    GeoCoder mSearch = GeoCoder.newInstance();
                    ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption();
                    reverseOption.location(target);
                    mSearch.reverseGeoCode(reverseOption);

                    //设置反地理编码位置坐标结果监听者
                    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        //反地理编码后的回调
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            // mLatitude/mLongitude were already updated when the pan ended, so
                            // until this callback runs, address still describes the previous
                            // point.
                            address = reverseGeoCodeResult.getAddress();
                            tv_select_address.setText(address);
                        }

                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }
                    });
                }
            });
			/**
			 * 设置缩放比例,更新地图状态
			 */
			MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(18).build() ;//设置地图中心点以及缩放级别
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		} catch (Exception e) {
			e.printStackTrace();
    }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Confirm returns RESULT_OK with latitude, longitude, address and a confirm flag. Back
        // only finishes, so the caller gets RESULT_CANCELED with null data.
        if (i == R.id.tv_confirm) {
            Intent intent = new Intent();
            intent.putExtra("latitude", mLatitude);
            intent.putExtra("longitude", mLongitude);
            intent.putExtra("address", address);
            intent.putExtra("confirm", "confirm");
            setResult(RESULT_OK, intent);
            finish();
        } else if (i == R.id.ll_back) {
            finish();
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            TLog.e("slj", "地图显示定位成功");
            // Only network-type fixes are used; other location types are ignored, leaving the
            // address views hidden and the map uncentred. If the client keeps reporting, each
            // network fix recentres the map and replaces the point the user dragged to.
            if (BDLocation.TypeNetWorkLocation == location.getLocType()) {
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                address = location.getAddrStr();
                tv_select_address.setVisibility(View.VISIBLE);
                iv_select_address.setVisibility(View.VISIBLE);
                tv_select_address.setText(address);
                initPos(mLatitude, mLongitude);
            }
        }
    }
}
