/*
 * Shows the details of one company picked from the search results and lets the user dial its code.
 * initData reads the CompanyInfo extra and fills in the name, code, slogan, description and logo.
 * bindView wires the close row and the phone icon; the phone icon opens a confirm dialog, and
 * confirming it dials. The dialog reads companyInfo only at confirm time, so it uses the value
 * loaded in initData.
 */
package cn.com.pellaro.cbb.searchcornet.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.company.bis.impl.CompanyServiceImpl;
import cn.com.pellaro.api.company_datatype.CompanyInfo;
import cn.com.pellaro.cbb.searchcornet.R;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView.OnConfirmListener;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.ui.base.BaseViewInterface;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

public class CompanyDetailActivity extends BaseActivity implements
		BaseViewInterface,OnClickListener {
	private TextView tv_compyName;
	private TextView tv_CompyCode;
	private TextView tv_compyTxt;
	private LinearLayout ll_council_members_button;
	private ImageView iv_companyLogo;
	private DialogConfirmView dialogConfirmView;
	private Bundle bundle;
	private ImageView iv_phone;
	private TextView tv_enter_sign;
	private CompanyInfo companyInfo;
	public void onCreate(Bundle savedInstanceState) {
		// The content view is set before the base onCreate, so the findViewById calls in bindView
		// have a layout to search.
		setContentView(R.layout.cbb_searchcornet_ac_company_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void parseBundle(Bundle bundle) {

	}

	@Override
	public void bindView(View rootView) {
		tv_compyName=(TextView)findViewById(R.id.tv_compyName);
		tv_CompyCode=(TextView)findViewById(R.id.tv_CompyCode);
		tv_compyTxt=(TextView)findViewById(R.id.tv_compyTxt);
		iv_companyLogo=(ImageView)findViewById(R.id.iv_companyLogo);
		tv_enter_sign=(TextView)findViewById(R.id.tv_enter_sign);
		ll_council_members_button=(LinearLayout)findViewById(R.id.ll_council_members_button);
		iv_phone=(ImageView)findViewById(R.id.iv_phone);
		
		ll_council_members_button.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		dialogConfirmView = new DialogConfirmView(this, "",getResources().getString(R.string.cbb_searchcornet_more_do_call_phone), true,
				new OnConfirmListener()
					{
						
						@Override
						public void OnConfirm()
						{
							// The company code is the number handed to the dialer.
							TDevice.openDial(CompanyDetailActivity.this, companyInfo.getCompyCode());
						}
					});
	}

	@Override
	public void initData() {
		bundle = getIntent().getExtras();
		// Reads the serializable "companyInfo" extra that SearchCornetResultActivity puts on its
		// intent.
		companyInfo = (CompanyInfo) bundle.get("companyInfo");
		
		// The logo loads only when its name is non-null and non-empty; the name is turned into a
		// URL and passed to the loader with a default drawable.
		if(companyInfo.getCompyLogo()!=null&&companyInfo.getCompyLogo().length()>0){
		ImageLoadUtil.getSingleTon()
                .disPlay(CompanyServiceImpl.findCompanyLogoURL(companyInfo.getCompyLogo()), iv_companyLogo, R.drawable.cbb_searchcornet_ic_qybz);
		}
		
		tv_enter_sign.setText(companyInfo.getCompySlogan());
		tv_CompyCode.setText(companyInfo.getCompyCode());
		String str=getResources().getString(R.string.cbb_searchcornet_more_not_des);
		// A null or empty description shows the localized "no description" string instead.
		tv_compyTxt.setText(companyInfo.getCompyTxt()==null||companyInfo.getCompyTxt().equals("")?str:companyInfo.getCompyTxt());
		tv_compyName.setText(companyInfo.getCompyName());
	}

	public void onClick(View v) {
		int id = v.getId();
		// The council members row closes this screen, and the phone icon asks for confirmation
		// before dialing.
		if (id == R.id.ll_council_members_button) {
			finish();
		} else if (id == R.id.iv_phone) {
			dialogConfirmView.show();
			
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
