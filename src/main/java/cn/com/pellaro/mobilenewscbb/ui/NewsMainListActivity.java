/*
 * Shows a paged list of notices for the section id passed in the launching intent. It first fills
 * the list from a per-section cache, then fetches from the service through one shared callback.
 * Pull-down moves to the next page and puts that batch above the current rows, while load-more
 * resets to page 1 and replaces both the list and the cache. The callback reads pageNum when the
 * response arrives, so paging state, the list and the empty and no-network views are shared across
 * callbacks. A receiver registered in initData reloads rows from the cache and is unregistered in
 * onDestroy, and initData relies on the adapter and views created in bindView.
 */
package cn.com.pellaro.mobilenewscbb.ui;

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
import cn.com.pellaro.mobilenewscbb.R;
import cn.com.pellaro.mobilenewscbb_core.api.NewsBisServiceImp;
import cn.com.pellaro.mobilenewscbb_core.datatype.NotifyContent;
import cn.com.pellaro.mobilenewscbb_core.utils.CacheUtils;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 功能描述:[移动通讯]通讯Activity
 */
public class NewsMainListActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener,View.OnClickListener{

    private XListView lv_news;//咨询列表
    private NewsMainAdapter  adapter;//适配器
    private String title;//标题
    /**
     * Starts at 1. onRefresh increments it before a request, onLoadMore resets it to 1, and the
     * failure handlers roll an increment back.
     */
    private int pageNum = 1;//页、现在第几页
    private final int PAGESIZE = 10;//每页显示的数据
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<NotifyContent> list = new ArrayList<NotifyContent>();//数据源
    private NoDataView v_no_info;//没有数据
    private TextView tv_title_text;//标题
    private int vid;//版块id
    private UserInfo userInfo;//从session中获取的用户信息
    private UpdateReceiver receiver;//广播接收者
    private CacheUtils cacheUtils;//工具类
    private NoInternetView ll_no_net;//还有错误网络组件
    private String formType;//移动中传递过来的
    private String unreadNum;//不读取的个数


