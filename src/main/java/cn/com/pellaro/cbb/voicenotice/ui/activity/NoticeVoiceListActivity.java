/*
 * Shows the session user's voice-call notices as a paged list held in a CListFragment, with this
 * activity acting as the fragment's interaction listener. The fragment asks the activity for row
 * views through getView and for pages through getRefreshListData, and reports row taps through
 * onRefreshItemClick. getRefreshListData wraps the fragment's callback so that, after every
 * result, an empty-state view or a no-network view is shown depending on whether the fragment's
 * list is empty. initData must have set user and vsNoticeManager before the first page is
 * requested, because getRefreshListData dereferences both. The activity stays registered on
 * EventBus from onCreate to onDestroy, so a VSNoticeEvent reloads the list.
 */
package cn.com.pellaro.cbb.voicenotice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.voicenotice.R;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragmentConfig;
import cn.com.pellaro.cbb.widget.refreshlistview.OnCListFragmentInteractionListener;
import cn.com.pellaro.cbb.widget.refreshlistview.datatype.STOPREASON;
import cn.com.pellaro.cbb.widget.view.NoInternetView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.vsnotice.basic.Event.VSNoticeEvent;
import cn.com.pellaro.vsnotice.basic.datatype.CallInfo;
import cn.com.pellaro.vsnotice.bis.VsNoticeManager;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NoticeVoiceListActivity extends BaseActivity implements View.OnClickListener, OnCListFragmentInteractionListener<CallInfo> {

    /**
     * Number of items per page, put into the PageInfo that the fragment config is built with.
     */
    private final int pageSize = 10;
    private CListFragment<CallInfo> fragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_tzt_ac_notice_voice_list);
        EventBus.getDefault().register(this);
        // On a fresh start the fragment is created here. After recreation the FragmentManager
        // restores it by itself, so it is only looked up by its container id, which avoids adding
        // a second copy.
        if (savedInstanceState == null) {
            initCListFragment();
        } else {
            fragment = (CListFragment<CallInfo>) getFragmentManager().findFragmentById(R.id.fl_notice_voice);
        }
    }

    private void initCListFragment() {

        CListFragmentConfig config = new CListFragmentConfig();
        config.setPage(new PageInfo(1, pageSize));
        config.setPullRefreshEnable(true);
        fragment = new CListFragment<>();
        Bundle bundle = new Bundle();
        // The config travels as a fragment argument, so it is kept when the fragment is recreated.
        bundle.putSerializable("CListFragmentConfig", config);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.fl_notice_voice, fragment).commit();
    }


    private VsNoticeManager vsNoticeManager;
    private UserInfo user;
    private LinearLayout ll_back;
    private LinearLayout ll_no_record;
    private NoInternetView v_no_internet;

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops EventBus from keeping a reference to, and delivering
        // events to, a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            this.finish();
        } else if (v.getId() == R.id.ll_new || v.getId() == R.id.iv_new) {
            Intent intent = new Intent(this, NoticeNewActivityNew.class);
            startActivity(intent);

        } else if (v.getId() == R.id.v_no_internet) {
            fragment.onRefresh();

        } else if (v.getId() == R.id.ll_mycreate) {
            startActivity(new Intent(this, NoticeVoiceListMyCreateActivity.class));

        }
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        findViewById(R.id.ll_new).setOnClickListener(this);
        findViewById(R.id.iv_new).setOnClickListener(this);
        findViewById(R.id.ll_mycreate).setOnClickListener(this);
        ll_no_record = (LinearLayout) findViewById(R.id.ll_no_record);
        v_no_internet = (NoInternetView) findViewById(R.id.v_no_internet);
        // The view's own retry action triggers the same reload as clicking it.
        v_no_internet.setOnRefreshListerner(new NoInternetView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fragment.onRefresh();
            }
        });
    }

    @Override
    public void initData() {
        user = BaseApplication.getSessionUserManager().getUserInfo(this);
        vsNoticeManager = new VsNoticeManager();
    }

    /**
     * Uses the holder pattern: a row is inflated and its child views are looked up only once, then
     * cached in the row's tag, so recycled rows skip the lookups. Rows are reused, so every field,
     * including the visibility of tv_counts, is set on each call so that a reused row keeps
     * nothing from its previous item.
     */
    @Override
    public View getView(int position, CallInfo itemObject, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.cbb_tzt_item_ac_notice_voice_list, null);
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
        CallInfo callInfo = itemObject;
        holder.tv_status.setTextColor(getSendStateTextColor(callInfo.getSendState()));
        holder.tv_status.setText(getSendState(callInfo.getSendState()));
        // A notice with at most one recipient gets the single green icon and no count. Group
        // notices cycle the icon colour by row position.
        if (callInfo.getUserNum() <= 1) {
            holder.tv_counts.setVisibility(View.GONE);
            holder.iv_icon.setImageResource(R.drawable.cbb_tzt_icon_single_green);
        } else {
            holder.tv_counts.setVisibility(View.VISIBLE);
            holder.iv_icon.setImageResource(doGetIcon(position));
        }

        holder.tv_date.setText(DateUtil.getQyFormateDate2("yyyyMMdd HH:mm:ss", callInfo.getSendTime()));
        String content = callInfo.getCallContent().trim();
        holder.tv_content.setText(content);
        // Full-width commas between receiver names are replaced with the enumeration mark for
        // display.
        String names = callInfo.getUserNames().replace("，", "、");
        holder.tv_receiver.setText(names);
        // For example, 5 recipients show as "(5人)".
        holder.tv_counts.setText("(" + callInfo.getUserNum() + "人)");
        return convertView;
    }

    /**
     * State 0 uses the theme colour and 1 uses green. Every other value, including the states 2
     * and 3 that getSendState names, is grey.
     */
    private int getSendStateTextColor(Integer sendState){
        int textColor = 0;
        if (sendState == 0) {
            textColor = getResources().getColor(R.color.sdk_base_text_theme);
        } else if (1 == sendState) {
            textColor = getResources().getColor(R.color.sdk_base_text_green);
        } else {
            textColor = getResources().getColor(R.color.sdk_base_text_grey);
        }
        return textColor;
    }

    /**
     * Cycles blue, yellow, pink with period 3. For example, position 4 gives 4 % 3 = 1, which is
     * yellow, and position 5 gives pink. Negative positions fall back to blue.
     */
    private int doGetIcon(int position) {
        if(position <= 0) return R.drawable.cbb_tzt_icon_group_blue;
        else if(position == 1) return R.drawable.cbb_tzt_icon_group_yellow;
        else if(position == 2) return R.drawable.cbb_tzt_icon_group_pink;
        else return doGetIcon(position%3);

    }

    private class ViewHolder {
        TextView tv_status;
        TextView tv_content;
        ImageView iv_icon;
        TextView tv_date;
        TextView tv_receiver;
        TextView tv_counts;
    }

    /**
     * Maps states 0 to 3 to label strings. Any other value yields an empty label.
     */
    private String getSendState(int state) {
        String stateStr = "";
        if (state == 0) {
            stateStr = getResources().getString(R.string.cbb_tzt_dai_send);
        } else if (state == 1) {
            stateStr = getResources().getString(R.string.cbb_tzt_now_send);
        } else if (state == 2) {
            stateStr = getResources().getString(R.string.cbb_tzt_yi_send);
        } else if (state == 3) {
            stateStr = getResources().getString(R.string.cbb_tzt_yi_quxiao);
        }
        return stateStr;
    }

    /**
     * Wraps the fragment's callback. Each outcome is first forwarded to the fragment and only then
     * is the fragment's list size read, so the check sees whatever the fragment did with the
     * result. A non-empty list hides both overlays. With an empty list, a failure shows the
     * no-network view, while success, no-data and error show the no-record view. onStart is not
     * forwarded.
     */
    @Override
    public void getRefreshListData(DialogLoadingView dialogLoadingView, final ApiCallBack<APIProtocolFrame<List<CallInfo>>> apiCallBack, PageInfo page) {
        ApiCallBack<APIProtocolFrame<List<CallInfo>>> myCallBack = new ApiCallBack<APIProtocolFrame<List<CallInfo>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                apiCallBack.onFailure(e, s);
                if(fragment.getListData().size()>0){
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<List<CallInfo>> listAPIProtocolFrame) {
                apiCallBack.onProtocolSuccessData(listAPIProtocolFrame);
                if(fragment.getListData().size()>0){
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    ll_no_record.setVisibility(View.VISIBLE);
                    v_no_internet.setVisibility(View.GONE);
                }

            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<List<CallInfo>> listAPIProtocolFrame) {
                apiCallBack.onProtocolNoData(listAPIProtocolFrame);
                if(fragment.getListData().size()>0){
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    ll_no_record.setVisibility(View.VISIBLE);
                    v_no_internet.setVisibility(View.GONE);
                }

            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<List<CallInfo>> listAPIProtocolFrame) {
                apiCallBack.onProtocolErrorData(listAPIProtocolFrame);
                if(fragment.getListData().size()>0){
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    ll_no_record.setVisibility(View.VISIBLE);
                    v_no_internet.setVisibility(View.GONE);
                }
            }
        };
        // User and company ids are turned into strings by concatenation. The page chosen by the
        // fragment is passed through unchanged.
        vsNoticeManager.getNoticeListPage(this, dialogLoadingView, myCallBack, user.getUserId() + "", user.getCompanyId() + "", 1, -2, page);
    }

    @Override
    public void onGetDataFail(STOPREASON stopreason) {

    }

    @Override
    public void onRefreshItemClick(AdapterView<?> parent, View view, int position, CallInfo itemObject, long itemId) {

        Intent intent = new Intent();
        intent.setClass(this, NotifyNewDetailActivity.class);
        // The call id is sent as a string under the key "msgId".
        intent.putExtra("msgId", String.valueOf(itemObject.getCallId()));
        startActivity(intent);

    }


    /**
     * EventBus calls methods named onEventMainThread on the UI thread, so the fragment can be
     * refreshed directly here.
     */
    public void onEventMainThread(VSNoticeEvent event) {//收到通知事件后刷新列表
        fragment.onRefresh();
    }
}
