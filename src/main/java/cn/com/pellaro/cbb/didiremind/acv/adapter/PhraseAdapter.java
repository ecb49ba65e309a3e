/*
 * Lists Phrase entries as single-line rows and marks one of them as selected by position. setIndex
 * stores the selected position and setData swaps the list; neither redraws, so callers refresh the
 * list afterwards. The selected row gets a highlighted background, a checked icon and black text.
 * Every other row gets the normal background, an unchecked icon and grey text.
 */
package cn.com.pellaro.cbb.didiremind.acv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Phrase;

import java.util.List;

public class PhraseAdapter extends BaseAdapter{
	private Context mContext;
	private List<Phrase> data;
	/**
	 * -1 matches no position, so no row is highlighted until setIndex is called.
	 */
	private int index = -1;
	
	public PhraseAdapter(Context context,List<Phrase> data){
		this.mContext = context;
		this.data = data;
	}
	
	public void setData(List<Phrase> data){
		this.data = data;
	}
	
	/**
	 * 设置选中项的位置
	 * @param index
	 */
	public void setIndex(int index){
		this.index = index;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(null == convertview){
			viewHolder = new ViewHolder();
			convertview = (LayoutInflater.from(mContext).inflate(R.layout.cbb_didi_item_text_single, null));
			viewHolder.ll_phrase = (LinearLayout) convertview.findViewById(R.id.ll_phrase);
			viewHolder.tv_sms = (TextView) convertview.findViewById(R.id.tv_sms);
			viewHolder.iv_sms_app = (ImageView) convertview.findViewById(R.id.iv_sms_app);
			// The holder goes under a keyed tag because the plain tag is overwritten with the
			// row's Phrase at the end of getView.
			convertview.setTag(R.string.cbb_didi_data_key, viewHolder);
		}else{
			viewHolder = (ViewHolder) convertview.getTag(R.string.cbb_didi_data_key);
		}
		
		final Phrase phrase = data.get(position);
		viewHolder.tv_sms.setText(phrase.getContent());
		// The phrase's vox name is kept as the text view's tag, separate from the text shown.
		viewHolder.tv_sms.setTag(phrase.getVoxName());
		
		// Both branches set background, icon and text colour, so a recycled row never keeps the
		// selected look by mistake.
		if(index == position){
			viewHolder.ll_phrase.setBackgroundResource(R.drawable.cbb_didi_sel_sms_item_bg_click_blue2grey);
			viewHolder.iv_sms_app.setImageResource(R.drawable.sdk_base_ic_check_checked);
			viewHolder.tv_sms.setTextColor(mContext.getResources().getColor(R.color.sdk_base_text_black));
		}else{
			viewHolder.ll_phrase.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
			viewHolder.iv_sms_app.setImageResource(R.drawable.sdk_base_ic_check_normal);
			viewHolder.tv_sms.setTextColor(mContext.getResources().getColor(R.color.sdk_base_text_grey));
		}
		// Exposes the bound Phrase through the row view's plain tag.
		convertview.setTag(phrase);
		
		return convertview;
	}
	
	private class ViewHolder{
		LinearLayout ll_phrase;
		TextView tv_sms;
		ImageView iv_sms_app;
	}

}
