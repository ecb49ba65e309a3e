/*
 * Lets the user pick a location on a map and returns it to the caller. The list starts with one
 * checked placeholder named by im_map_position. A TaskMapVModel listener replaces the list with
 * search results, shows an empty panel when there is no data, and makes the confirm text clickable
 * once a location succeeds. Choosing a row copies its address and coordinates into the view model
 * and recenters the map. Confirming takes a map snapshot, and the snapshot callback returns
 * address, latitude, longitude, zoom and file path with RESULT_OK. SDKInitializer runs before
 * setContentView because the layout holds a MapView.
 */
package cn.com.pellaro.cbb.im.avc.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.adapter.CompanySelectAdapter;
import cn.com.pellaro.cbb.im.avc.listener.TaskMapVModelListener;
import cn.com.pellaro.cbb.im.avc.vmodel.TaskMapVModel;
import cn.com.pellaro.cbb.im.basic.datatype.SelectListInfo;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskMainMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private MapView bmapView;

	private LinearLayout btn_back;
	private Resources resources;
	private String positionString;
	private ListView lv_select_place;
	private List<SelectListInfo> selectList = new ArrayList<SelectListInfo>();
	private CompanySelectAdapter selectAdapter;
	private RelativeLayout rl_null_info;
	private TextView tv_approval;
	private Button request;
	private TaskMapVModel taskMapVModel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		SDKInitializer.initialize(BaseApplication.context());
		setContentView(R.layout.cbb_punch_ac_sign_in);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void parseBundle(Bundle bundle)
	{
		
	}

	@Override
	public void bindView(View view)
	{
		// Any exception here is only printed, and fields not yet assigned stay null.
		try
		{
			resources = getResources();
			positionString = resources.getString(R.string.im_map_position);
			request = (Button) findViewById(R.id.request);
			request.setOnClickListener(this);
			lv_select_place = (ListView) findViewById(R.id.lv_select_place);
			lv_select_place.setOnItemClickListener(this);
			bmapView = (MapView) findViewById(R.id.bmapView);
			btn_back = (LinearLayout) findViewById(R.id.btn_back);
			btn_back.setOnClickListener(this);
			tv_approval = (TextView) findViewById(R.id.tv_approval);
			rl_null_info = (RelativeLayout) findViewById(R.id.rl_null_info);
			// Shown while a snapshot is taken; onDestroy dismisses it if it is still showing.
			dialogLoadingView = new DialogLoadingView(this);
			SelectListInfo selectInfo = new SelectListInfo();
			selectInfo.setCheck(true);
			PoiInfo poiInfo = new PoiInfo();
			poiInfo.name=positionString;
			poiInfo.address="";
			selectInfo.setPoiinfo(poiInfo);
			selectList.add(selectInfo);
			selectAdapter = new CompanySelectAdapter(this, selectList);
			lv_select_place.setAdapter(selectAdapter);
			taskMapVModel = new TaskMapVModel(this,new MyTaskMapVModelListener(), bmapView);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void initData()
	{
		taskMapVModel.initMapClient();
	}

	private DialogLoadingView dialogLoadingView;

	@Override
	public void onClick(View view)
	{

		int id = view.getId();
		if (id == R.id.tv_approval)
		{
			// Confirming needs both coordinates to be non-empty, otherwise a positioning toast is
			// shown. This listener is attached only in successLocation, so taps before the first
			// location never reach here.
			if(!StringUtils.isNullOrEmpty(taskMapVModel.longitude)&&!StringUtils.isNullOrEmpty(taskMapVModel.latitude))
			{
				dialogLoadingView.show();
				taskMapVModel.snapShot();
			}
			else
			{
				ToastUtil.showToast(resources.getString(R.string.im_map_positioning));
			}
		}
		else if (id == R.id.btn_back)
		{
			finish();
		}
		else if (id == R.id.request)
		{
			taskMapVModel.requestLocation();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Tapping the placeholder row does nothing, because it has no location to read.
		if (position == 0)
		{
			if (positionString.equals(selectList.get(0).getPoiinfo().name)) { return; }
		}

		// Only the tapped row is checked, and its PoiInfo becomes the view model's current
		// address, latitude and longitude.
		for (int i = 0; i < selectList.size(); i++) {
			SelectListInfo selectInfo = selectList.get(i);
			if (i==position) {
				selectInfo.setCheck(true);
				PoiInfo poiinfo = selectInfo.getPoiinfo();
				taskMapVModel.address = poiinfo.address;
				taskMapVModel.latitude = String.valueOf(poiinfo.location.latitude);
				taskMapVModel.longitude = String.valueOf(poiinfo.location.longitude);
				taskMapVModel.initPos(poiinfo.location.latitude, poiinfo.location.longitude);
			}else {
				selectInfo.setCheck(false);
			}
		}
		// Drops the placeholder if it is still at the head; for example, [placeholder, A] with A
		// tapped leaves [A] with A checked.
		if (positionString.equals(selectList.get(0).getPoiinfo().name))
		{
			selectList.remove(0);
		}
		selectAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		// The view model is paused before the superclass call and resumed before it as well.
		taskMapVModel.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		taskMapVModel.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if (dialogLoadingView!=null&&dialogLoadingView.isShowing()) {
			dialogLoadingView.dismiss();
		}
		taskMapVModel.onDestroy();
		super.onDestroy();
	}
	
	
	class MyTaskMapVModelListener implements TaskMapVModelListener
	{

		@Override
		public void DataNull()
		{
			// Only this callback hides the list; successData does not make it visible again.
			lv_select_place.setVisibility(View.GONE);
			rl_null_info.setVisibility(View.VISIBLE);
		}

		@Override
		public void successData(List<SelectListInfo> selectlist)
		{
			// Replaces the placeholder and any earlier results with the new search results.
			selectList.clear();
			selectList.addAll(selectlist);
			selectAdapter.notifyDataSetChanged();
		}

		@Override
		public void successSnapShot(String filePath)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("address", taskMapVModel.address);
			bundle.putString("latitude", taskMapVModel.latitude);
			bundle.putString("longitude", taskMapVModel.longitude);
			// The zoom is turned into text by concatenation, for example 18.0f becomes "18.0".
			bundle.putString("level",taskMapVModel.mBaiduMap.getMapStatus().zoom+"");
			bundle.putString("filePath", filePath);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void successLocation()
		{
			if (tv_approval != null)
			{
				// The confirm text becomes clickable and white only after the first successful
				// location.
				tv_approval.setOnClickListener(TaskMainMapActivity.this);
				tv_approval.setTextColor(getResources().getColor(R.color.sdk_base_text_white));
			}
		}

	}

}
