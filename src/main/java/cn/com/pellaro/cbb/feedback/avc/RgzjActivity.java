/*
 * Shows the session user's company name, slogan, phone and logo, and places a call to that phone.
 * userInfo is read at the start of onCreate, and initData then fills each view only when its value
 * is non-empty, leaving the layout's default otherwise. The logo URL is the "companyLogoView"
 * interface address with the client type and file path appended.
 */
package cn.com.pellaro.cbb.feedback.avc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb_feedback.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

/**
 * 企业信息页面：名称、标语、电话及标志
 */
public class RgzjActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_companyName;
	private TextView tv_companyWord;
	private TextView tv_companyPhone;
	private ImageView iv_companyLogo;
	private LinearLayout ll_btnCall;
	private LinearLayout ll_back;
	// 当前用户的用户信息
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is read before setContentView and super.onCreate. initData dereferences it with no
		// null check.
		userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);

		setContentView(R.layout.cbb_feedback_ac_rgzj_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void parseBundle(Bundle bundle) {

	}

	@Override
	public void bindView(View view) {
		ll_btnCall = (LinearLayout) findViewById(R.id.ll_btnCall);
		ll_back = (LinearLayout) findViewById(R.id.back_main_button);
		// 添加事件
		ll_btnCall.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		tv_companyName = (TextView) findViewById(R.id.ydzj_companyName);
		tv_companyWord = (TextView) findViewById(R.id.ydzj_companyWord);
		tv_companyPhone = (TextView) findViewById(R.id.tv_companyPhone);
		iv_companyLogo = (ImageView) findViewById(R.id.iv_company_logo);

	}

	@Override
	public void initData() {
		if (!StringUtils.isEmpty(userInfo.getCompanyName())) {
			tv_companyName.setText(userInfo.getCompanyName());
		}
		if (!StringUtils.isEmpty(userInfo.getSlogan())) {
			tv_companyWord.setText(userInfo.getSlogan());
		}
		if (!StringUtils.isEmpty(userInfo.getCompanyPhone())) {
			tv_companyPhone.setText(userInfo.getCompanyPhone());
		}
		if (!StringUtils.isEmpty(userInfo.getCompanyLogo())) {
			// The query text is appended directly to the returned address. A logo path "a/b.png"
			// gives an address ending "_clientType=wap&filePath=a/b.png", and the drawable is the
			// image used by the loader as its default.
			String addrURL = ServerInterfaceAddrManager.getInstance()
					.getInterfaceURL("ydzjMobile", "companyLogoView");
			addrURL += "_clientType=wap&filePath=";
			addrURL += userInfo.getCompanyLogo();
			ImageLoadUtil.getSingleTon().disPlay(addrURL, iv_companyLogo,
					R.drawable.cbb_feedback_rgzj_ic_qybz);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// This dials the same phone value that initData shows, without checking whether it is
		// empty.
		if (viewId == R.id.ll_btnCall) {
			// 拨打电话
			TDevice.makeCall(this, userInfo.getCompanyPhone());
		} else if (viewId == R.id.back_main_button) {
			finish();
		}

	}
}
