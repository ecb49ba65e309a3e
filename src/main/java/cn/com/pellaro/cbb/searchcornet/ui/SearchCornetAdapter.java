package cn.com.pellaro.cbb.searchcornet.ui;

import android.widget.TextView;

/**
 * 单位搜索结果列表的条目
 */
public class SearchCornetAdapter {

	public static class ViewHolder {
		TextView tv_item1;// 单位名称
		TextView tv_item2;// 单位编码与城市
	}
}
