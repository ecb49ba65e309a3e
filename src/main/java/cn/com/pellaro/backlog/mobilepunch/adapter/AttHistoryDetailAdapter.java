/*
 * Builds one row per DailyData: the day of the month with its weekday, then a morning (on) section
 * and an afternoon (off) section filled by parallel rules. Each section picks one of three layouts
 * from its state code. 6 shows a dash, 5 shows only the tv_am_no or tv_off_no view, and every
 * other code shows the punch time from getHTime, a label from getOnAttStateString and a memo icon
 * when a memo exists. Each branch sets the visibility of every view in its section, so a recycled
 * row keeps no stale visibility from its earlier item. The memo icons share one listener, which
 * reads the row's DailyData from the icon's tag and opens a dialog through ShowDialogManage.
 */
package cn.com.pellaro.backlog.mobilepunch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.backlog.mobilepunch.R;
import cn.com.pellaro.backlog.mobilepunch.datatype.DailyData;
import cn.com.pellaro.backlog.mobilepunch.view.ShowDialogManage;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
*考勤统计每日明细列表
*/
public class AttHistoryDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so the caller's changes to the list show up after
	 * notifyDataSetChanged.
	 */
	private List<DailyData> lists;
	/**
	 * Input format of onTime and offTime; getHTime reformats values from it into hTime output.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Input format of recordTime; on a parse failure tv_sun keeps whatever text the view already
	 * had.
	 */
	private SimpleDateFormat ymdDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat yTime = new SimpleDateFormat("MM月dd日");
	private SimpleDateFormat dTime = new SimpleDateFormat("dd日");
	private SimpleDateFormat hTime = new SimpleDateFormat("HH:mm");
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so the array must start on Sunday.
	 */
	private String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public AttHistoryDetailAdapter(Context context, List<DailyData> lists) {
		this.mContext = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Viewholder viewholder;
		// Views are looked up once per inflated row and cached in its tag; recycled rows reuse the
		// cached Viewholder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cbb_punch_item_atthistory, null);
			viewholder = new Viewholder();
			viewholder.tv_sun = (TextView) convertView.findViewById(R.id.tv_sun);
			viewholder.tv_late = (TextView) convertView
					.findViewById(R.id.tv_late);
			viewholder.tv_onAttState = (TextView) convertView
					.findViewById(R.id.tv_onAttState);
			viewholder.tv_offAttState = (TextView) convertView
					.findViewById(R.id.tv_offAttState);
			viewholder.tv_early = (TextView) convertView
					.findViewById(R.id.tv_early);
			viewholder.tv_am_no = (TextView) convertView
					.findViewById(R.id.tv_am_no);
			viewholder.tv_off_no = (TextView) convertView
					.findViewById(R.id.tv_off_no);
			viewholder.iv_onMemo = (ImageView) convertView
					.findViewById(R.id.iv_onMemo);
			viewholder.iv_offMemo = (ImageView) convertView
					.findViewById(R.id.iv_offMemo);

			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		DailyData dailyData = lists.get(position);
		String recordTime = dailyData.getRecordTime();
		try {
			// Only a leading yyyy-MM-dd is needed, because SimpleDateFormat.parse(String) may stop
			// before the end of the text.
			Date ymdDate = ymdDateFormat.parse(recordTime);
			viewholder.tv_sun.setText(dTime.format(ymdDate) + "("
					+ DateToWeek(ymdDate) + ")");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//上午
		int onAttState = dailyData.getOnAttState();
		// State 6 puts a dash in the time view and hides the label, the memo icon and tv_am_no.
		if (onAttState == 6) {
			viewholder.tv_late.setText("—");
			viewholder.tv_late.setVisibility(View.VISIBLE);
			viewholder.tv_onAttState.setVisibility(View.GONE);
			viewholder.iv_onMemo.setVisibility(View.GONE);
			viewholder.tv_am_no.setVisibility(View.GONE);
		}else if(onAttState == 5){
			viewholder.tv_am_no.setVisibility(View.VISIBLE);
			viewholder.tv_late.setVisibility(View.GONE);
			viewholder.tv_onAttState.setVisibility(View.GONE);
			viewholder.iv_onMemo.setVisibility(View.GONE);
		}else{
			// Any other state starts with the time, label and memo icon visible; each is then
			// filled or hidden below.
			viewholder.tv_am_no.setVisibility(View.GONE);
			viewholder.tv_late.setVisibility(View.VISIBLE);
			viewholder.tv_onAttState.setVisibility(View.VISIBLE);
			viewholder.iv_onMemo.setVisibility(View.VISIBLE);
			Integer onOutOfRange = dailyData.getOnOutOfRange(); 
			// Out-of-range 0 with state 2 gives "(迟到)". Out-of-range 1 with state 1 gives "外勤",
			// and out-of-range 1 with state 3 gives "外勤-早退". In range with state 1 gives an empty
			// label, which hides the view.
			String onAttStateString = getOnAttStateString(onOutOfRange, onAttState);

			if (StringUtils.isNullOrEmpty(onAttStateString)) {
				viewholder.tv_onAttState.setVisibility(View.GONE);
			} else {
				viewholder.tv_onAttState.setText(onAttStateString);
			}
			// An unparseable on time empties the text but keeps tv_late visible, while the
			// afternoon branch hides tv_early in the same case.
			String amOn = getHTime(dailyData.getOnTime());
			if (StringUtils.isNullOrEmpty(amOn)) {
				viewholder.tv_late.setText("");
			} else {
				viewholder.tv_late.setText(amOn);
			}
			String onMemo = dailyData.getOnMemo();
			if (StringUtils.isNullOrEmpty(onMemo)) {
				viewholder.iv_onMemo.setVisibility(View.GONE);
			} else {
				viewholder.iv_onMemo.setVisibility(View.VISIBLE);
				// The tag lets the shared onClickListener find this row's data.
				viewholder.iv_onMemo.setTag(dailyData);
				viewholder.iv_onMemo.setOnClickListener(onClickListener);
			}
		}

		// 下午
		int offAttState = dailyData.getOffAttState();
		if(offAttState == 6){
			viewholder.tv_early.setText("—");
			viewholder.tv_early.setVisibility(View.VISIBLE);
			viewholder.tv_offAttState.setVisibility(View.GONE);
			viewholder.iv_offMemo.setVisibility(View.GONE);
			viewholder.tv_off_no.setVisibility(View.GONE);
		}else if(offAttState == 5){
			viewholder.tv_off_no.setVisibility(View.VISIBLE);
			viewholder.tv_early.setVisibility(View.GONE);
			viewholder.tv_offAttState.setVisibility(View.GONE);
			viewholder.iv_offMemo.setVisibility(View.GONE);
		}else{
			viewholder.tv_off_no.setVisibility(View.GONE);
			viewholder.tv_early.setVisibility(View.VISIBLE);
			viewholder.tv_offAttState.setVisibility(View.VISIBLE);
			viewholder.iv_offMemo.setVisibility(View.VISIBLE);
			Integer OffOutOfRange = dailyData.getOffOutOfRange(); 
			String onAttStateString = getOnAttStateString(OffOutOfRange, offAttState);
			
			if(StringUtils.isNullOrEmpty(onAttStateString)){
				viewholder.tv_offAttState.setVisibility(View.GONE);
			}else{
				viewholder.tv_offAttState.setText(onAttStateString);
			}
			String offTime = getHTime(dailyData.getOffTime());
			if (StringUtils.isNullOrEmpty(offTime)) {
				// A missing or unparseable off time hides the time view entirely.
				viewholder.tv_early.setVisibility(View.GONE);
			} else {
				viewholder.tv_early.setText(offTime);
				viewholder.tv_early.setVisibility(View.VISIBLE);
			}
			String offMemo = dailyData.getOffMemo();
			if (StringUtils.isNullOrEmpty(offMemo)) {
				viewholder.iv_offMemo.setVisibility(View.GONE);
			} else {
				viewholder.iv_offMemo.setVisibility(View.VISIBLE);
				viewholder.iv_offMemo.setTag(dailyData);
				viewholder.iv_offMemo.setOnClickListener(onClickListener);
			}
		}
		
		
		return convertView;
	}

	/**
	 * Shared by every memo icon. The view id separates the morning icon from the afternoon one,
	 * and any id other than iv_onMemo takes the afternoon path.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			DailyData dailyData = (DailyData) v.getTag();
			String memo = "";
			String position = "";
			String time = "";
			String biaoti = "";
			if (v.getId() == R.id.iv_onMemo) {
				time = dailyData.getOnTime();
				memo = dailyData.getOnMemo();
				position = dailyData.getOnPosition();
				// Out-of-range 1 picks the field-work title even when the state is late or early;
				// if neither test matches, the title stays empty.
				if (1 == dailyData.getOnOutOfRange()) {
					biaoti = "外勤备注";
				} else if (2 == dailyData.getOnAttState()) {
					biaoti = "迟到备注";
				}
			} else {
				time = dailyData.getOffTime();
				memo = dailyData.getOffMemo();
				position = dailyData.getOffPosition();
				if (1 == dailyData.getOffOutOfRange()) {
					biaoti = "外勤备注";
				} else if (3 == dailyData.getOffAttState()) {
					biaoti = "早退备注";
				}
			}
			TLog.e("slj", "ailyData.getOnAttState()"+dailyData.getOnAttState()+"dailyData.getOffAttState()"+dailyData.getOffAttState());
			
			// The time is shortened to HH:mm by getHTime before it is shown.
			ShowDialogManage.getShowDialogManage().showDialogBeizhu(
					mContext, biaoti, getHTime(time), position, memo, null, false);
		}
	};

	/**
	 * Adds the out-of-range flag to the base label. In range, labels for states other than 1, 5
	 * and 6 are wrapped in parentheses. Out of range, state 1 becomes "外勤" alone, and other states
	 * get the "外勤-" prefix.
	 */
	private String getOnAttStateString(int onOutOfRange, int onAttState) {
		String onAttStateString = getOnAttStateString(onAttState);
		if (onOutOfRange == 0) {
			if(onAttState != 1 && onAttState != 5 && onAttState != 6){
				onAttStateString = "(" + onAttStateString + ")";
			}
		} else {
			if (onAttState == 1) {
				onAttStateString = "外勤";
			} else {
				onAttStateString = "外勤-" + onAttStateString;
			}
		}

		return onAttStateString;
	}

	/**
	 * Maps state codes to labels: 2, 3, 5 and 7 have text, while 1, 6 and any unlisted code give
	 * an empty string.
	 */
	private String getOnAttStateString(int onAttState) {
		String onAttStateString = "";
		if (onAttState == 2) {
			onAttStateString = "迟到";
		} else if (onAttState == 3) {
			onAttStateString = "早退";
		} else if (onAttState == 5) {
			onAttStateString = "缺卡";
		} else if (onAttState == 6) {
			onAttStateString = "";
		} else if (onAttState == 7) {
			onAttStateString = "加班";
		}
		return onAttStateString;

	}

	/**
	 * Turns a full timestamp into hours and minutes, so a time part of 08:57:03 becomes "08:57".
	 * On a parse failure it returns the empty string, which callers treat as no time.
	 */
	private String getHTime(String onAttTime) {
		String onTime = "";
		try {
			Date onDate = simpleDateFormat.parse(onAttTime);
			onTime = hTime.format(onDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return onTime;
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Sunday maps to WEEK[0], "周日".
	 */
	public String DateToWeek(Date datetime) {
		Calendar cal = Calendar.getInstance(); // 获得一个日历
		cal.setTime(datetime);
		int weekIndex = cal.get(Calendar.DAY_OF_WEEK);
		return WEEK[weekIndex - 1];
	}

	/**
	 * Cache of one row's views, stored as the row view's tag.
	 */
	public class Viewholder {
		public TextView tv_sun; //几号
		public TextView tv_late; //上班打卡时间
		public TextView tv_onAttState;
		public TextView tv_offAttState;
		public TextView tv_early;
		public TextView tv_am_no;
		public TextView tv_off_no;
		public ImageView iv_onMemo;
		public ImageView iv_offMemo;
	}
}
