/*
 * Shows the current user's voice notices as a paged, pull-to-refresh list and opens a detail
 * screen when an entry is tapped. The activity hosts a generic list fragment and acts as its
 * listener, so the fragment calls back into it to fetch each page, build each row view and handle
 * item clicks. Fetched results go through a wrapping callback that first hands them to the
 * fragment. It then shows an empty-list panel or a no-network panel, depending on how many rows
 * the fragment now holds. A notice event from the event bus, or a tap on the no-network panel,
 * makes the fragment reload.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the back button and the no-network panel, and as the list
 * fragment's interaction listener for rows of CallInfo.
 */
public class NoticeVoiceListMyCreateActivity extends BaseActivity implements View.OnClickListener, OnCListFragmentInteractionListener<CallInfo> {

    private LinearLayout ll_back;
    private LinearLayout ll_no_record;
    private NoInternetView v_no_internet;
    private CListFragment<CallInfo> fragment;
    private UserInfo user;
    private VsNoticeManager vsNoticeManager;
    /**
     * Rows requested per page; the fragment starts at page 1 with this size.
     */
    private final int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_tzt_ac_notice_voice_list_mycreate);
        // Registered here and unregistered in onDestroy, so notice events reach onEventMainThread
        // only while the activity exists.
        EventBus.getDefault().register(this);
        // On a fresh start a new fragment is configured and added. After recreation the framework
        // has already restored the fragment into the container, so it is looked up instead. This
        // keeps a single fragment and a valid reference for onClick, the callbacks and the event
        // handler.
        if (savedInstanceState == null) {
            CListFragmentConfig fragmentConfig = new CListFragmentConfig();
            fragmentConfig.setPage(new PageInfo(1,pageSize));
            fragmentConfig.setPullRefreshEnable(true);
            fragment = new CListFragment<>();
            Bundle bundle = new Bundle();
            // The fragment reads its configuration from its arguments under this key.
            bundle.putSerializable("CListFragmentConfig", fragmentConfig);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.fl_notice_voice, fragment).commit();
        } else {
            fragment = (CListFragment<CallInfo>) getFragmentManager().findFragmentById(R.id.fl_notice_voice);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.ll_back){
            finish();
        }else if(v.getId()==R.id.v_no_internet){
            // Runs the fetch again so data can replace the no-network panel.
            fragment.onRefresh();
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        // The back button is found in the passed view, while the two status panels below are found
        // in the activity's own layout.
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_no_record = (LinearLayout) findViewById(R.id.ll_no_record);
        v_no_internet = (NoInternetView) findViewById(R.id.v_no_internet);
        v_no_internet.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getRefreshListData reads the user's id and company id and calls vsNoticeManager, so both
        // fields must be set before the fragment asks for data.
        user = BaseApplication.getSessionUserManager().getUserInfo(this);
        vsNoticeManager = new VsNoticeManager();
    }

    @Override
    public View getView(int position, CallInfo  item, View convertView, ViewGroup parent) {
        ViewHolder  holder;
        // A recycled row reuses the holder stored in its tag, so view lookups happen only when a
        // row is first inflated.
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

        CallInfo callInfo = item;
        // Status colour is the theme colour for 0, green for 1 and grey for any other value; the
        // label comes from getSendState.
        if(callInfo.getSendState()==0){
            holder.tv_status.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
        }else if(callInfo.getSendState()==1){
            holder.tv_status.setTextColor(getResources().getColor(R.color.sdk_base_text_green));
        }else{
            holder.tv_status.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
        }
        holder.tv_status.setText(getSendState(callInfo.getSendState()));

        // A notice sent to at most one person hides the count and uses the single icon. Larger
        // groups show the count and a group icon that cycles with the row position.
        if(callInfo.getUserNum()<=1){
            holder.tv_counts.setVisibility(View.GONE);
            holder.iv_icon.setImageResource(R.drawable.cbb_tzt_icon_single_green);
        }else{
            holder.tv_counts.setVisibility(View.VISIBLE);
            holder.iv_icon.setImageResource(doGetIcon(position));
        }


        holder.tv_date.setText(DateUtil.getQyFormateDate2("yyyyMMdd HH:mm:ss",callInfo.getSendTime()));

        // Leading and trailing whitespace is removed from the content before display.
        holder.tv_content.setText(callInfo.getCallContent().trim());

        // Full-width commas between recipient names are shown as enumeration commas.
        String receiver = callInfo.getUserNames().replace("，","、");
        holder.tv_receiver.setText(receiver);
        // For example, 5 recipients give "(5", then the person string, then ")".
        holder.tv_counts.setText("(" + callInfo.getUserNum() + getResources().getString(R.string.cbb_tzt_person) + ")");

        return convertView;
    }

    /**
     * 返回 icon 索引
     */
    private int doGetIcon(int position){
        // Positions cycle through three colours: 0 is blue, 1 yellow and 2 pink. Larger positions
        // recurse once on position % 3, so 4 gives 1 (yellow) and 6 gives 0 (blue). Negative
        // positions fall into the first branch and get blue.
        if(position<=0){
            return R.drawable.cbb_tzt_icon_group_blue;
        }else if(position==1){
            return R.drawable.cbb_tzt_icon_group_yellow;
        }else if(position==2){
            return R.drawable.cbb_tzt_icon_group_pink;
        }else{
            return doGetIcon(position%3);
        }
    };

    /**
     * Holds a row's child views so getView does not look them up again when the row is reused.
     */
    private class ViewHolder{
        TextView tv_status;
        TextView tv_content;
		TextView tv_date;
		TextView tv_receiver;
		TextView tv_counts;
        ImageView iv_icon;
    }

    /**
     * Maps send states 0 to 3 to their label strings; any other state yields an empty string,
     * which leaves the status text blank.
     */
    private String getSendState(int state){
        String stateStr = "";
        if(state==0){
            stateStr = getResources().getString(R.string.cbb_tzt_dai_send);
        }else if(state==1){
            stateStr = getResources().getString(R.string.cbb_tzt_now_send);
        }else if(state==2){
            stateStr = getResources().getString(R.string.cbb_tzt_yi_send);
        }else if(state==3){
            stateStr = getResources().getString(R.string.cbb_tzt_yi_quxiao);
        }
        return stateStr;
    }

    /** 是否是同一年 */
    private Boolean isYear(String sendTime) {
        // Compares the first four characters of sendTime with the year of today's date formatted
        // as yyyyMMdd. Null or empty input returns false without formatting.
        boolean isYear = false;
        if (sendTime != null && !"".equals(sendTime)) {
            try {
                SimpleDateFormat f_send = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                if (f_send.format(date).substring(0, 4).equals(sendTime.substring(0, 4)))
                    isYear = true;
                else
                    isYear = false;
            } catch (Exception e) {
                // A sendTime shorter than four characters makes substring throw; the exception is
                // printed and the method returns false.
                e.printStackTrace();
            }
        }
        return isYear;
    }
    //获取通知语音列表
    @Override
    public void getRefreshListData(DialogLoadingView dialogLoadingView, ApiCallBack<APIProtocolFrame<List<CallInfo>>> apiCallBack,final PageInfo page) {

        // Wraps the fragment's callback. Each outcome is forwarded first so the fragment's list is
        // up to date, and only then is its size checked to choose which status panel to show.
        ApiCallBack<APIProtocolFrame<List<CallInfo>>> myCallBack =  new ApiCallBack<APIProtocolFrame<List<CallInfo>>>(){

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                apiCallBack.onFailure(error,msg);
                // On failure with no rows, the no-network panel appears. If rows exist, both
                // panels stay hidden and the old list remains visible.
                if(fragment.getListData().size()>0){
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<List<CallInfo>> frame) {
                apiCallBack.onProtocolSuccessData(frame);
                // Success that leaves the list empty shows the no-record panel.
                if(fragment.getListData().size()>0){
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    ll_no_record.setVisibility(View.VISIBLE);
                    v_no_internet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<List<CallInfo>> frame) {
                apiCallBack.onProtocolNoData(frame);
                if(fragment.getListData().size()>0){
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    ll_no_record.setVisibility(View.VISIBLE);
                    v_no_internet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<List<CallInfo>> frame) {
                // A protocol error is handled like empty data: with no rows, the no-record panel
                // is shown, not the no-network panel.
                apiCallBack.onProtocolErrorData(frame);
                if(fragment.getListData().size()>0){
                    ll_no_record.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    ll_no_record.setVisibility(View.VISIBLE);
                    v_no_internet.setVisibility(View.GONE);
                }
            }
        };
        // The ids are built into strings by concatenation; the two numeric arguments and the
        // fragment's page go to the manager unchanged.
        vsNoticeManager.getNoticeListPage(this, dialogLoadingView, myCallBack, user.getUserId() + "", user.getCompanyId() + "", 1, -2,page);
    }

    @Override
    public void onRefreshItemClick(AdapterView<?> adapterView, View view, int i, CallInfo callInfo,long l) {
        Intent intent = new Intent();
        intent.setClass(this, NotifyNewDetailActivity.class);
        // The detail screen receives the call id as a string under "msgId".
        intent.putExtra("msgId", callInfo.getCallId() + "");
        startActivity(intent);
    }


    @Override
    public void onGetDataFail(STOPREASON stopreason) {

    }

    /**
     * EventBus calls this on the main thread for each VSNoticeEvent posted while the activity is
     * registered, so any such event reloads the list.
     */
    public void onEventMainThread(VSNoticeEvent event) {
        fragment.onRefresh();
    }
}
