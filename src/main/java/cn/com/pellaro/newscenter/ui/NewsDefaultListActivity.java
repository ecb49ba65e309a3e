/*
 * Shows one news item passed by intent in a list that never pages or refreshes. parseBundle reads
 * the title, the item JSON and the news URL, and builds the list. bindView then gives the list,
 * URL and title to NewsDefaultListAdapter. This relies on parseBundle running before bindView,
 * since the adapter is created with the list built there.
 */
package cn.com.pellaro.newscenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.newscenter.R;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表页
 *
 */
public class NewsDefaultListActivity extends BaseActivity implements
        View.OnClickListener {
    private List<NotifyContent> list;
    private String newsURL;
    private String title;
    private LinearLayout ll_back;
    private TextView tv_title_text;
    private XListView lv_news;
    private NewsDefaultListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_news_ac_news_main_list);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // All three values come from the launching intent's string extras; none of them is checked
        // for null.
        title = getIntent().getStringExtra("title");
        String news = getIntent().getStringExtra("news");
        newsURL = getIntent().getStringExtra("newsUrl");
        getNotifyContentList(news);
    }

    @Override
    public void bindView(View view) {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText(title); //栏目标题
        lv_news = (XListView) findViewById(R.id.lv_news);
        // Both pull gestures are off because the list is fixed by the intent and has nothing to
        // load.
        lv_news.setPullLoadEnable(false);
        lv_news.setPullRefreshEnable(false);
        adapter = new NewsDefaultListAdapter(this, list, newsURL, title);
        lv_news.setAdapter(adapter);

    }


    @Override
    public void initData() {

    }

    /**
     * Always returns a new non-null list. Missing or empty JSON gives zero rows, and any other
     * string gives exactly one parsed item.
     */
    private List<NotifyContent> getNotifyContentList(String news) {
        list = new ArrayList<NotifyContent>();
        if (!StringUtils.isNullOrEmpty(news)) {
            NotifyContent notifyContent = JSON.parseObject(news, NotifyContent.class);
            list.add(notifyContent);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }


}
