/*
 * Binds a list of NotifyContent items to rows, choosing one of two layouts by whether the item has
 * a non-empty detail list. Rows with details host a nested NewsCornerListView backed by
 * DetailsListAdapter, and that list's item clicks come back to this adapter's onItemClick. Header
 * taps, nested item clicks and the detail layout all open NewsDetailActivity with the item
 * serialized as JSON under "json". Every call inflates a new view, so recycled views are never
 * reused.
 */
package cn.com.pellaro.mobilenewscbb.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.mobilenewscbb.R;
import cn.com.pellaro.mobilenewscbb.widget.NewsCornerListView;
import cn.com.pellaro.mobilenewscbb_core.datatype.NewsDetail;
import cn.com.pellaro.mobilenewscbb_core.datatype.NotifyContent;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NewsMainAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    private List<NotifyContent> list;
    private ImageLoadUtil imageLoadUtil;
    /**
     * Overwritten on each getView call, so it holds the details of whichever row was bound last.
     */
    private List<NewsDetail> details;

    public NewsMainAdapter(Context context, List<NotifyContent> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the NotifyContent at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final NotifyContent content = list.get(position);
        details = content.getDetail();

        View v = LayoutInflater.from(mContext).inflate(R.layout.cbb_mobilenews_item_news_periodical,null);
        if (details != null && details.size() > 0) {
            //带详情的
            v = LayoutInflater.from(mContext).inflate(R.layout.cbb_mobilenews_item_news_periodical,null);
            //标题图标
            ImageView iv_news =(ImageView)v.findViewById(R.id.iv_news);
            //标题
            TextView tv_new_title = (TextView) v.findViewById(R.id.tv_new_title);
            //跳转详情
            LinearLayout ll_top_news_detail = (LinearLayout) v.findViewById(R.id.ll_top_news_detail);
            // Tapping the header opens the detail screen for the whole item, passing only "json"
            // and no "position".
            ll_top_news_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String json = JSON.toJSONString(content);
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("json",json);
                    mContext.startActivity(intent);
                }
            });

            NewsCornerListView lv_news = (NewsCornerListView)v.findViewById(R.id.lv_news);
            // The outer position is handed to the nested adapter along with the item's details.
            DetailsListAdapter adapter = new DetailsListAdapter (mContext,details,position);
            lv_news.setAdapter(adapter);
            lv_news.setOnItemClickListener(this);

            // An icon is loaded only when its URL is non-empty. Otherwise the layout's own image
            // stays, and cbb_news_back is the placeholder while a load is in progress.
            if (content.getTitleIcon().length() > 0) {
                ImageLoadUtil.getSingleTon().disPlay(content.getTitleIcon(), iv_news, R.mipmap.cbb_news_back);
            }
            tv_new_title.setText(content.getTitle());
            TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
            // A date that cannot be parsed or formatted is only printed, and the row still shows
            // without a date.
            try {
                tv_date.setText(DateUtil.getDialogTimeFormat(DateUtil.getDate(content.getUpdatedDatetime())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The last row shows a bottom spacer and the first hides its top spacer. With a single
            // item, both apply to the same row.
            if (position == list.size()-1){
                //  遍历到最后一个的时候，底部留出间距
                v.findViewById(R.id.v_botom_margin).setVisibility(View.VISIBLE);
            }
            if (position == 0){
                v.findViewById(R.id.v_top_margin).setVisibility(View.GONE);
            }

        } else {
            //不带详情的
            v = LayoutInflater.from(mContext).inflate(R.layout.cbb_mobilenews_item_news_periodical_other,null);
            TextView tv_news_title = (TextView) v.findViewById(R.id.tv_news_title);
            ImageView iv_news =(ImageView)v.findViewById(R.id.iv_news);
            TextView tv_md_date = (TextView) v.findViewById(R.id.tv_md_date);
            TextView tv_news_content = (TextView) v.findViewById(R.id.tv_news_content);


            if (content.getTitleIcon().length() > 0) {
                ImageLoadUtil.getSingleTon().disPlay(content.getTitleIcon(), iv_news, R.mipmap.cbb_news_back);
            }
            tv_news_title.setText(content.getTitle());
            // Embedded images are removed from the HTML before the rest is rendered as styled text
            // by Html.fromHtml.
            Document dc = Jsoup.parse(content.getContent());
            Elements imgstr = dc.select("img");
            if (imgstr != null) {
                imgstr.remove();
            }
            tv_news_content.setText(Html.fromHtml(dc.html()));

            TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
            try {
                tv_date.setText(DateUtil.getDialogTimeFormat(DateUtil.getDate(content.getUpdatedDatetime())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (position == list.size()-1){
                //  遍历到最后一个的时候，底部留出间距
                v.findViewById(R.id.v_botom_margin).setVisibility(View.VISIBLE);
            }
            if (position == 0){
                v.findViewById(R.id.v_top_margin).setVisibility(View.GONE);
            }
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked nested row carries an Integer tag under R.id.iv_icon, which is used as the
        // index into this adapter's list to find the parent item.
        Integer integer = (Integer) view.getTag(R.id.iv_icon);
        NotifyContent content = list.get(integer);
        SharedPreferencesUtil.getPreferenceIntData(mContext, "notice_" + content.getVid(), -1);
        String json = JSON.toJSONString(content);
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        // Here position is the index within the nested list, not the outer row.
        intent.putExtra("position",position);
        intent.putExtra("json", json);
        mContext.startActivity(intent);

    }
}
