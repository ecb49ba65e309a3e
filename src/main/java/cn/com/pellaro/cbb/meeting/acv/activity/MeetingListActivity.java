/*
 * Shows the signed-in user's phone meetings in a pull-to-refresh CListFragment and sends taps on
 * screen controls or rows to the screens that create, re-send, view or monitor a meeting. The
 * fragment calls back into this activity: getRefreshListData loads the data, and getView draws
 * each row. The fetch callback is wrapped here so the empty-list and no-network views can be
 * switched after each response. A new meeting starts in SelectPersonActivity, and the choice is
 * handled as a SelectResultEvent over EventBus that carries appName. Re-sending goes through
 * SendeeActicity and onActivityResult instead, and the reSend flag keeps the two flows apart.
 */
package cn.com.pellaro.cbb.meeting.acv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.Event.MeetingRefreshListEvent;
import cn.com.pellaro.cbb.meeting.acv.datatype.OpenState;
import cn.com.pellaro.cbb.meeting.acv.support.MeetingListSupport;
import cn.com.pellaro.cbb.meeting.acv.support.MeetingNewSupport;
import cn.com.pellaro.cbb.meeting.acv.util.TimeUtil;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingDBUserInfo;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingState;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.meeting.bis.MeetingManager;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragmentConfig;
import cn.com.pellaro.cbb.widget.refreshlistview.OnCListFragmentInteractionListener;
import cn.com.pellaro.cbb.widget.refreshlistview.datatype.STOPREASON;
import cn.com.pellaro.cbb.widget.view.NoInternetView;
import cn.com.pellaro.cbb.xrkjlib.SendeeActicity;
import cn.com.pellaro.cbb.xrkjlib.entity.SendeeSelectUserInfo;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.NetUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电话会议首页主页面
 */
