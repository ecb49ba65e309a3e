/*
 * Lists the companies matching a search key, ten per page, inside a CListFragment that calls back
 * into this activity. The key comes from the "companyKey" extra. For each page the fragment calls
 * getRefreshListData, which goes through SearchCornetManager to the company service. For each row
 * it calls getView, which passes the text, key and theme color to convertToHighLightHTML. Tapping
 * a row opens CompanyDetailActivity with that CompanyInfo. searchCornetManager and hotColor are
 * assigned in initData, so page loads and rows rely on it having run.
 */
package cn.com.pellaro.cbb.searchcornet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.company_datatype.CompanyInfo;
import cn.com.pellaro.cbb.searchcornet.R;
import cn.com.pellaro.cbb.searchcornet.core.SearchCornetManager;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragmentConfig;
import cn.com.pellaro.cbb.widget.refreshlistview.OnCListFragmentInteractionListener;
import cn.com.pellaro.cbb.widget.refreshlistview.datatype.STOPREASON;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import java.util.List;

public class SearchCornetResultActivity extends BaseActivity implements OnClickListener,
		OnCListFragmentInteractionListener<CompanyInfo>
{
	private SearchCornetManager searchCornetManager;
	private LinearLayout ll_back;// 返回按钮
	private String companyKey;
	/**
	 * Page size for the first PageInfo, so page 1 asks for 10 items.
	 */
	private int pageSize = 10;
	private String hotColor = "";// 查询结果高亮颜色

	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.cbb_searchcornet_ac_result);
		// The fragment is added only on first creation; after a recreate the fragment manager
		// restores the existing one, and adding it again would stack a second list.
		if (savedInstanceState == null)
		{
			CListFragmentConfig config = new CListFragmentConfig();
			config.setPage(new PageInfo(1, pageSize));
			// Pull-to-refresh is turned off for this list.
			config.setPullRefreshEnable(false);// 设置下拉刷新开或者关
			CListFragment<CompanyInfo> fragment = new CListFragment<CompanyInfo>();
			Bundle bundle = new Bundle();
			bundle.putSerializable("CListFragmentConfig", config);// 封装配置信息
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction()
					.replace(R.id.fl_frame_replace, fragment).commit();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void parseBundle(Bundle bundle)
	{
		companyKey = getIntent().getStringExtra("companyKey");
	}

	@Override
	public void bindView(View rootView)
	{
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

	}

	@Override
	public void initData()
	{
		searchCornetManager = new SearchCornetManager();
		// getColor returns an ARGB int, and the concatenation turns it into decimal text; for
		// example, opaque black 0xFF000000 becomes "-16777216".
		hotColor = getResources().getColor(R.color.sdk_base_text_theme) + "";
	}

	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.ll_back)
		{
			finish();
		}
	}

	@Override
	public void onRefreshItemClick(AdapterView adapterView,
			View itemView, int pos, CompanyInfo itemObject, long itemId)
	{
		CompanyInfo companyInfo=(CompanyInfo)itemObject;
		Intent intent=new Intent(this, CompanyDetailActivity.class);
		intent.putExtra("companyInfo", companyInfo);
		startActivity(intent);
		
	}

	@Override
	public void onGetDataFail(STOPREASON stopreason)
	{
	}

	/**
	 * Each row shows the company name on the first line and the code and city, joined by two
	 * spaces, on the second.
	 */
	public View getView(int position, CompanyInfo itemObject, View convertView, ViewGroup parent)
	{
		SearchCornetAdapter.ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this).inflate(
					R.layout.cbb_searchcornet_item_result, null);
			viewHolder = new SearchCornetAdapter.ViewHolder();
			
			viewHolder.tv_item1 = (TextView) convertView.findViewById(R.id.tv_item1);
			viewHolder.tv_item2 = (TextView) convertView.findViewById(R.id.tv_item2);
		
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (SearchCornetAdapter.ViewHolder) convertView.getTag();
		}
		CompanyInfo info = (CompanyInfo) itemObject;
		viewHolder.tv_item1.setText(convertToHighLightHTML(info.getCompyName(), companyKey, hotColor));
		viewHolder.tv_item2.setText(convertToHighLightHTML(info.getCompyCode()+"  "+info.getCityName(),
				companyKey, hotColor));
		
		return convertView;
	}

	@Override
	public void getRefreshListData(DialogLoadingView pdialog,
			ApiCallBack<APIProtocolFrame<List<CompanyInfo>>> apiCallBack,
			PageInfo page)
	{
		// The page given by the fragment and the search key are passed on, and the results return
		// through apiCallBack.
		searchCornetManager.findCompanyList(this, pdialog, apiCallBack, page, companyKey);

	}
	

}
