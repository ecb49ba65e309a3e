/*
 * Shows the confirmation details of one call. The JSON call in the bundle supplies only its call
 * id, and initData asks DIDIManager for the current record under the session user's user and
 * company ids. The success callback then splits the members over two grids and counts them in two
 * headings. parseBundle must run before initData, which reads the call id and creates the lists
 * the callback fills.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.adapter.UserAdapter;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallUser;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.view.NoScrollGridView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends BaseActivity {
	private NoScrollGridView nsgv_gridView1;
	private NoScrollGridView nsgv_gridView2;
	private List<CallUser> userList1;
	private List<CallUser> userList2;
	/**
	 * Parsed from the bundle, then overwritten by the server record in getMsgCallBack, possibly
	 * with null.
	 */
	private CallInfo callInfo;
	private TextView tv_unconfirm;
	private DialogLoadingView dialogLoadingView;
	private DIDIManager didiManager;
	private TextView tv_confirm;
	private UserInfo userInfo;
	private UserAdapter userAdapter1;
	private UserAdapter userAdapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cbb_didi_ac_confirm_detail_new);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void parseBundle(Bundle bundle) {
		// The bundle must carry the call as a JSON string under the key "callInfo".
		String callStr = bundle.getString("callInfo");
		callInfo = JSON.parseObject(callStr, CallInfo.class);
	}

	@Override
	public void bindView(View view) {
		nsgv_gridView1 = (NoScrollGridView) view.findViewById(R.id.nsgv_default);
		nsgv_gridView2 = (NoScrollGridView) view.findViewById(R.id.nsgv_default2);
		tv_unconfirm = (TextView) view.findViewById(R.id.tv_unconfirm);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		userList1 = new ArrayList<CallUser>();
		userList2 = new ArrayList<CallUser>();
		userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
		didiManager = new DIDIManager();
		dialogLoadingView = new DialogLoadingView(this);
		// Numeric ids are sent as strings by appending "", and the reply arrives in
		// getMsgCallBack.
		didiManager.getMsgById(this, dialogLoadingView, getMsgCallBack, userInfo.getUserId() + "", userInfo.getCompanyId() + "",
				callInfo.getCallId() + "");

	}

	private ApiCallBack<APIProtocolFrame<CallInfo>> getMsgCallBack = new ApiCallBack<APIProtocolFrame<CallInfo>>() {
		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException exception, String errorMessage) {
			// Only transport failures give feedback; no-data and error-data replies leave the
			// screen unchanged.
			ToastUtil.showToast(errorMessage);
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<CallInfo> data) {
			// The server copy replaces the bundle copy, so the grids show its member list.
			callInfo = data.getRetValue();
			initUserList();
		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<CallInfo> data) {

		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<CallInfo> data) {

		}
	};

	private void initUserList() {
		// With no record or no member list there is nothing to show, so the screen closes.
		if (callInfo != null && callInfo.getUserList() != null) {
			for (int i = 0; i < callInfo.getUserList().size(); i++) {
				CallUser callUser = callInfo.getUserList().get(i);
				// A confirm flag of 0 goes to userList1 and any other value to userList2.
				if(callUser.getBconfirm()==0){
					userList1.add(callUser);
				}else{
					userList2.add(callUser);
				}
			}
			userAdapter1 = new UserAdapter(this, userList1, 0);
			userAdapter2 = new UserAdapter(this, userList2, 1);
			// Only the first grid is hidden when empty; the second always gets its adapter.
			if (userList1 .size() > 0) {
				nsgv_gridView1.setVisibility(View.VISIBLE);
				nsgv_gridView1.setAdapter(userAdapter1);
			}else{
				nsgv_gridView1.setVisibility(View.GONE);
			}
			nsgv_gridView2.setAdapter(userAdapter2);
			// The count and a closing parenthesis follow the resource text: 3 unconfirmed and 2
			// confirmed members give headings ending in 3) and 2).
			tv_unconfirm.setText(getResources().getString(R.string.cbb_didi_nosure) + userList1.size() + ")");
			tv_confirm.setText(getResources().getString(R.string.cbb_didi_sure) + userList2.size() + ")");
		} else {
			finish();
		}
	}
}
