/*
 * Builds punch-record rows from a list of AttendanceState. Each row shows the punch time taken
 * from createTime, the position, the planned on or off time supplied through setTime, an area icon
 * chosen by outOfRange, and a state icon for states 2 and 3. The memo and refresh text views both
 * carry the row's AttendanceState as tag and use the listener passed to the constructor, so the
 * caller tells them apart by view id and reads the record from the tag. setTime must be called
 * before rows are built for the planned time to appear; rows built earlier only change when they
 * are rebuilt.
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
import cn.com.pellaro.backlog.mobilepunch.datatype.AttendanceState;
import cn.com.pellaro.sdk.core.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 功能 打卡记录
 */
public class AttendanceAdapter extends BaseAdapter {
	private Context mContext;
	private List<AttendanceState> attendanceState;
	/**
	 * Planned times stored by setTime; while null or empty, the planned-time text is left unset.
	 */
	private String onTime;
	private String offTime;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat saveSimpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private OnClickListener onClick;

	public AttendanceAdapter(Context mContext,
			List<AttendanceState> attendanceState,
			OnClickListener onClickListener) {
		this.mContext = mContext;
		this.attendanceState = attendanceState;
		this.onClick = onClickListener;

	}

	@Override
	public int getCount() {
		return attendanceState.size();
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
	public View getView(int position, View arg1, ViewGroup parent) {

		// A fresh view is inflated on every call instead of reusing the recycled one, so nothing
		// carries over between rows.
		View inflate = LayoutInflater.from(mContext).inflate(
				R.layout.cbb_punch_ac_item_attendance, null);
		AttendanceState attState = attendanceState.get(position);

		ImageView ivAttState = (ImageView) inflate
				.findViewById(R.id.iv_att_state);
		TextView tvSetTime = (TextView) inflate.findViewById(R.id.tv_setTime);
		ImageView ivOutofrange = (ImageView) inflate
				.findViewById(R.id.iv_outofrange);
		ImageView ivAttre = (ImageView) inflate.findViewById(R.id.iv_attState);
		TextView tvRefresh = (TextView) inflate.findViewById(R.id.tv_refresh);
		TextView tvShowBeizhu = (TextView) inflate
				.findViewById(R.id.tv_show_beizhu);
		TextView tvAttPosition = (TextView) inflate
				.findViewById(R.id.tv_att_position);
		TextView tvAttTime = (TextView) inflate
				.findViewById(R.id.tv_att_time_state);

		tvShowBeizhu.setTag(attState);
		tvRefresh.setTag(attState);

		tvShowBeizhu.setOnClickListener(onClick);
		tvRefresh.setOnClickListener(onClick);

		String attTime = getAttTime(attState);
		tvAttTime.setText("打卡时间 "+attTime);
		tvAttPosition.setText(attState.getPosition());
		Integer outOfRange = attState.getOutOfRange();
		// Type 10 shows the planned on time; every other type shows the planned off time.
		if (attState.getAttType() == 10) {
			if (!StringUtils.isNullOrEmpty(onTime)) {
				tvSetTime.setText(" (计划上班时间 " + onTime + ")");
			}
		} else {
			if (!StringUtils.isNullOrEmpty(offTime)) {
				tvSetTime.setText(" (计划下班时间 " + offTime + ")");
			}
		}
		// Zero picks one area icon, and any other value picks the other.
		if (outOfRange == 0) {
			ivOutofrange.setImageResource(R.mipmap.cbb_punch_ic_sign_kaoqinquyu);
		} else {
			ivOutofrange
					.setImageResource(R.mipmap.cbb_punch_ic_sign_waiqinquyu);
		}

		int imgRes = 0;
		int attState2 = attState.getAttState();
		// State 1 hides the icon, while states 2 and 3 each choose their own image.
		if (1 == attState2) {
			ivAttre.setVisibility(View.GONE);
		} else if (2 == attState2) {
			imgRes = R.mipmap.cbb_punch_ic_sign_chidao;
		} else if (3 == attState2) {
			imgRes = R.mipmap.cbb_punch_ic_sign_zaotui;
		}
		ivAttre.setImageResource(imgRes);
		String memo = attState.getMemo();
		// An empty memo hides the memo button; otherwise it keeps the visibility the layout gives
		// it.
		if (StringUtils.isNullOrEmpty(memo)) {
			tvShowBeizhu.setVisibility(View.GONE);
		}
		tvRefresh.setTag(attState);
		tvRefresh.setOnClickListener(onClick);
		return inflate;
	}

	/**
	 * Reformats createTime from a full timestamp to HH:mm. On a parse failure it returns the empty
	 * string, so the row reads "打卡时间 " with no time.
	 */
	private String getAttTime(AttendanceState attState) {
		String tempTime = "";
		String createTime = attState.getCreateTime();
		try {
			tempTime = simpleDateFormat.format(saveSimpleDateFormat
					.parse(createTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tempTime;
	}

	/**
	 * Only stores the two values; the adapter is not notified here, so the caller must refresh the
	 * list itself.
	 */
	public void setTime(String onTime, String offTime) {
		this.onTime = onTime;
		this.offTime = offTime;
	}
}
