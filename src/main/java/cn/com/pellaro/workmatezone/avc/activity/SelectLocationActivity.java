/*
 * Lets the user pick a place to attach to a post. A location client reports a fix every five
 * minutes. Each GPS or network fix clears the list and puts the user's city and coordinates in row
 * 0. It then sends the handler a message, which searches for the keyword within 500 metres if a
 * network is active. Results are added below the city row. Tapping a row returns its name,
 * longitude and latitude with RESULT_OK, while the select row returns an empty location.
 */
package cn.com.pellaro.workmatezone.avc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.workmatezone.R;
import cn.com.pellaro.workmatezone.avc.adapter.LocationAdapter;
import cn.com.pellaro.workmatezone.basic.datatype.LocationPoiInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationActivity extends BaseActivity implements View.OnClickListener, BDLocationListener, OnGetPoiSearchResultListener, AdapterView.OnItemClickListener {
    /**
     * 定位SDK的核心类
     */
    private LocationClient mLocClient;
    /**
     * UI相关
     */
    private LinearLayout ll_back;
    private TextView tv_select;
    private ImageView iv_select;
    private ListView lv_location;
    private LinearLayout ll_select;
    private DialogLoadingView dlg;
    private PoiSearch mPoiSearch;
    /**
     * One option object is reused, and each search overwrites its keyword, centre, radius and page
     * settings.
     */
    private PoiNearbySearchOption mPoiNearbySearchOption = new PoiNearbySearchOption();
    /**
     * Set only in onReceiveLocation, so setChecked treats null as "no fix has arrived yet" and
     * ignores taps.
     */
    private LatLng DEFAULT_LATLNG;

    private boolean isChick = true;

    private static final String SEARCH_KEY = "公司";

    private LocationAdapter locationAdapter;
    private List<LocationPoiInfo> locationPoiInfos;

    /**
     * Holds the user's own position after each fix and is the search centre; setChecked replaces
     * it with the tapped row's POI.
     */
    private PoiInfo curPoiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_location);
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        lv_location = (ListView) findViewById(R.id.lv_location);

        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        ll_select.setOnClickListener(this);

        tv_select = (TextView) findViewById(R.id.tv_select);
        iv_select = (ImageView) findViewById(R.id.iv_select);
    }

    @Override
    public void initData() {
        initMapClient();
        locationPoiInfos = new ArrayList<LocationPoiInfo>();
        locationAdapter = new LocationAdapter(this, locationPoiInfos);
        lv_location.setAdapter(locationAdapter);

        mPoiSearch = PoiSearch.newInstance();
        lv_location.setOnItemClickListener(this);
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // Stays shown until the first POI result comes back; onGetPoiResult dismisses it.
        dlg=new DialogLoadingView(this);
        //正在搜索中
        dlg.show();
    }
    /**
     * 初始化定位功能
     */
    private void initMapClient() {
        //定位初始化
        mLocClient = new LocationClient(this.getApplicationContext());
        // Fixes are delivered to this activity's onReceiveLocation.
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // 5 * 60 * 1000 = 300000 ms, so a new fix arrives every five minutes, and each one
        // rebuilds the list from scratch.
        option.setScanSpan(5 * 60 * 1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    /**
     * 发起搜索
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 does nothing; any other code, including the 0 sent by onReceiveLocation,
            // starts a nearby search.
            switch (msg.what) {
                case 100:
                    break;
                default:
                    ConnectivityManager mConnectivityManager =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    // With no active network no search is sent, so onGetPoiResult is not called.
                    if (mNetworkInfo != null) {
                        // Centre is the fix just stored in curPoiInfo; radius 500 metres, first
                        // page only, at most 20 results.
                        mPoiSearch.searchNearby(mPoiNearbySearchOption.keyword(SEARCH_KEY).location(curPoiInfo.location)
                                .radius(500).pageNum(0).pageCapacity(20));
                    }
                    break;
            }
        }
    };
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes of any other type leave the list and curPoiInfo unchanged and start no search.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            // Clearing here keeps each periodic fix from stacking a second city row and duplicate
            // results.
            locationPoiInfos.clear();
            LocationPoiInfo locationPoiInfo = new LocationPoiInfo();
            curPoiInfo = new PoiInfo();
            // The city name is what gets returned if the user taps row 0.
            curPoiInfo.name = bdLocation.getCity();
            curPoiInfo.address = "";
            LatLng selfLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            DEFAULT_LATLNG = selfLatLng;
            curPoiInfo.location = selfLatLng;
            locationPoiInfo.setPoiInfo(curPoiInfo);
            locationPoiInfo.setChecked(false);
            locationPoiInfos.add(locationPoiInfo);
            locationAdapter.notifyDataSetChanged();
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        //隐藏进度框
        dlg.dismiss();
        lv_location.setVisibility(View.VISIBLE);
        List<PoiInfo> tempList = poiResult.getAllPoi();
        TLog.i("DEV-onGetPoiResult", String.valueOf(tempList));
        if (tempList == null || tempList.size() == 0) {
            return;
        }

        // Results follow the city row at index 0, so list indexes match adapter positions.
        for (PoiInfo item : tempList) {
            LocationPoiInfo info = new LocationPoiInfo();
            info.setChecked(false);
            info.setPoiInfo(item);
            locationPoiInfos.add(info);
        }
        locationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        TLog.i("DEV-poiDetailResult", poiDetailResult.toString());
    }

    /**
     * 设置列表选项的勾选状态
     *
     * @param position
     */
    private void setChecked(int position) {
        if (locationPoiInfos == null || DEFAULT_LATLNG == null) {
            return;
        }

        // Single selection: only the tapped index is checked, every other row is cleared, and
        // curPoiInfo becomes the tapped POI.
        for (int i = 0; i < locationPoiInfos.size(); i++) {
            if (position != i) {
                locationPoiInfos.get(i).setChecked(false);
            } else {
                locationPoiInfos.get(i).setChecked(true);
                curPoiInfo = locationPoiInfos.get(i).getPoiInfo();
            }
        }
        locationAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        iv_select.setVisibility(View.GONE);
        tv_select.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
        setChecked(position);
        // The intent only carries result extras; setResult hands them to the caller's
        // onActivityResult under request 10004.
        Intent intent = new Intent(this, WorkMateNewActivity.class);
        intent.putExtra("location", curPoiInfo.name);
        intent.putExtra("longitude", curPoiInfo.location.longitude);
        intent.putExtra("latitude", curPoiInfo.location.latitude);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stopping the client ends the five-minute updates, and destroying the search releases it,
     * before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        //退出时销毁定位
        mLocClient.stop();
        //释放poi检索资源
        mPoiSearch.destroy();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.ll_back) {
            finish();
        } else if (viewId == R.id.ll_select) {
            // No coordinates are added here, so the caller's getDoubleExtra falls back to 0 and
            // its empty-location branch runs.
            Intent intent = new Intent(this, WorkMateNewActivity.class);
            intent.putExtra("location", "");
            this.setResult(RESULT_OK, intent);
            finish();
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishing without setResult gives the caller RESULT_CANCELED, so its location stays
        // unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
