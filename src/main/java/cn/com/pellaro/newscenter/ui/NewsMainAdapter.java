package cn.com.pellaro.newscenter.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.newscenter.R;
import cn.com.pellaro.newscenter.api.NewsBisServiceImp;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import java.util.List;

/**
 * 栏目新闻列表适配器：标题、图标、时间与去掉图片的正文
 */
public class NewsMainAdapter extends BaseAdapter {
    private Context mContext;
    private List<NotifyContent> list;

    public NewsMainAdapter(Context context, List<NotifyContent> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifyContent content = list.get(position);
        View v = LayoutInflater.from(mContext).inflate(R.layout.cbb_news_item_news_periodical_other, null);
        ((TextView) v.findViewById(R.id.tv_news_title)).setText(content.getTitle());
        ((TextView) v.findViewById(R.id.tv_news_content)).setText(Html.fromHtml(content.getContent().replaceAll("<img.*?>", "")));
        TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
        try {
            tv_date.setText(DateUtil.getDialogTimeFormat(DateUtil.getDate(content.getUpdatedDatetime())));
        } catch (Exception e) {
            tv_date.setText("");
        }
        if (content.getTitleIcon().length() > 0) {
            ImageLoadUtil.getSingleTon().disPlay(NewsBisServiceImp.getInitNewsUrl(content.getTitleIcon()),
                    (ImageView) v.findViewById(R.id.iv_news), R.mipmap.cbb_news_back);
        }
        return v;
    }
}
