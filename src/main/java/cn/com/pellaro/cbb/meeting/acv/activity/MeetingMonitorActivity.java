/*
 * Shows a live monitor for one meeting, built from a JSON "meeting" extra: attendee grid, log
 * list, mute and recording icons, elapsed time and arrived/absent counts. MeetingMonitorSupport
 * does the server-side work and calls back through meetingMonitorListenter. Each refreshMeeting
 * callback replaces the meeting and redraws everything through refreshData and meetingUserSort. A
 * MeetingMonitorHolder taken from the support object is the state both sides share: running flag,
 * speak and recording flags, the caller's user type and the duration text. Clicks on the grid or
 * the operate button lead to the contact picker, per-attendee popups or menu actions, all carried
 * out by the support object.
 */
package cn.com.pellaro.cbb.meeting.acv.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.selectuser.SelectContactsTopActivity;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.Event.MeetingRefreshListEvent;
import cn.com.pellaro.cbb.meeting.acv.acholder.MeetingMonitorHolder;
import cn.com.pellaro.cbb.meeting.acv.adapter.MeetingMonitoringAdapter;
import cn.com.pellaro.cbb.meeting.acv.adapter.MeetingMonitoringLogAdapter;
import cn.com.pellaro.cbb.meeting.acv.listenter.MeetingMonitorListenter;
import cn.com.pellaro.cbb.meeting.acv.support.MeetingMonitorSupport;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingLog;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingState;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.meeting.bis.MeetingManager;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.popupwindow.PopupWindowMenuView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ************************************************
 * 
 * @模块名称: 会议监控界面
 * @类描述: 用于显示会议监控相关信息
 ************************************************
 */
