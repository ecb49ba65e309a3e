/*
 * Adapter that renders NotifyContent rows for NewsDefaultListActivity. Each row shows the item's
 * title, content text and icon, with the date hidden. Tapping any row opens H5WebViewActivity with
 * the adapter-wide newsURL and title, not data from the tapped item.
 */
package cn.com.pellaro.newscenter.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.newscenter.R;
import cn.com.pellaro.newscenter.api.NewsBisServiceImp;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

import java.util.List;

/**
 * 新闻列表适配器
 *
 */
public class NewsDefaultListAdapter extends BaseAdapter {
    private List<NotifyContent> list;
    private Context mContext;
    private ImageLoadUtil imageLoadUtil;
    private String newsURL;
    private String title;

    public NewsDefaultListAdapter(Context mContext,
                                  List<NotifyContent> list, String newsURL, String title) {
        this.mContext = mContext;
        this.list = list;
        this.newsURL = newsURL;
        this.title = title;
    }

    @Override
    public int getCount() {
        // The list must be non-null. The activity always passes a list, which may be empty.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the NotifyContent at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifyContent vo = list.get(position);
        // A new row is inflated on every call and convertView is ignored. With a null parent, the
        // layout params of the row's root are not applied.
        convertView = LayoutInflater
                .from(mContext)
                .inflate(
                        R.layout.cbb_news_item_news_periodical_other,
                        null);
        convertView.setOnClickListener(newsOnClickListener);
        TextView tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
        ImageView iv_news = (ImageView) convertView.findViewById(R.id.iv_news);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        // The date view stays hidden in every row.
        tv_date.setVisibility(View.GONE);
        TextView tv_news_content = (TextView) convertView.findViewById(R.id.tv_news_content);

        tv_news_title.setText(vo.getTitle());
        tv_news_content.setText(vo.getContent());

        // The icon URL is built from the item's titleIcon through getInitNewsUrl, the same helper
        // used for the click target below.
        String url = NewsBisServiceImp.getInitNewsUrl(vo.getTitleIcon());
        imageLoadUtil.getSingleTon().disPlay(url,
                iv_news, R.mipmap.cbb_news_back);
        return convertView;
    }


    /**
     * One listener is shared by all rows, so every tap opens the same URL and title.
     */
    View.OnClickListener newsOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            String url = NewsBisServiceImp.getInitNewsUrl(newsURL);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            mContext.startActivity(intent);
        }
    };
}