    /**
     * One callback serves every request, so its page handling depends on pageNum at response time,
     * not at send time.
     */
    ApiCallBack<APIProtocolFrame<List<NotifyContent>>> apiCallBack = new ApiCallBack<APIProtocolFrame<List<NotifyContent>>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException ex, String strMsg) {
            ll_no_net.setVisibility(View.VISIBLE);
            lv_news.setVisibility(View.GONE);
            lv_news.stopRefresh();
            lv_news.stopLoadMore();
            // Undoes the increment from onRefresh so a retry asks for the same page again; page 1
            // is never lowered.
            if (pageNum > 1) pageNum--;
        }


        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<NotifyContent>> httpResult) {
            ll_no_net.setVisibility(View.GONE);
            lv_news.setVisibility(View.VISIBLE);
            lv_news.stopRefresh();
            lv_news.stopLoadMore();
            lv_news.setRefreshTime(new Date().toLocaleString());


            List<NotifyContent> tempList = httpResult.getRetValue();
            // Reversed in place before insertion, so with the prepend below each new batch sits
            // above existing rows in flipped order.
            Collections.reverse(tempList);

            // Page 1 means a first load or a load-more: old rows are dropped and only this batch
            // is written to the cache for vid, and a caching error is printed and ignored.
            if (pageNum == 1) {
                list.clear();
                try{
                    cacheUtils.cacheContent(NewsMainListActivity.this,tempList,vid);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }


            // Example: with 10 rows shown, pull-down fetches page 2 with 10 rows, which go in at
            // index 0 and give 20 rows with the new ones on top.
            list.addAll(0, tempList);
            adapter.notifyDataSetChanged();


            // A batch under 10 is taken as the last page and switches pull-down paging off; for
            // example, page 3 returning 4 rows disables it, and any later batch of 10 or more
            // turns it back on.
            if (tempList.size() < 10) {
                lv_news.setPullRefreshEnable(false);
            } else {
                lv_news.setPullRefreshEnable(true);
            }
            // Only scrolls on page 1 (see showItemPos), so prepending a later page does not jump
            // to the bottom.
            showItemPos(list.size() - 1);
            checkData();

        }


        @Override
        public void onProtocolNoData(APIProtocolFrame<List<NotifyContent>> data) {
            ll_no_net.setVisibility(View.GONE);
            // An empty result shows the no-data view only when nothing is displayed yet; if rows
            // exist, for example when a further page is empty, the list stays as it is.
            if(list.size()==0){
                v_no_info.setMessage(getResources().getString(R.string.cbb_news_noinformation));
                v_no_info.setEnabled(false);
                list.clear();
                LinearLayout ll_content = (LinearLayout)findViewById(R.id.ll_content);
                ll_content.setBackgroundColor(Color.WHITE);
                v_no_info.setVisibility(View.VISIBLE);
                lv_news.setVisibility(View.GONE);
                try{
                    // Writes an empty string as the cache for vid, replacing any earlier cached
                    // rows.
                    cacheUtils.cacheContent(NewsMainListActivity.this,"",vid);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            lv_news.stopRefresh();
            lv_news.stopLoadMore();
            checkData();
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<NotifyContent>> data) {
            ll_no_net.setVisibility(View.GONE);
            ToastUtil.showToast(data.getErrMessage());
            lv_news.stopRefresh();
            lv_news.stopLoadMore();
            // Same rollback as onFailure, so a server-side error on pull-down leaves pageNum at
            // the last page that loaded.
            if (pageNum > 1) pageNum--;

        }



    } ;



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_mobilenews_ac_news_main_list);

    }

    @Override
    public void parseBundle(Bundle bundle) {
        title = getIntent().getStringExtra("title");
        // vid defaults to 0 when absent; it keys both the cache and the request.
        vid = getIntent().getIntExtra("vid",0);
        formType = getIntent().getStringExtra("formType");
        unreadNum = getIntent().getStringExtra("unreadnum");
    }

    @Override
    public void bindView(View contentView) {
        LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title_text = (TextView)findViewById(R.id.tv_title_text);
        // Falls back to a fixed title when none is passed or it is empty.
        if(StringUtils.isNullOrEmpty(title)){
            title = "移动资讯";
        }
        tv_title_text.setText(title);

        v_no_info = (NoDataView)findViewById(R.id.v_no_info);
        lv_news = (XListView) findViewById(R.id.lv_news);
        lv_news.setOnItemClickListener(this);
        lv_news.setXListViewListener(this);
        adapter = new NewsMainAdapter(NewsMainListActivity.this,list);

        lv_news.setAdapter(adapter);
        // Enables the footer load-more, which here reloads page 1 rather than fetching further.
        lv_news.setPullLoadEnable(true);

        //没有网络时点击重新加载
        ll_no_net = (NoInternetView)findViewById(R.id.ll_no_net);
        ll_no_net.setOnRefreshListerner(new NoInternetView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry from the no-network view reruns the cache-then-fetch sequence with the
                // current pageNum.
                initViewContent();
            }
        });

    }

    @Override
    public void initData() {
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter("cn.com.pellaro.notice.updatecontent");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.registerReceiver(receiver, filter);
        cacheUtils = new CacheUtils();

        // doGetData dereferences userInfo for ids and name, so it must be set before the first
        // fetch below.
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(NewsMainListActivity.this);
        initViewContent();
    }



    public void initViewContent(){
        // With a cache, rows show at once and the fetch runs without a loading dialog; without
        // one, the fetch shows a dialog.
        if(cacheUtils.hasContentCache(this,vid)){
            list.clear();
            list.addAll(0,cacheUtils.getCacheContents(this,vid));
            adapter.notifyDataSetChanged();
            if(adapter.getCount()==0){
                v_no_info.setVisibility(View.VISIBLE);
            }else{
                v_no_info.setVisibility(View.GONE);
            }
            showItemPos(list.size()-1);

            // Uses the same 10-row threshold as the callback to decide whether pull-down paging is
            // offered for the cached rows.
            if(list.size()<10){
                lv_news.setPullRefreshEnable(false);
            }else{
                lv_news.setPullRefreshEnable(true);
            }
            doGetData(false);
        }else{
            doGetData(true);
        }
    }

    /**
     * 显示那条数据
     * @param newPos
     */
    private void showItemPos(int newPos) {
        // newPos is not used. On page 1 with rows, this selects position list.size(), one past the
        // last list index, which matches the one-position offset used in onItemClick.
        if (pageNum == 1 && list.size() > 0) {
                lv_news.setSelection(list.size());
        }
    }

    @Override
    protected void onDestroy() {
         super.onDestroy();
        this.unregisterReceiver(receiver);
    }

    //检查数据
    private void checkData(){
        // Chooses between the empty view and the list purely from the list size after each result.
        if(list == null || list.size()==0){
            v_no_info.setMessage(getResources().getString(R.string.cbb_news_noinformation));
            v_no_info.setEnabled(false);
            v_no_info.setVisibility(View.VISIBLE);
            lv_news.setVisibility(View.GONE);
        }else{
            lv_news.setVisibility(View.VISIBLE);
            v_no_info.setVisibility(View.GONE);
        }

    }

    /**
     * 列表点击事件，进入详细页面
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Positions in the list view run one ahead of indexes into list, so one is subtracted; the
        // item goes to the detail screen as JSON under "json".
        NotifyContent noticeContent = list.get(position-1);

        SharedPreferencesUtil.getPreferenceIntData(NewsMainListActivity.this, "notice_" + noticeContent.getVid(), -1);
        String postObj = JSON.toJSONString(noticeContent);
        Intent noticeIntent = new Intent(getBaseContext(), NewsDetailActivity.class);
        noticeIntent.putExtra("json",postObj);
        this.startActivity(noticeIntent);


    }

    @Override
    public void onRefresh() {
        // Pull-down asks for the next page; on failure the callbacks decrement it again.
        pageNum++;
        doGetData(false);
    }

    @Override
    public void onLoadMore() {
        // Load-more starts over from page 1, so a success clears the list and rewrites the cache.
        pageNum = 1;
        doGetData(false);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_back){
            finish();
        }
    }


    private void doGetData(boolean isAlert) {
        // Shows the loading text in the empty view while a request is pending; the no-data text is
        // set again on empty results.
        v_no_info.setMessage(getResources().getString(R.string.cbb_news_load));
        v_no_info.setEnabled(false);
        DialogLoadingView loadingView = null;
        // A null loadingView is passed when no dialog is wanted.
        if(isAlert){
            loadingView = new DialogLoadingView(this);
        }
        // userInfo supplies the user id (twice), the company id and the user name, while pageNum
        // and PAGESIZE select the page.
        NewsBisServiceImp.getAllContentIssues(this,loadingView,apiCallBack,vid,"",userInfo.getUserId(),userInfo.getCompanyId(),pageNum,PAGESIZE
                ,userInfo.getUserId()
                ,userInfo.getUserName());

    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the update action is handled. The list is rebuilt from the cache for vid, which
            // drops any further pages loaded by pull-down.
            if ("cn.com.pellaro.notice.updatecontent".equals(action)) {
                list.clear();
                list.addAll(0,cacheUtils.getCacheContents(NewsMainListActivity.this,vid));
                adapter.notifyDataSetChanged();
                if(adapter.getCount()==0){
                    v_no_info.setVisibility(View.VISIBLE);
                }else{
                    v_no_info.setVisibility(View.GONE);
                }
            }
        }
    }
}