public class MeetingMonitorActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
    /**
     * 返回键
     */
    private View btn_back;
    /**
     * 操作文本框
     */
    private View tv_operate;
    /**
     * 状态文本框
     */
    private TextView tv_user_state;
    /**
     * 时长文本框
     */
    private TextView txt_meeting_timelong;
    /**
     * 会议监听服务支持类类对象
     */
    private MeetingMonitorSupport meetingMonitorSupport;
    /**
     * 会议全局数据控制器
     */
    private MeetingManager meetingManager;
    /**
     * Attendees shown in the grid, rebuilt on each meetingUserSort; the same list object is handed
     * to userAdapter in bindView.
     */
    private List<MeetingUser> userList = new ArrayList<MeetingUser>();
    /**
     * Log entries shown in lv_record, cleared and refilled from the meeting's map log on each
     * meetingUserSort.
     */
    private List<MeetingLog> logList = new ArrayList<MeetingLog>();
    private GridView gv_attender;
    private ListView lv_record;
    /**
     * 会议状态显示类
     */
    private MeetingMonitorHolder meetingMonitorHolder;
    /**
     * Recreated on every grid item click; only the latest popup is kept here.
     */
    private PopupWindow popupWindow;
    /**
     * 弹出窗口的内容视图
     */
    private View popView;
    /**
     * 当前会议
     */
    private Meeting meeting;
    private DialogLoadingView dialogLoadingView;
    /**
     * 图标控制静音状态
     */
    private ImageView iv_meeting_quiet;
    /**
     * 图标控制录音,录像状态
     */
    private ImageView iv_meeting_recording;
    /**
     * The caller's own attendee entry, set only when the caller is found with power other than 3;
     * used to build the operate menu.
     */
    private MeetingUser meetingUser;
    /**
     * Logged-in session user, matched against attendee ids by string comparison.
     */
    private UserInfo user;
    private MeetingMonitoringAdapter userAdapter;
    private MeetingMonitoringLogAdapter logAdapter;
    private String TAG = getClass().getName();
    /**
     * Menu labels built on the latest operate click; the menu listener indexes into this array to
     * pass the chosen label back to the support object.
     */
    private String[] operateArray = new String[]{};
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so any findViewById made during the
        // superclass's creation steps finds these views.
        setContentView(R.layout.cbb_meeting_ac_monitor);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Marks the monitor as running again on every resume, then asks the support object for
        // fresh meeting data, which arrives through refreshMeeting.
        meetingMonitorHolder.setRunning(true);
        meetingMonitorSupport.getMeetingInfo();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the running flag so holder-driven work sees the monitor as stopped once the
        // activity is gone.
        meetingMonitorHolder.setRunning(false);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is handled; the picker's "userlist" string is passed as is to the
        // support object to add those users to the meeting.
        if (resultCode == RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            meetingMonitorSupport.meetingAddUser(bundle.getString("userlist"));
        }
    }
    
    /**
     * 描述：监听界面更新方法
     */
    private void refreshData()
    {
        // Nothing is redrawn until a meeting has been parsed or delivered by refreshMeeting.
        if (meeting != null)
        {
            // 1更换静音与录音图标
            if (meetingMonitorHolder.isSpeak())
            {
                iv_meeting_quiet.setImageDrawable(getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_voice_on));
            }
            else
            {
                iv_meeting_quiet.setImageDrawable(getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_voice_off));
            }
            // The two recording icons are mutually exclusive: exactly one of the animated icon and
            // the stop icon is visible.
            if (meetingMonitorHolder.isRecording())
            {
                findViewById(R.id.iv_meeting_recording_stop).setVisibility(View.GONE);
                findViewById(R.id.iv_meeting_recording).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.iv_meeting_recording_stop).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_meeting_recording).setVisibility(View.GONE);
            }
            //2更换会议状态，是否处于结束状态
            int state = meeting.getState();
            // An ended meeting clears the running flag before the duration step below, so no
            // duration is computed for it; confirming the dialog tells the meeting list to refresh
            // and closes this screen.
            if (state == MeetingState.END.getState())
            {
                meetingMonitorHolder.setRunning(false);
                new DialogCancleView(MeetingMonitorActivity.this, "会议已结束", false,
                        new DialogCancleView.OnConfirmListenersingle()
                        {
                            @Override
                            public void onconfirm()
                            {
                                EventBus.getDefault().post(new MeetingRefreshListEvent());
                                MeetingMonitorActivity.this.finish();
                            }
                            
                        }).show();
            }
            // 3更换时长---根据会议开始时间与服务器当前时间推算
            if (meetingMonitorHolder.isRunning() && txt_meeting_timelong.getText().equals("00:00:00"))
            {
                // Both server strings must match this pattern; for example opening at "… 10:00:00"
                // and now at "… 10:05:30" on the same day gives 330000 ms, which DateUtil formats
                // for display.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                try
                {
                    Date OpenTime = sdf.parse(meeting.getMeetingOpenDate());
                    Date nowTime = sdf.parse(meeting.getNowDate());
                    meetingMonitorHolder.setTimeStr(DateUtil.formateDuration((int)(nowTime.getTime() - OpenTime.getTime())));
                    txt_meeting_timelong.setText(meetingMonitorHolder.getTimeStr());
                    // Passes the starting duration to the support object so it can continue
                    // counting from there.
                    meetingMonitorSupport.timeRefresh(meetingMonitorHolder.getTimeStr());
                }
                catch (ParseException e)
                {
                    // On a parse failure the duration stays at "00:00:00", so the next refresh
                    // tries again.
                    e.printStackTrace();
                }
            }
            // 4与会人统计
            meetingUserSort();
        }
        
    }
    
    /**
     * Rebuilds the grid and log lists from the current meeting, counts arrived and absent
     * attendees, and works out whether the caller is an attendee and with which role.
     */
    private void meetingUserSort()
    {
        int notattenderNum = 0;
        int attenderNum = 0;
        userList.clear();
        logList.clear();
        int num = 0;
        if (meeting != null)
        {
            for (int i = 0; i < meeting.getMeetingUsers().size(); i++)
            {
                MeetingUser muser = meeting.getMeetingUsers().get(i);
                // 过滤状态为-2的人员，不增加到会议页面中
                if (muser.getPhoneState() != -2)
                {
                    userList.add(muser);
                    // States 2, 3, 0 and -1 count as absent, and 4, 1 and 5 as arrived; any other
                    // state is listed in the grid but counted in neither total. For example states
                    // 1, 0, -2 and 7 give one arrived, one absent and three grid entries.
                    if ((muser.getPhoneState() == 2)
                            || (muser.getPhoneState() == 3)
                            || (muser.getPhoneState() == 0)
                            || (muser.getPhoneState() == -1))
                    {
                        notattenderNum = notattenderNum + 1;
                    }
                    else if ((muser.getPhoneState() == 4)
                            || (muser.getPhoneState() == 1)
                            || (muser.getPhoneState() == 5))
                    {
                        attenderNum = attenderNum + 1;
                    }
                }
                // 如果没有退出的人员列表中如果有自己，标记自己的用户类型
                if (muser.getPhoneState() != -2)
                {
                    // Ids are compared as strings, so the session user's id is turned into a
                    // string first.
                    if (muser.getUserId().equals("" + user.getUserId()))
                    {
                        num++;
                        // Power 3 gives user type 1, which unlocks adding people and per-attendee
                        // popups in onItemClick; any other power gives type 0 and records the
                        // entry as meetingUser.
                        if (muser.getPower() == 3)
                        {
                            meetingMonitorHolder.setUserType(1);
                        }
                        else
                        {
                            meetingMonitorHolder.setUserType(0);
                            meetingUser = muser;
                        }
                    }
                }
            }
            // The "添加人员" entry with an empty phone is appended last; onItemClick recognises it by
            // that empty phone.
            if (num > 0)
            {
                MeetingUser muser = new MeetingUser();
                muser.setPhone("");
                muser.setUserName("添加人员");
                userList.add(muser);
                userAdapter.setData(userList);
                userAdapter.notifyDataSetChanged();
            }
            else
            {
                // If the caller is not among the listed attendees, the running flag is cleared and
                // the screen closes once the dialog is confirmed; the grid is not updated in this
                // case.
                meetingMonitorHolder.setRunning(false);
                // 关闭会议计时任务处理
                new DialogCancleView(MeetingMonitorActivity.this, "你不在会场中", false,
                        new DialogCancleView.OnConfirmListenersingle()
                        {
                            @Override
                            public void onconfirm()
                            {
                                MeetingMonitorActivity.this.finish();
                            }
                        }).show();
            }
        }
        // 已到，未到人数信息
        tv_user_state.setText(Html.fromHtml("<font color='#353535'>已到(" + attenderNum
                + "人)</font>  <font color='#353535'>未到(" + notattenderNum + "人)</font>"));
        if (logList == null)
        {
            logList = new ArrayList<MeetingLog>();
        }
        logList.addAll(meeting.getMapLog());
        if (logAdapter == null)
        {
            logAdapter = new MeetingMonitoringLogAdapter(this, logList);
        }
        // The log adapter is given the refilled list and told to redraw.
        logAdapter.setData(logList);
        logAdapter.notifyDataSetChanged();
    }
    
    /**
     * 描述：选择联系人加入会议
     */
    private void addMeetingUser()
    {
        // Opens the contact picker with an empty preselected list and the current attendees' ids
        // as choiceIds; request code 1 leads back to onActivityResult.
        Intent it = new Intent();
        it.setClass(this, SelectContactsTopActivity.class);
        it.putExtra("fromtype", "meeting");
        it.putExtra("userlist", JSON.toJSONString(new ArrayList<UserInfo>()));
        it.putExtra("choiceIds", meetingMonitorSupport.getChoiceIds(meeting.getMeetingUsers()));
        startActivityForResult(it, 1);
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_back)
        {
            // Leaving by the back button also clears the running flag, so holder-driven work stops
            // before onDestroy.
            finish();
            meetingMonitorHolder.setRunning(false);
        }
        else if (v.getId() == R.id.tv_operate)
        {
            // The menu is rebuilt on each click from the caller's attendee entry, and the chosen
            // label, not its index, goes to pop_operate.
            operateArray = meetingMonitorSupport.creatOperateMenu(meetingUser);
            new PopupWindowMenuView(this, operateArray, tv_operate, new
                    PopupWindowMenuView.OnSelectMenuListener()
                    {
                        @Override
                        public void onselectmenu(int i)
                        {
                            meetingMonitorSupport.pop_operate(operateArray[i]);
                        }
                    }).show();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Each grid cell carries its MeetingUser as the view tag, including the placeholder entry.
        MeetingUser meetingUser = (MeetingUser)view.getTag();
        // Only user type 1 can act here: tapping the placeholder opens the contact picker, tapping
        // any attendee whose power is not 3 opens the operation popup; user type 0 taps do
        // nothing.
        if (meetingUser.getPhone().equals("") && meetingMonitorHolder.getUserType() == 1)
        {
            addMeetingUser();
        }
        else if (meetingMonitorHolder.getUserType() == 1 && meetingUser.getPower() != 3)
        {
            // 对其他与会人弹出操作窗口
            initpopupwindow(view, position);
        }
    }
    
    /**
     * 描述：弹出gridview 的点击后的popwindow
     * @param location
     * @param index
     */
    private void initpopupwindow(View location, int index)
    {
        popupWindow = new PopupWindow();
        popView = this.getLayoutInflater().inflate(R.layout.cbb_meeting_view_monitor_user_operate, null);
        popupWindow.setContentView(popView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets the outside-touch and focus settings dismiss the popup on a
        // tap outside it or on back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The support object fills the inflated view and handles the anchor, the tapped attendee
        // and its grid position.
        meetingMonitorSupport.popView(popupWindow, popView, location, (MeetingUser)location.getTag(), index);
    }
    
    /**
     * Callbacks from MeetingMonitorSupport that turn its results into UI changes on this screen.
     */
    private MeetingMonitorListenter meetingMonitorListenter = new MeetingMonitorListenter()
    {
        /**
         * 描述：UI显示消息实现
         * @param msg
         */
        @Override
        public void meetingToast(String msg)
        {
            ToastUtil.showToast(msg);
        }
        
        /**
         * 描述：会议关闭界面关闭UI实现
         * @param msg
         */
        @Override
        public void meetingClose(String msg)
        {
            // Confirming tells the meeting list to refresh before this screen closes.
            new DialogCancleView(MeetingMonitorActivity.this, msg, false,
                    new DialogCancleView.OnConfirmListenersingle()
                    {
                        @Override
                        public void onconfirm()
                        {
                            EventBus.getDefault().post(new MeetingRefreshListEvent());
                            MeetingMonitorActivity.this.finish();
                        }
                    }).show();
        }
        
        /**
         * 描述：会议数据更新实现
         * @param newMeeting
         */
        @Override
        public void refreshMeeting(Meeting newMeeting)
        {
            // The delivered meeting replaces the current one before the support object is notified
            // and the screen is redrawn, so refreshData and meetingUserSort read the new data.
            MeetingMonitorActivity.this.meeting = newMeeting;
            meetingMonitorSupport.meetingRefresh();
            refreshData();
        }
        
        /**
         * 描述：会议时长数据更新实现
         * @param time
         */
        @Override
        public void refreshTime(String time)
        {
            // Replaces the duration text, which also stops refreshData from recomputing the
            // duration.
            MeetingMonitorActivity.this.txt_meeting_timelong.setText(time);
        }
        
        
        @Override
        public void refreshRecordTime(String recordTime){
            
        }
        
        @Override
        public void refreshLoginUser(MeetingUser user)
        {
        }
        
    };
    
    @Override
    public void parseBundle(Bundle bundle)
    {
        // The meeting comes from the launching intent's "meeting" extra rather than the bundle
        // argument; initData hands it to the support object, so it must be parsed first.
        String mtstr = getIntent().getStringExtra("meeting");
        meeting = JSON.parseObject(mtstr, Meeting.class);
        
    }
    
    @Override
    public void bindView(View view)
    {
        btn_back = findViewById(R.id.btn_back);
        
        tv_operate = (View)findViewById(R.id.tv_operate);
        tv_user_state = (TextView)findViewById(R.id.tv_user_state);
        txt_meeting_timelong = (TextView)findViewById(R.id.txt_meeting_timelong);

        iv_meeting_quiet = (ImageView)findViewById(R.id.iv_meeting_quiet);
        iv_meeting_recording = (ImageView)findViewById(R.id.iv_meeting_recording);
        gv_attender = (GridView)findViewById(R.id.gv_attender);
        lv_record = (ListView)findViewById(R.id.lv_record);
        
        btn_back.setOnClickListener(this);
        tv_operate.setOnClickListener(this);
        // Adapters are bound to the field lists here; later refreshes only call setData and
        // notifyDataSetChanged on them.
        userAdapter = new MeetingMonitoringAdapter(this, userList);
        logAdapter = new MeetingMonitoringLogAdapter(this, logList);
        lv_record.setAdapter(logAdapter);
        gv_attender.setAdapter(userAdapter);
        gv_attender.setOnItemClickListener(this);
        
        // The recording icon's background animation starts once here; refreshData only switches
        // the icon's visibility.
        iv_meeting_recording.setBackgroundResource(R.anim.red_point_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable)iv_meeting_recording.getBackground();
        animationDrawable.start();
    }
    
    @Override
    public void initData()
    {
        user = BaseApplication.getSessionUserManager().getUserInfo(this);
        meetingManager = new MeetingManager();
        dialogLoadingView = new DialogLoadingView(this);
        // The support object gets the parsed meeting, the session user and the listener; its
        // holder is the state that onResume, refreshData and the click handlers read, so this must
        // run before onResume.
        meetingMonitorSupport = new MeetingMonitorSupport(this, meeting, user, meetingMonitorListenter);// 初始化会议通用控制器对象
        meetingMonitorHolder = meetingMonitorSupport.getMeetingMonitorHolder();
    }
}
