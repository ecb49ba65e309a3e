/*
 * Shows one given position on a map. The coordinates arrive as strings in the bundle and the zoom
 * as a float intent extra that defaults to 18. initData parses the coordinates and hands them to a
 * TaskMapVModel created without a listener. The map view's resume, pause and destroy calls follow
 * the activity lifecycle.
 */
package cn.com.pellaro.cbb.im.avc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.vmodel.TaskMapVModel;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.baidu.mapapi.map.MapView;

public class PositionLookActivity extends  BaseActivity implements View.OnClickListener{

	private  MapView bmapView;
	private String latitude;
	private String longitude;
	private TaskMapVModel taskMapVModel;
	private RelativeLayout rl_null_info;
	private LinearLayout btn_back;
	private float zoom;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.im_position_look);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void parseBundle(Bundle bundle)
	{
		latitude =  bundle.getString("latitude"); // 纬度
		longitude = bundle.getString("longitude"); // 经度
		// Zoom comes from the intent extras rather than the bundle, defaulting to 18 when absent.
		zoom = getIntent().getFloatExtra("zoom", 18);
	}

	@Override
	public void bindView(View view)
	{
		bmapView = (MapView) findViewById(R.id.bmapView);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		taskMapVModel = new TaskMapVModel(this,null, bmapView);
		taskMapVModel.setZoom(zoom);//设置缩放级别
		// Double.parseDouble throws if either coordinate string is missing or not numeric.
		taskMapVModel.initPos(Double.parseDouble(latitude), Double.parseDouble(longitude));
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		bmapView.onResume();
	}

	@Override
	protected void onPause()
	{
		// The map is paused and destroyed before the superclass call, in reverse order of resume.
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		bmapView.onDestroy();
		super.onDestroy();
	}



}
