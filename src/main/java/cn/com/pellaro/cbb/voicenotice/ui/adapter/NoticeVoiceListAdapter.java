/*
 * Adapts a list of CallInfo records into rows of the voice notice list, each showing send state,
 * content, date, receiver names and, for several receivers, a count and a coloured group icon. A
 * null list is replaced with an empty one, so getCount and getView never see null. Rows reuse
 * their views through a ViewHolder kept in the view's tag.
 */
package cn.com.pellaro.cbb.voicenotice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.voicenotice.R;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.vsnotice.basic.datatype.CallInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeVoiceListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the adapter shows whatever the caller's list contains when it next
	 * redraws.
	 */
	private List<CallInfo> listItem;

	public NoticeVoiceListAdapter(Context context,
			List<CallInfo> list) {
		if (list == null) {
			listItem = new ArrayList<CallInfo>();
		} else {
			listItem = list;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cbb_tzt_item_ac_notice_voice_list, null);
			holder = new ViewHolder();
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_receiver = (TextView) convertView.findViewById(R.id.tv_receiver);
			holder.tv_counts = (TextView) convertView.findViewById(R.id.tv_counts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CallInfo callInfo = listItem.get(position);
		// State 0 uses the theme colour, 1 green, and every other value grey; the label text comes
		// from getSendState.
		if (callInfo.getSendState() == 0) {
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.sdk_base_text_theme));
		} else if (callInfo.getSendState() == 1) {
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.sdk_base_text_green));
		} else {
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.sdk_base_text_grey));
		}
		holder.tv_status.setText(getSendState(callInfo.getSendState()));
		// A single receiver, or zero, hides the count and always uses the green single icon;
		// larger groups get a colour chosen by row position.
		if (callInfo.getUserNum() <= 1) {
			holder.tv_counts.setVisibility(View.GONE);
			holder.iv_icon.setImageResource(R.drawable.cbb_tzt_icon_single_green);
		} else {
			holder.tv_counts.setVisibility(View.VISIBLE);
			holder.iv_icon.setImageResource(doGetIcon(position));
		}
		holder.tv_date.setText(DateUtil.getQyFormateDate("yyyyMMdd HH:mm:ss", callInfo.getSendTime()));
		holder.tv_content.setText(callInfo.getCallContent().trim());
		// Full-width commas between receiver names are replaced with the enumeration mark for
		// display.
		String receiverStr = callInfo.getUserNames().replace("，", "、");
		holder.tv_receiver.setText(receiverStr);
		holder.tv_counts.setText("(" + callInfo.getUserNum() + context.getResources().getString(R.string.cbb_tzt_person));
		return convertView;
	}
	
	/**
	 * Colours cycle every three rows: blue, yellow, pink. Position 4 recurses on 4 % 3 = 1 and
	 * gives yellow; 0 and negative positions give blue.
	 */
	private int doGetIcon(int position){
		int imageResource=R.drawable.cbb_tzt_icon_group_blue;
		if(position<= 0){
			imageResource=R.drawable.cbb_tzt_icon_group_blue;
		}else if(position==1){
			imageResource=R.drawable.cbb_tzt_icon_group_yellow;
		}else if(position==2){
			imageResource= R.drawable.cbb_tzt_icon_group_pink;
		}else{
			imageResource = doGetIcon(position%3);
		}
		return imageResource;
	}

	private class ViewHolder {
		TextView tv_status, tv_date, tv_receiver, tv_content,tv_counts;
		ImageView iv_icon;
	}

	/**
	 * Maps states 0 to 3 to their string resources; any other value gives an empty label.
	 */
	private String getSendState(int sendState) {
		String state = "";
		if (sendState == 0) {
			state = context.getResources().getString(R.string.cbb_tzt_dai_send);
		} else if (sendState == 1) {
			state = context.getResources().getString(R.string.cbb_tzt_now_send);
		} else if (sendState == 2) {
			state = context.getResources().getString(R.string.cbb_tzt_yi_send);
		} else if (sendState == 3) {
			state = context.getResources().getString(R.string.cbb_tzt_yi_quxiao);
		}
		return state;
	}
}
