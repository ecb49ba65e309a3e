/*
 * Shows one news column's items in a pull-to-refresh list, loading them page by page through
 * NewsBisServiceImp and keeping page 1 in CacheUtils so it can be shown at once on the next visit.
 * initData registers a broadcast receiver, reads the session user and calls initViewContent. That
 * method either shows the cached page and refreshes it quietly, or loads with a loading dialog.
 * Each response goes to apiCallBack, which updates the shared list, the adapter, the cache and
 * which panel is visible. A pull-down raises pageNum to fetch older items, and a pull-up resets it
 * to 1.
 */
package cn.com.pellaro.newscenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.view.NoDataView;
import cn.com.pellaro.cbb.widget.view.NoInternetView;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.newscenter.R;
import cn.com.pellaro.newscenter.api.NewsBisServiceImp;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
import cn.com.pellaro.newscenter.utils.CacheUtils;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NewsMainListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener
{
    
    /**
     * Page sent with the next request. Page 1 is the first page; onRefresh raises it and
     * onLoadMore resets it. A failed request lowers it again, so a retry asks for the same page.
     */
    private int pageNum = 1;
    
    /**
     * A response with fewer than this many items means there is no older page, so pull-down is
     * turned off.
     */
    private final int PAGESIZE = 10;
    
    private String title;
    
    private TextView tv_title_text;
    
    private XListView lv_news;
    
    /**
     * The one list instance shared by the adapter, the cache writes and the receiver. It is only
     * changed in place, so notifyDataSetChanged is enough to redraw.
     */
    private List<NotifyContent> list = new ArrayList<NotifyContent>();
    
    private NewsMainAdapter adapter;
    
    private NoDataView v_no_info;
    
    /**
     * Column id taken from the intent (0 when absent). It keys the cache entry "notice_<vid>" and
     * is sent with every request.
     */
    private int vid;
    
    private String formType;
    
    private NoInternetView ll_no_net;
    
    private CacheUtils cacheUtils;
    
    private UserInfo userInfo;
    
    private UpdateReceiver receiver;
    
    /**
     * Passed unchanged to each setReadFlag call.
     */
    private String unreadNum;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_news_ac_news_main_list);
    }
    
    @Override
    public void parseBundle(Bundle bundle)
    {
        // Reads all values from the launching intent's extras, not from the bundle argument.
        title = getIntent().getStringExtra("title");
        vid = getIntent().getIntExtra("vid", 0);
        formType = getIntent().getStringExtra("formType");
        unreadNum = getIntent().getStringExtra("unreadnum");
    }
    
    @Override
    public void bindView(View view)
    {
        
        LinearLayout ll_back = (LinearLayout)this.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title_text = (TextView)this.findViewById(R.id.tv_title_text);
        tv_title_text.setText(title);
        v_no_info = (NoDataView)this.findViewById(R.id.v_no_info);
        lv_news = (XListView)this.findViewById(R.id.lv_news);
        lv_news.setOnItemClickListener(this);
        // 使xlistview可以上拉刷新
        lv_news.setXListViewListener(this);
        // The adapter wraps the same list object that the callbacks later clear and refill.
        adapter = new NewsMainAdapter(this, list);
        lv_news.setAdapter(adapter);
        // Pull-up (onLoadMore, which reloads page 1) is always on. Pull-down (onRefresh, which
        // loads an older page) is switched on and off by page size.
        lv_news.setPullLoadEnable(true);
        ll_no_net = (NoInternetView)this.findViewById(R.id.ll_no_net);
        ll_no_net.setOnRefreshListerner(new NoInternetView.OnRefreshListener()
        {
            
            @Override
            public void onRefresh()
            {
                // Retrying from the no-network panel reloads with a loading dialog and sends the
                // read flag again.
                doGetData(true);
                NewsBisServiceImp.setReadFlag(NewsMainListActivity.this, null, vid, userInfo.getUserId(),
                        userInfo.getCompanyId(), userInfo.getUserId(), userInfo.getUserName(), unreadNum, "News");
            }
        });
    }
    
    @Override
    public void initData()
    {
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired.
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter(CacheUtils.updateContent);
        registerReceiver(receiver, filter);
        cacheUtils = new CacheUtils();
        // userInfo must be set before initViewContent, because every request and read-flag call
        // reads the user id, company id and name from it.
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        initViewContent();
    }
    
    public void initViewContent()
    {
        // With a cache, the stored page appears at once and page 1 is then fetched without a
        // dialog; its response replaces the list. Without a cache, the fetch shows the loading
        // dialog.
        if (cacheUtils.hasContentCache(this, vid))
        {
            list.addAll(0, cacheUtils.getCacheContents(this, vid));
            adapter.notifyDataSetChanged();
            
            if (adapter.getCount() == 0)
            {
                v_no_info.setVisibility(View.VISIBLE);
            }
            else
            {
                v_no_info.setVisibility(View.GONE);
            }
            
            showItemPos(list.size() - 1);
            // For example, 7 cached items (fewer than 10) disable pull-down until a full page
            // arrives.
            if (list.size() < PAGESIZE)
            {
                lv_news.setPullRefreshEnable(false);
            }
            else
            {
                lv_news.setPullRefreshEnable(true);
            }
            doGetData(false);
        }
        else
        {
            doGetData(true);
        }
        NewsBisServiceImp.setReadFlag(this, null, vid, userInfo.getUserId(), userInfo.getCompanyId(),
                userInfo.getUserId(), userInfo.getUserName(), unreadNum, "News");
    }
    
    /***
     * 设置ListView item位置.
     * 
     * @param position int
     */
    private void showItemPos(int position)
    {
        // The argument is not used. Only on page 1 with items does it select position list.size(),
        // the bottom of the list. Loading an older page therefore does not jump the view.
        if (this.pageNum == 1 && list.size() > 0)
        {
            lv_news.setSelection(list.size());
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    
    /**
     * 检查数据.
     */
    private void checkData()
    {
        // Switches between the "no information" view and the list, depending on whether any items
        // are held.
        if (list == null || list.size() == 0)
        {
            v_no_info.setMessage(NewsMainListActivity.this.getResources().getString(R.string.cbb_news_noinformation));
            v_no_info.setEnabled(false);
            v_no_info.setVisibility(View.VISIBLE);
            lv_news.setVisibility(View.GONE);
        }
        else
        {
            lv_news.setVisibility(View.VISIBLE);
            v_no_info.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Row positions are one ahead of list indices, so the item is looked up at position - 1.
        NotifyContent content = list.get(position - 1);
        SharedPreferencesUtil.getPreferenceIntData(NewsMainListActivity.this, "notice_" + content.getVid(), -1);
        // The detail screen gets the whole item serialized as JSON under the extra "json".
        String json = JSON.toJSONString(content);
        Intent intent = new Intent(getBaseContext(), NewsDetailActivity.class);
        intent.putExtra("json", json);
        this.startActivity(intent);
    }
    
    @Override
    public void onRefresh()
    {
        // Pull-down asks for the next older page; its items are added above the current ones.
        this.pageNum++;
        doGetData(false);
    }
    
    /**
     * 加载当前栏目的新闻列表.
     * 
     * @param isAlert 是否显示加载对话框
     */
    private void doGetData(boolean isAlert)
    {
        v_no_info.setMessage(NewsMainListActivity.this.getResources().getString(R.string.cbb_news_load));
        v_no_info.setEnabled(false);
        DialogLoadingView loadingView = null;
        // When isAlert is false, loadingView stays null and no dialog is shown.
        if (isAlert)
        {
            loadingView = new DialogLoadingView(NewsMainListActivity.this);
        }
        NewsBisServiceImp.getAllContentIssues(this, loadingView, apiCallBack, vid, "", userInfo.getUserId(),
                userInfo.getCompanyId(), this.pageNum, PAGESIZE, userInfo.getUserId(), userInfo.getUserName());
    }
    
    @Override
    public void onLoadMore()
    {
        // Pull-up reloads the first page, which the success callback then uses to replace the
        // list.
        this.pageNum = 1;
        doGetData(false);
    }
    
    ApiCallBack<APIProtocolFrame<List<NotifyContent>>> apiCallBack = new ApiCallBack<APIProtocolFrame<List<NotifyContent>>>()
    {
        
        @Override
        public void onStart()
        {
        }
        
        @Override
        public void onCancelled()
        {
        }
        
        @Override
        public void onFailure(HttpException exception, String errorMessage)
        {
            ll_no_net.setVisibility(View.VISIBLE);
            lv_news.setVisibility(View.GONE);
            lv_news.stopRefresh();
            lv_news.stopLoadMore();
            // Undo the page step taken in onRefresh, so the next pull-down asks for the same page
            // again.
            if (pageNum > 1) pageNum--;
        }
        
        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<NotifyContent>> data)
        {
            ll_no_net.setVisibility(View.GONE);
            lv_news.setVisibility(View.VISIBLE);
            lv_news.stopRefresh();
            lv_news.stopLoadMore();
            lv_news.setRefreshTime(new Date().toLocaleString());
            List<NotifyContent> tempList = data.getRetValue();
            // The page is reversed and then inserted at index 0. For example, page 1 [a,b,c]
            // becomes [c,b,a]; page 2 [d,e,f] is added as [f,e,d] in front, giving [f,e,d,c,b,a].
            // Older pages therefore sit above newer ones.
            Collections.reverse(tempList);
            // Page 1 replaces everything shown. It is also cached already reversed, so
            // initViewContent can show it in display order.
            if (NewsMainListActivity.this.pageNum == 1)
            {
                list.clear();
                try
                {
                    cacheUtils.cacheContent(NewsMainListActivity.this, tempList, vid);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            list.addAll(0, tempList);
            adapter.notifyDataSetChanged();
            
            // The size of the page just received, not of the whole list, decides whether an older
            // page may still exist.
            if (tempList.size() < PAGESIZE)
            {
                lv_news.setPullRefreshEnable(false);
            }
            else
            {
                lv_news.setPullRefreshEnable(true);
            }
            showItemPos(list.size() - 1);
            checkData();
        }
        
        @Override
        public void onProtocolNoData(APIProtocolFrame<List<NotifyContent>> data)
        {
            ll_no_net.setVisibility(View.GONE);
            // Empty state and cache are changed only when nothing is shown. An empty older page
            // leaves the current list untouched.
            if (list.size() == 0)
            {
                v_no_info.setMessage(NewsMainListActivity.this.getResources().getString(R.string.cbb_news_noinformation));
                v_no_info.setEnabled(false);
                list.clear();
                LinearLayout ll_content = (LinearLayout)findViewById(R.id.ll_content);
                ll_content.setBackgroundColor(Color.WHITE);
                v_no_info.setVisibility(View.VISIBLE);
                lv_news.setVisibility(View.GONE);
                try
                {
                    // Storing an empty string makes hasContentCache return false. The next visit
                    // therefore loads with a dialog instead of using the cache.
                    cacheUtils.cacheContent(NewsMainListActivity.this, "", vid);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            lv_news.stopRefresh();
            lv_news.stopLoadMore();
            checkData();
        }
        
        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<NotifyContent>> data)
        {
            ToastUtil.showToast(data.getErrMessage());
            lv_news.stopRefresh();
            lv_news.stopLoadMore();
            // Same rollback as in onFailure, so a failed page request can be retried.
            if (pageNum > 1) pageNum--;
        }
    };
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.ll_back)
        {
            finish();
        }
        
    }
    
    private class UpdateReceiver extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // On the content-update broadcast, the list is rebuilt from this column's cache entry,
            // replacing what was shown.
            if (CacheUtils.updateContent.equals(action))
            {
                list.clear();
                list.addAll(0, cacheUtils.getCacheContents(NewsMainListActivity.this, vid));
                adapter.notifyDataSetChanged();
                
                if (adapter.getCount() == 0)
                {
                    v_no_info.setVisibility(View.VISIBLE);
                }
                else
                {
                    v_no_info.setVisibility(View.GONE);
                }
            }
        }
    }
    
}
