package cn.com.pellaro.mobilenewscbb.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.mobilenewscbb.R;
import cn.com.pellaro.mobilenewscbb_core.datatype.NewsDetail;

import java.util.List;

/**
 * 一期手机报中各条详情的列表；每行以 R.id.iv_icon 为键记下所属的期在列表中的位置
 */
public class DetailsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsDetail> details;
    private int parentPosition;

    public DetailsListAdapter(Context context, List<NewsDetail> details, int parentPosition) {
        this.mContext = context;
        this.details = details;
        this.parentPosition = parentPosition;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.cbb_mobilenews_item_news_detail, null);
        ((TextView) v.findViewById(R.id.tv_news_title)).setText(details.get(position).getTitle());
        v.setTag(R.id.iv_icon, parentPosition);
        return v;
    }
}
