/*
 * Shows the detail record of one red packet: sender, message, the viewer's own share and the list
 * of takers. parseBundle reads the session user plus the packet id and message from the intent,
 * and initData sends the record request with a loading dialog. The success callback passes the
 * decoded RedPackageDetails to showDetails, which fills every view in one pass. Failure, no-data
 * and error replies only show a toast and leave the layout as inflated. The wallet link opens the
 * wallet screen on top of this one.
 */
package cn.com.pellaro.cbb.redpacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.readpacket.api.RedPacketApi;
import cn.com.pellaro.cbb.readpacket.datatype.FlushUser;
import cn.com.pellaro.cbb.readpacket.datatype.RedPackageDetails;
import cn.com.pellaro.cbb.redpacket.R;
import cn.com.pellaro.cbb.redpacket.adapter.ListViewDetailsAdapter;
import cn.com.pellaro.cbb.redpacket.bis.utils.UserInfoUtil;
import cn.com.pellaro.cbb.redpacket.widget.CircularImage;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private CircularImage iv_head_pic;
	private TextView tv_who;
	private TextView tv_content;
	private TextView tv_packet_sum;
	private NoScrollListView listView;
	private LinearLayout ll_no;
	private List<FlushUser> list;
	private RelativeLayout rl_money;
	private TextView tv_money;
	private LinearLayout ll_back;
	/**
	 * Id of the packet to fetch; 0 when the intent carried none.
	 */
	private int luckId;
	private String chatContent;

	private LinearLayout ll_bottom;
	private TextView tv_go_wallet;
	private ImageView iv_pin;

	private String activity;
	private ScrollView sv;

	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_redpacket_ac_list);
		
	}

	@Override
	public void parseBundle(Bundle bundle) {
		info=BaseApplication.getSessionUserManager().getUserInfo(this);
		luckId = getIntent().getIntExtra("luckId", 0);
		chatContent=getIntent().getStringExtra("chatContent");
	}

	@Override
	public void bindView(View view) {
		iv_head_pic = (CircularImage) findViewById(R.id.iv_head_pic);
		tv_who = (TextView) findViewById(R.id.tv_who);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_packet_sum = (TextView) findViewById(R.id.tv_packet_sum);
		ll_no = (LinearLayout) findViewById(R.id.ll_no);
		listView = (NoScrollListView) findViewById(R.id.listView);
		rl_money = (RelativeLayout) findViewById(R.id.rl_money);
		tv_money = (TextView) findViewById(R.id.tv_money);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_go_wallet = (TextView) findViewById(R.id.tv_go_wallet);
		tv_go_wallet.setOnClickListener(this);
		iv_pin = (ImageView) findViewById(R.id.iv_pin);
		sv = (ScrollView) findViewById(R.id.sv);

	}

	@Override
	public void initData() {
		// Empty placeholder, replaced by the reply's list in showDetails; no adapter is set until
		// then.
		list = new ArrayList<>();
		// The request is keyed by the session user's id and company id plus luckId, and the
		// DialogLoadingView is passed for the call to use while it runs.
		RedPacketApi.getLuckyMoneyRecord(this,
				new DialogLoadingView(this), callBack, info.getUserId(),
				info.getCompanyId(), luckId);
	}

	private void showDetails(RedPackageDetails redPackageDetails) {
		double my_money = redPackageDetails.getMyMoney();
		int createUserId = redPackageDetails.getCreateUserId();
		// 显示发红包人信息
		DBUserInfo userInfo = UserInfoUtil.getUserInfo(this, createUserId);
		ImageLoadUtil imageLoadUtil = ImageLoadUtil.getSingleTon();

		if (StringUtils.isNullOrEmpty(userInfo.getPhoto())) {
			iv_head_pic.setImageResource(R.drawable.sdk_base_ic_head_man);
		} else {
			imageLoadUtil.disPlay(
					SessionUserBis.getSessionUserHeadBaseUrl()
							+ userInfo.getPhoto(), iv_head_pic,
					R.drawable.sdk_base_ic_head_man);
		}
		tv_who.setText(userInfo.getUserName()+getResources().getString(R.string.cbb_red_packet));
		tv_content.setText(chatContent);
		list = redPackageDetails.getData();
		// Exact comparison: a share of exactly 0.0 hides both the amount row and the wallet link
		// at the bottom, and any other share shows them.
		if (0.0 == my_money) {
			rl_money.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		} else {
			rl_money.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
		}

		// Two decimals in the default locale, for example 3.5 becomes 3.50.
		tv_money.setText(String.format("%1$.2f", my_money));
		// 领取详情显示问题
		if (redPackageDetails.getPickedCount() > 0
				&& createUserId != info.getUserId()) {
			tv_packet_sum.setText(redPackageDetails.getPeopleCount()+ getResources().getString(R.string.cbb_red_packet1)
					+ String.format(
							"%1$.2f",
							redPackageDetails.getTotalMoney())
					+ getResources().getString(R.string.cbb_red_packet_yuan));
			ll_no.setVisibility(View.GONE);
		} else if (redPackageDetails.getPickedCount() > 0) {
			ll_no.setVisibility(View.GONE);
			tv_packet_sum.setText( getResources().getString(R.string.cbb_red_packet_get)
					+ redPackageDetails.getPickedCount()+ "/" 
					+ redPackageDetails.getPeopleCount() + getResources().getString(R.string.cbb_red_packet2)
					+ String.format(
							"%1$.2f",
							redPackageDetails.getTotalMoney())
					+ getResources().getString(R.string.cbb_red_packet_yuan));
		} else {
			ll_no.setVisibility(View.VISIBLE);
			tv_packet_sum.setText(getResources().getString(R.string.cbb_red_packet_get1)+ redPackageDetails
					.getPeopleCount() + getResources().getString(R.string.cbb_red_packet2)
					+ String.format("%1$.2f",
							redPackageDetails.getTotalMoney())
					+ getResources().getString(R.string.cbb_red_packet_yuan));
		}
		int strategy = redPackageDetails.getStrategy();// 0拼手气 1普通
		// Any value other than 0 hides the pin icon.
		if (strategy == 0) {
			iv_pin.setVisibility(View.VISIBLE);
		} else {
			iv_pin.setVisibility(View.GONE);
		}
		// A new adapter is built on each call, so a repeated reply replaces the list instead of
		// appending to it.
		listView.setAdapter(new ListViewDetailsAdapter(this, list));
		// Returns the ScrollView to the top after the list fills, so the header shows first.
		sv.smoothScrollTo(0, 0);
	}

	ApiCallBack<APIProtocolFrame<RedPackageDetails>> callBack = new ApiCallBack<APIProtocolFrame<RedPackageDetails>>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onFailure(HttpException e, String s) {
			ToastUtil.showToast(s);
		}

		@Override
		public void onProtocolSuccessData(
				APIProtocolFrame<RedPackageDetails> redPackageDetailsAPIProtocolFrame) {
			// The no-data case goes to onProtocolNoData, so this path passes the value straight to
			// showDetails.
			RedPackageDetails redPackageDetails = redPackageDetailsAPIProtocolFrame
					.getRetValue();
			showDetails(redPackageDetails);
		}

		@Override
		public void onProtocolNoData(
				APIProtocolFrame<RedPackageDetails> redPackageDetailsAPIProtocolFrame) {
			// 服务返回了数据，但没有返回数据对象
			ToastUtil.showToast(redPackageDetailsAPIProtocolFrame.getExtraData());
		}

		@Override
		public void onProtocolErrorData(
				APIProtocolFrame<RedPackageDetails> redPackageDetailsAPIProtocolFrame) {
			// 服务端返回了异常信息
			ToastUtil.showToast(redPackageDetailsAPIProtocolFrame.getExtraData());

		}
	};

	@Override
	public void onClick(View view) {
		int v = view.getId();
		if (v == R.id.ll_back) {
			finish();
		} else if (v == R.id.tv_go_wallet) {

			// Started without finishing, so back from the wallet returns to these details.
			Intent intent = new Intent(this, WalletActivity.class);
			startActivity(intent);
		}
	}

}
