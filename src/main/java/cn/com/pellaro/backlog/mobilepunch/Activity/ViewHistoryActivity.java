/*
 * Shows one month of the logged-in user's attendance as four counters and a per-day list. initData
 * starts on the current month and fetches it. The arrow buttons move the shared Calendar lastDate
 * by one month and fetch again through getSignDetail, which the retry view also calls. The
 * callback writes the counters through viewAddData, refills lists (the same list object the
 * AttHistoryDetailAdapter was built on) and then notifies the adapter. loginInfo, lastDate and the
 * adapter must be set before getSignDetail or a callback runs, because both read them directly.
 */
package cn.com.pellaro.backlog.mobilepunch.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.backlog.mobilepunch.R;
import cn.com.pellaro.backlog.mobilepunch.adapter.AttHistoryDetailAdapter;
import cn.com.pellaro.backlog.mobilepunch.api.MobileApiManager;
import cn.com.pellaro.backlog.mobilepunch.datatype.DailyData;
import cn.com.pellaro.backlog.mobilepunch.datatype.attHistoryDetail;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.view.NoInternetView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能 考勤统计
 * 
 */
public class ViewHistoryActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView iv_lastmonth;
	private ImageView iv_nextmonth;
	private LinearLayout ll_back;

	private TextView tv_showtime;
	private TextView tv_noSign;
	private TextView tv_early;
	private TextView tv_late;
	private TextView tv_normal;
	private ListView lv_data;
	private NoInternetView lin_no_data;

	/**
	 * Label shown in tv_showtime, year then month with their Chinese suffixes; lastDate is
	 * formatted with it after every month change.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Filled in place and never replaced, because the adapter holds this same reference; a new
	 * list object would not reach the ListView.
	 */
	private List<DailyData> lists = new ArrayList<DailyData>();
	private AttHistoryDetailAdapter attHistoryDetailAdapter;

	private UserInfo loginInfo;

	/**
	 * The month being displayed and queried: getMonth moves it, and getSignDetail reads its year
	 * and month.
	 */
	private Calendar lastDate;
	/**
	 * Taken once from the device clock in initData, with the month zero-based, and used only as
	 * the upper bound for the next-month button.
	 */
	private int currentMonth;
	private int currentYEAR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_punch_ac_punch_show_record);
	}

	@Override
	public void parseBundle(Bundle bundle) {
		loginInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
	}


	@Override
	public void bindView(View view) {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_lastmonth = (ImageView) findViewById(R.id.iv_lastmonth);
		iv_nextmonth = (ImageView) findViewById(R.id.iv_nextmonth);
		tv_showtime = (TextView) findViewById(R.id.tv_showtime);
		tv_noSign = (TextView) findViewById(R.id.tv_noSign);
		tv_early = (TextView) findViewById(R.id.tv_early);
		tv_late = (TextView) findViewById(R.id.tv_late);
		tv_normal = (TextView) findViewById(R.id.tv_normal);
		lv_data = (ListView) findViewById(R.id.lv_data);
		lin_no_data = (NoInternetView) findViewById(R.id.lin_no_data);
		
		// Retries the same month, since a failure does not move lastDate.
		lin_no_data.setOnRefreshListerner(new NoInternetView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getSignDetail();
			}
		});

		iv_lastmonth.setOnClickListener(this);
		iv_nextmonth.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		lastDate = Calendar.getInstance();
		currentMonth = lastDate.get(Calendar.MONTH);
		currentYEAR = lastDate.get(Calendar.YEAR);
		tv_showtime.setText(sdf.format(lastDate.getTime()));
		attHistoryDetailAdapter = new AttHistoryDetailAdapter(this, lists);
		lv_data.setAdapter(attHistoryDetailAdapter);
		// lastDate must already be assigned here, because getSignDetail reads its year and month.
		getSignDetail();
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_lastmonth) {
			tv_showtime.setText(getMonth(-1));
			getSignDetail();
		} else if (id == R.id.iv_nextmonth) {
			// month is one-based while currentMonth is zero-based, so this blocks exactly when the
			// shown month is already the current one. With March as the current month,
			// currentMonth is 2: showing March gives month 3, and 2 < 3 blocks; showing February
			// gives month 2, 2 < 2 is false, and the view moves to March. The check applies only
			// when the shown year equals the current year.
			int month = lastDate.get(Calendar.MONTH) + 1;
			int year = lastDate.get(Calendar.YEAR);
			if (currentYEAR == year && currentMonth < month) {
				ToastUtil.showToast("考勤数据截止到当月");
				return;
			}
			tv_showtime.setText(getMonth(1));
			getSignDetail();
		} else if (id == R.id.ll_back) {
			finish();
		}
	}

	public String getMonth(int indext) {
		// Calendar.add carries across years, so January with -1 becomes December of the previous
		// year, and the returned label follows.
		lastDate.add(Calendar.MONTH, indext);
		return sdf.format(lastDate.getTime());
	}

	ApiCallBack<APIProtocolFrame<attHistoryDetail>> getSignCountAndInfoCallBack = new ApiCallBack<APIProtocolFrame<attHistoryDetail>>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Replaces the list with the retry view; the counters keep their previous values.
			lin_no_data.setVisibility(View.VISIBLE);
			lv_data.setVisibility(View.GONE);
		}

		@Override
		public void onProtocolSuccessData(
				APIProtocolFrame<attHistoryDetail> attendanceSetAPIProtocolFrame) {
			// The list is made visible before the null check, so a null retValue leaves the
			// previous month's rows and counters on screen.
			lin_no_data.setVisibility(View.GONE);
			lv_data.setVisibility(View.VISIBLE);
			attHistoryDetail historyDetail = attendanceSetAPIProtocolFrame
					.getRetValue();
			if (historyDetail == null) {
				return;
			}
			viewAddData(historyDetail);
			List<DailyData> list = historyDetail.getList();
			// Cleared first, so a null or empty server list shows an empty month rather than the
			// old rows.
			lists.clear();
			if (list != null && list.size() > 0) {
				lists.addAll(list);
			}
			attHistoryDetailAdapter.notifyDataSetChanged();

		}

		@Override
		public void onProtocolNoData(
				APIProtocolFrame<attHistoryDetail> attendanceSetAPIProtocolFrame) {
			// A no-data reply clears the list and sets all four counters to zero.
			ToastUtil.showToast(attendanceSetAPIProtocolFrame.getExtraData());
			lists.clear();
			attHistoryDetailAdapter.notifyDataSetChanged();
			tv_noSign.setText("0");
			tv_early.setText("0");
			tv_late.setText("0");
			tv_normal.setText("0");
		}

		@Override
		public void onProtocolErrorData(
				APIProtocolFrame<attHistoryDetail> attendanceSetAPIProtocolFrame) {
			// Only a toast; the list and counters stay as they were.
			ToastUtil.showToast(attendanceSetAPIProtocolFrame.getErrMessage());

		}
	};

	private void getSignDetail() {
		// Calendar.MONTH is zero-based, hence the +1. The month is padded to two digits, so 3 is
		// sent as "03" and 11 as "11". A new DialogLoadingView is made for each request.
		int month = lastDate.get(Calendar.MONTH) + 1;
		MobileApiManager.getSignDetail(ViewHistoryActivity.this,
				new DialogLoadingView(ViewHistoryActivity.this),
				getSignCountAndInfoCallBack,
				String.valueOf(loginInfo.getUserId()),
				String.valueOf(loginInfo.getCompanyId()),
				String.valueOf(lastDate.get(Calendar.YEAR)),
				month < 10 ? "0" + month : "" + month);
	}

	private void viewAddData(attHistoryDetail historyDetail) {
		tv_noSign.setText(String.valueOf(historyDetail.getLackCounts()));
		tv_early.setText(String.valueOf(historyDetail.getLeaveCounts()));
		tv_late.setText(String.valueOf(historyDetail.getLateCounts()));
		tv_normal.setText(String.valueOf(historyDetail.getNormalCounts()));
	}
}