public class MeetingListActivity extends BaseActivity implements View.OnClickListener, OnCListFragmentInteractionListener<Meeting> {
    /**
     * Together with page = 1, this one large page fetches the whole list in one request. onCreate
     * passes both values to the fragment's PageInfo.
     */
    private int pageSize = 1000;//查询总数
    private int page = 1;//第一页
    private CListFragment<Meeting> fragment;
    private List<Meeting> meetings = new ArrayList<Meeting>();
    private Meeting meeting;
    private MeetingManager meetingManager;
    private RelativeLayout rl_main;
    private LinearLayout ll_new,ll_history,ll_no_record;
    private UserInfo user;
    /**
     * Assigned but not read by any code in this class.
     */
    private boolean firstOnResume = true;
    private NoInternetView tv_no_internet;
    private String appName = "MeetingListActivity";
    /**
     * Set to true by the row's start button before it opens SendeeActicity, and set to false when
     * the new-meeting button is tapped. While it is true, SelectResultEvent is ignored so the
     * re-send flow does not also open the monitor screen.
     */
    private boolean reSend = false;
    private MeetingListSupport meetingListSupport;
    /**
     * Maps a meeting state to the first row position drawn with that state, so the state's heading
     * appears only once. Cleared whenever a successful response arrives.
     */
    private Map<Integer, Integer> statusMap = new HashMap<>();
    /**
     * Set in getView to the current user's entry in the last row drawn. No code here reads it.
     */
    private MeetingUser meetingUser;
    /**
     * Registers for EventBus events here and unregisters in onDestroy, so the two
     * onEventMainThread handlers only receive events while the activity exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cbb_meeting_ac_list);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A new fragment is built only on first creation. After a restore, the FragmentManager has
        // already re-added the old one, and it is looked up by container id so no second copy is
        // added.
        if (savedInstanceState==null){
            CListFragmentConfig config = new CListFragmentConfig();
            config.setPage(new PageInfo(page, pageSize));
            config.setPullRefreshEnable(true);
            fragment = new CListFragment<Meeting>();
            Bundle bundle = new Bundle();
            // The config object travels in the fragment's arguments under this key, so the
            // fragment reads its paging and pull-refresh settings from there.
            bundle.putSerializable("CListFragmentConfig",config);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.lv_notice_voice, fragment).commit();
        }else{
            fragment = (CListFragment<Meeting>) getFragmentManager().findFragmentById(R.id.lv_notice_voice);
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

    /**
     * Dispatches on view id. Only the back button, ll_new and ll_history get this listener in
     * bindView.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.btn_back){
            finish();
        }else if(v.getId() == R.id.ll_new){
            // A new meeting needs remaining call time. Otherwise a cancel-only dialog explains
            // that no time is left.
            if(BaseApplication.getTimeLongLimitManager().canUseVoice()){
                TLog.e("HYN-剩余时长",BaseApplication.getTimeLongLimitManager().getTimeLongInfo(this).getMinutes());
                // Cleared so that the SelectResultEvent from this selection is acted on, even if
                // an earlier re-send had set the flag.
                reSend = false;
                Intent intent = new Intent();
                intent.setClass(this, SelectPersonActivity.class);
                intent.putExtra("showType", 101);
                intent.putExtra("isShowHidden", true);
                intent.putExtra("appName", appName);
                // Excludes the current user from selection and limits the choice to 14 people. The
                // result comes back through onEventMainThread(SelectResultEvent), which matches it
                // by appName.
                intent.putExtra("notChoiceIds", "" + user.getUserId());
                intent.putExtra("fromtype", "meeting");
                intent.putExtra("personSelectable", 1);
                intent.putExtra("showGroup", false);
                intent.putExtra("choiceNum", 14);
                startActivity(intent);
            }else{
                DialogCancleView dlg = new DialogCancleView(this, getResources().getString(R.string.cbb_meeting_no_time_long),true);
                dlg.show();
            }
        }else if(v.getId() == R.id.tv_no_internet){
            fragment.onRefresh();
        }else if(v.getId()==R.id.tv_no_record){
            Intent intent = new Intent(MeetingListActivity.this,MeetingDefultActivity.class);
            startActivity(intent);
        }else if(v.getId()==R.id.ll_history){
            // The scheduled-meeting screen also needs call time. If messages are not available, a
            // confirm dialog still lets the user continue to the same screen.
            if(BaseApplication.getTimeLongLimitManager().canUseVoice()){
                if(BaseApplication.getTimeLongLimitManager().canUseMessage()){
                    Intent intent = new Intent(MeetingListActivity.this,MeetingLaterActivity.class);
                    startActivity(intent);
                }else{
                    DialogConfirmView dialogConfirmView = new DialogConfirmView(this, "", getResources().getString(R.string.cbb_meeting_no_message), true, new DialogConfirmView.OnConfirmListener() {
                        @Override
                        public void OnConfirm() {
                            Intent intent = new Intent(MeetingListActivity.this,MeetingLaterActivity.class);
                            startActivity(intent);
                        }
                    }, null);
                    dialogConfirmView.show();
                }
            }else{
                DialogCancleView dlg = new DialogCancleView(this, getResources().getString(R.string.cbb_meeting_no_time_long),true);
                dlg.show();
            }
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    /**
     * Finds the header and empty-state views and attaches click handlers. The no-internet view's
     * own refresh callback reloads the list through the fragment.
     */
    @Override
    public void bindView(View view) {
        LinearLayout btn_back=(LinearLayout)findViewById(R.id.btn_back);
        rl_main = (RelativeLayout)findViewById(R.id.rl_main);
        ll_new = (LinearLayout)findViewById(R.id.ll_new);
        ll_history = (LinearLayout)findViewById(R.id.ll_history);
        ll_no_record = (LinearLayout) findViewById(R.id.ll_no_record);
        tv_no_internet = (NoInternetView) findViewById(R.id.tv_no_internet);

        btn_back.setOnClickListener(this);
        ll_new.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        ll_new=(LinearLayout)findViewById(R.id.ll_new);
        ll_history=(LinearLayout)findViewById(R.id.ll_history);

        ll_new.setOnClickListener(this);
        ll_history.setOnClickListener(this);

        tv_no_internet.setOnRefreshListerner(new NoInternetView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fragment.onRefresh();
            }
        });
    }

    @Override
    public void initData() {
        meetingManager = new MeetingManager();
        meetingListSupport = new MeetingListSupport();
        // The logged-in user's id serves as the list query key, as the value excluded from
        // selection, and as the id matched against meeting participants.
        user = BaseApplication.getSessionUserManager().getUserInfo(this);//当前登录用户;
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder{
        TextView tv_beginTime,tv_status,tv_zhuchiren_name,tv_counts,tv_persons,tv_in_meeting;
        LinearLayout ll_content;
        View v_top;
        ImageView iv_status,iv_start;
    }

    /**
     * Recycles convertView when one is given. It then fills in the participant names, the start
     * time and a state-specific look. A state heading is shown only on the first row of each
     * state, and the start button is bound to this row's meeting through its tag.
     */
    @Override
    public View getView(int position, Meeting itemObject, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.cbb_meeting_item_meeting_list, null);
            //查找控件
            viewHolder = new ViewHolder();
            viewHolder.iv_status = (ImageView)convertView.findViewById(R.id.iv_status);
            viewHolder.tv_beginTime= (TextView)convertView.findViewById(R.id.tv_beginTime);
            viewHolder.tv_status= (TextView)convertView.findViewById(R.id.tv_status);
            viewHolder.tv_zhuchiren_name = (TextView)convertView.findViewById(R.id.tv_zhuchiren_name);
            viewHolder.tv_counts = (TextView)convertView.findViewById(R.id.tv_counts);
            viewHolder.tv_persons = (TextView)convertView.findViewById(R.id.tv_persons);
            viewHolder.tv_in_meeting = (TextView)convertView.findViewById(R.id.tv_in_meeting);
            viewHolder.v_top = convertView.findViewById(R.id.v_top);
            viewHolder.iv_start = (ImageView)convertView.findViewById(R.id.iv_start);
            viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String personNamesStr = "";
        this.meeting = itemObject;
        // The top spacer appears only above the first row.
        if(position == 0){
            viewHolder.v_top.setVisibility(View.VISIBLE);
        }else{
            viewHolder.v_top.setVisibility(View.GONE);
        }
        viewHolder.tv_zhuchiren_name.setText(meeting.getMasterName() + "的会议(" + meeting.getMeetingUsers().size() + "人)");

        List<MeetingUser> meetingUsers = meeting.getMeetingUsers();
        // Joins the names with "、" and remembers the current user's entry. participant ids are
        // strings and are parsed to int for the comparison, so a non-numeric id throws
        // NumberFormatException.
        for(int i = 0;i<meetingUsers.size();i++){
            if(user.getUserId() ==  Integer.parseInt(meetingUsers.get(i).getUserId())){
                meetingUser = meetingUsers.get(i);
            }
            if(i == 0){
                personNamesStr = meetingUsers.get(i).getUserName();
            }else{
                personNamesStr +="、";
                personNamesStr += meetingUsers.get(i).getUserName();
            }
        }
        viewHolder.tv_persons.setText(personNamesStr);
        // The total count shows only for more than three people. For example, 4 participants give
        // " 共4人", while 3 hide the count.
        if(meetingUsers.size() > 3){
            viewHolder.tv_counts.setVisibility(View.VISIBLE);
            viewHolder.tv_counts.setText(" 共" + meetingUsers.size()+"人");
        }else{
            viewHolder.tv_counts.setVisibility(View.GONE);
        }
        // Expects open dates such as "20240105 14:30". If parsing fails, the stack trace is
        // printed and inDate stays null.
        SimpleDateFormat f_in = new SimpleDateFormat("yyyyMMdd HH:mm");
        Date inDate = null;
        try {
            inDate = f_in.parse(meeting.getMeetingOpenDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TLog.i("LXJ", TimeUtil.getIntance().getDialogTimeList(inDate)+"看看前面有空格没");
        viewHolder.tv_beginTime.setText(TimeUtil.getIntance().getDialogTimeList(inDate).trim());
        int state = meeting.getState();//会议状态
        // 每种状态只在该状态出现的第一行显示标题
        int firstInProgressIndex=position;
        if (statusMap.containsKey(state)){
            firstInProgressIndex=statusMap.get(state);
        }else{
            statusMap.put(state,position);
        }

        // Each known state sets its own icon, heading text, time or in-progress label, and
        // background. An unknown state hides the icon and the in-progress label but keeps the
        // previous heading text.
        if(meeting.getState() == MeetingState.NOT.getState()){
            viewHolder.iv_status.setVisibility(View.VISIBLE);
            viewHolder.tv_status.setText("未开始的会议");
            viewHolder.tv_beginTime.setVisibility(View.VISIBLE);
            viewHolder.iv_status.setImageResource(R.drawable.cbb_meeting_ic_meeting_status_unbegin);
            viewHolder.ll_content.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            viewHolder.tv_in_meeting.setVisibility(View.GONE);
        }else if(meeting.getState() ==  MeetingState.IN.getState()){
            viewHolder.iv_status.setVisibility(View.VISIBLE);
            viewHolder.tv_status.setText("进行中的会议");
            viewHolder.tv_beginTime.setVisibility(View.GONE);
            viewHolder.tv_in_meeting.setVisibility(View.VISIBLE);
            viewHolder.iv_status.setImageResource(R.drawable.cbb_meeting_ic_meeting_status_going);
            viewHolder.ll_content.setBackgroundResource(R.drawable.cbb_meeting_sel_list_going);
        }else if(meeting.getState() ==  MeetingState.END.getState()){
            viewHolder.iv_status.setVisibility(View.GONE);
            viewHolder.tv_status.setText("已结束的会议");
            viewHolder.tv_beginTime.setVisibility(View.VISIBLE);
            viewHolder.tv_in_meeting.setVisibility(View.GONE);
            viewHolder.ll_content.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
        }else if(meeting.getState() ==  MeetingState.CANCEL.getState()){
            viewHolder.iv_status.setVisibility(View.VISIBLE);
            viewHolder.tv_in_meeting.setVisibility(View.GONE);
            viewHolder.tv_beginTime.setVisibility(View.VISIBLE);
            viewHolder.tv_status.setText("已取消的会议");
            viewHolder.iv_status.setImageResource(R.drawable.cbb_meeting_ic_meeting_status_cancle);
            viewHolder.ll_content.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
        }else{
            viewHolder.iv_status.setVisibility(View.GONE);
            viewHolder.tv_in_meeting.setVisibility(View.GONE);
            viewHolder.ll_content.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
        }

        // The heading is shown only when this row is the first recorded for its state.
        if(firstInProgressIndex==position)
                viewHolder.tv_status.setVisibility(View.VISIBLE);
        else
            viewHolder.tv_status.setVisibility(View.GONE);
        // The start button is hidden for meetings in progress or not started. It shows for ended,
        // cancelled and any other state.
        if(meeting.getState().intValue() == MeetingState.IN.getState()){
            viewHolder.iv_start.setVisibility(View.GONE);
        }else if(meeting.getState().intValue() == MeetingState.NOT.getState()){
            //会议未开始的时候不显示开始按钮
            viewHolder.iv_start.setVisibility(View.GONE);
        }
        else{
            viewHolder.iv_start.setVisibility(View.VISIBLE);
        }
        // The tag carries this row's meeting into the click handler. The meeting field gets
        // reassigned as other rows are drawn, so the handler reads the tag instead.
        viewHolder.iv_start.setTag(meeting);
        viewHolder.iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the meeting here lets onActivityResult re-send this same meeting once
                // SendeeActicity returns.
                meeting = (Meeting) v.getTag();
                if (meeting.getState().intValue() == MeetingState.NOT.getState()) {
                    meetingListSupport.startMeeting(MeetingListActivity.this,meeting);
                } else {
                    // Re-send: the participant list is copied so removing the current user does
                    // not change the meeting itself. The rest of the list is preloaded as
                    // already-chosen recipients.
                    reSend = true;
                    List<MeetingUser> meetingUserList = meeting.getMeetingUsers();
                    ArrayList<MeetingUser> users = new ArrayList<>(meetingUserList);
                    MeetingUser self = null;
                    for (MeetingUser meetingUser : users) {
                        if (meetingUser.getUserId().equals(String.valueOf(user.getUserId()))) {
                            self = meetingUser;
                        }
                    }
                    users.remove(self);

                    List<DBUserInfo> userInfoList = new MeetingNewSupport(user).getDBuserList(users);
                    // Serializing to JSON and parsing back converts DBUserInfo objects into
                    // MeetingDBUserInfo by matching field names.
                    String userList = JSON.toJSONString(userInfoList);
                    List<MeetingDBUserInfo> meetingDBUserList = JSON.parseArray(userList, MeetingDBUserInfo.class);
                    Intent intent = new Intent(MeetingListActivity.this, SendeeActicity.class);
                    intent.putExtra("title", "再次发起会议");
                    intent.putExtra("receiver", "添加新参会人");
                    intent.putExtra("isClosed", false);
                    intent.putExtra("tips", "至少需要选择一名参会人");
                    intent.putExtra("userlist", JSON.toJSONString(meetingDBUserList));
                    intent.putExtra("personSelectable", 1);
                    intent.putExtra("notChoiceIds", "" + user.getUserId());
                    intent.putExtra("choiceNum", 14);
                    intent.putExtra("showGroup", false);
                    // Request code 0. The result is handled in onActivityResult, which does not
                    // check the request code.
                    startActivityForResult(intent, 0);
                }
            }
        });
        convertView.postInvalidate();
        return convertView;
    }

    /**
     * Runs whenever result data is present. It parses the chosen users from "userlist", replaces
     * the participants of the meeting stored by the start button, and calls fastResend.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null){
            String selectUserJSon = data.getStringExtra("userlist");
            List<SendeeSelectUserInfo> dbUserInfos = JSON.parseArray(selectUserJSon, SendeeSelectUserInfo.class);
            meeting.setMeetingUsers(new MeetingNewSupport(user).parseMeetingUser(dbUserInfos));
            meetingListSupport.fastResend(this, meeting);
        }
    }

    /**
     * The fragment's callback is wrapped, not replaced. Each outcome is passed on first, so the
     * fragment updates its list before the empty-state views are chosen from
     * fragment.getListData().
     */
    @Override
    public void getRefreshListData(final DialogLoadingView dialogLoadingView,final ApiCallBack< APIProtocolFrame<List<Meeting>>> apiCallBack, final PageInfo pageInfo) {
        ApiCallBack<APIProtocolFrame<List<Meeting>>> myCallBack = new ApiCallBack<APIProtocolFrame<List<Meeting>>>(){
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            // On a network failure, an empty list shows the no-internet view, and a non-empty list
            // hides both overlays. The no-record view is never shown here.
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack.onFailure(exception,strMsg);
                if (fragment.getListData() != null && fragment.getListData().size() > 0) {
                    ll_no_record.setVisibility(View.GONE);
                    tv_no_internet.setVisibility(View.GONE);
                } else {
                    ll_no_record.setVisibility(View.GONE);
                    tv_no_internet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<List<Meeting>> data) {
                apiCallBack.onProtocolSuccessData(data);
                // Cleared after new data arrives so the state headings are worked out again from
                // the new row order.
                statusMap.clear();
                // The no-record view shows only when the list is empty after an update. The
                // no-internet view is hidden in every protocol outcome.
                if (fragment.getListData().size() > 0) {
                    ll_no_record.setVisibility(View.GONE);
                    tv_no_internet.setVisibility(View.GONE);
                } else {
                    ll_no_record.setVisibility(View.VISIBLE);
                    tv_no_internet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<List<Meeting>> data) {
                apiCallBack.onProtocolNoData(data);
                if (fragment.getListData().size() > 0) {
                    ll_no_record.setVisibility(View.GONE);
                    tv_no_internet.setVisibility(View.GONE);
                } else {
                    ll_no_record.setVisibility(View.VISIBLE);
                    tv_no_internet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<List<Meeting>> data) {
                apiCallBack.onProtocolErrorData(data);
                if (fragment.getListData().size() > 0) {
                    ll_no_record.setVisibility(View.GONE);
                    tv_no_internet.setVisibility(View.GONE);
                } else {
                    ll_no_record.setVisibility(View.VISIBLE);
                    tv_no_internet.setVisibility(View.GONE);
                }
            }
        };
        // The ids are sent as strings, built by concatenating with "".
        meetingManager.list(this, dialogLoadingView,myCallBack, "" + user.getUserId(),""+user.getCompanyId(),pageInfo);
    }

    /**
     * Meetings in state 3 open the monitor screen with the whole meeting as JSON and the PROGRESS
     * open state. Any other state opens the details screen with just the meeting id, its state and
     * the STSRT_MEETING open state.
     */
    @Override
    public void onRefreshItemClick(AdapterView<?> adapterView, View view, int i, Meeting meeting, long l) {
        if (meeting.getState() == 3) {
            Intent intent = new Intent(MeetingListActivity.this, MeetingMonitorNewActivity.class);
            Bundle b = new Bundle();
            b.putString("meeting", JSON.toJSONString(meeting));
            b.putInt("openState", OpenState.PROGRESS.getStae());
            intent.putExtras(b);
            MeetingListActivity.this.startActivity(intent);
            MeetingListActivity.this.overridePendingTransition(R.anim.cbb_meeting_monitor_in, R.anim.sdk_base_null);
        }else{
            Intent intent = new Intent(MeetingListActivity.this,MeetingDetailsActivity.class);
            Bundle b = new Bundle();
            b.putString("meetingId",String.valueOf(meeting.getMeetingId()));
            b.putInt("meetingState",meeting.getState());
            b.putInt("openState", OpenState.STSRT_MEETING.getStae());
            intent.putExtras(b);
            MeetingListActivity.this.startActivity(intent);
        }
    }

    @Override
    public void onGetDataFail(STOPREASON stopreason) {

    }

    /**
     * Another screen posts this event to ask for a reload. It is delivered on the main thread, so
     * the fragment can touch views directly.
     */
    public void onEventMainThread(MeetingRefreshListEvent event){
        fragment.onRefresh();
    }

    /**
     * Handles the participant choice from the new-meeting flow. It is skipped during a re-send,
     * and results from other apps are ignored by comparing appName.
     */
    public void onEventMainThread(SelectResultEvent event) {
        if (reSend) {
            return;
        }

        if (appName.equals(event.getAppName())) {
            // An empty result means nothing was chosen, so the user is told the meeting was
            // cancelled.
            if (StringUtils.isNullOrEmpty(event.getResult())) {
                ToastUtil.showToast("选择失败，电话会议已取消");
            } else {
                // The network state is refreshed before it is read, so the check reflects the
                // current connection and not a cached value.
                NetUtil.reSetNetState(this);
                if (NetUtil.getCurrentNetstate() == NetState.NETWORKTYPE_INVALID) {
                    ToastUtil.showToast("会议发起失败，网络异常");
                } else {
                    // The chosen participants go to the monitor screen as the raw result string,
                    // together with the STSRT_MEETING open state.
                    Intent intent = new Intent(MeetingListActivity.this, MeetingMonitorNewActivity.class);
                    Bundle b = new Bundle();
                    b.putString("selectUserlist", event.getResult());
                    b.putInt("openState", OpenState.STSRT_MEETING.getStae());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        }
    }
}
