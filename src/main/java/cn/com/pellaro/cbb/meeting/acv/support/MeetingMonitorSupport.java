/*
 * Drives the meeting-monitor screen. It turns menu labels and popup taps into numbered
 * meeting-state requests sent through MeetingManager. It polls the meeting from the server and
 * copies its scene flags into a shared MeetingMonitorHolder, and it ticks the meeting and
 * recording clocks once a second on Handlers. The holder is created lazily by
 * getMeetingMonitorHolder, and many methods and callbacks read it, so that getter must run before
 * the menus, popup, timers or callbacks are used. Server replies come back through three
 * ApiCallBack fields, which show toasts, update holder flags or replace the meeting and notify the
 * listener.
 */
package cn.com.pellaro.cbb.meeting.acv.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.acholder.MeetingMonitorHolder;
import cn.com.pellaro.cbb.meeting.acv.listenter.MeetingMonitorListenter;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.meeting.bis.MeetingManager;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 注释：会议监控交互层
 */
public class MeetingMonitorSupport {

    /**
     * Used for dialogs, resources, startActivity and every MeetingManager request.
     */
    private Context mContext;
    /**
     * 日志常量标识
     */
    private String TAG = getClass().getName();
    /**
     * Current meeting, replaced by each successful getMeetingById reply; requests read its id,
     * password and user list.
     */
    private Meeting meeting;
    /**
     * Null until getMeetingMonitorHolder is first called. It holds the state that the menus,
     * timers and callbacks read and write: user type, the speak, recording and isSdxc flags, and
     * the two clock strings.
     */
    private MeetingMonitorHolder meetingMonitorHolder;
    private MeetingManager meetingManager;
    private UserInfo userInfo;
    private MeetingMonitorListenter meetingMonitorListenter;
    /**
     * While true, the next successful info fetch that reports recording restarts the recording
     * clock from 00:00:00. It is cleared after that restart and set again whenever the scene flags
     * show recording stopped.
     */
    private boolean isFirsh = true;// 是否需要重新开始录音计时
    /**
     * Set when the end-meeting confirm is cancelled. Nothing in this class sets it back, so while
     * it stays true pop_operate no longer shows that confirm.
     */
    public boolean isConfrimCancel=false;//是否已取消结束会议确认框
    /**
     * Loading dialog handed to MeetingManager for most requests; dialogLoadingView2 is the
     * separate one shown after confirming the end of the meeting.
     */
    private DialogLoadingView dialogLoadingView;
    private DialogLoadingView2 dialogLoadingView2;
    /**
     * Built on the first end-meeting request and reused for later ones instead of creating a new
     * dialog each time.
     */
    private DialogConfirmView confirmView=null; //确认框

    /**
     * Builds both loading dialogs up front. The ending-meeting dialog gets its text and is
     * dismissed at once, so it stays hidden until the end confirm shows it.
     */
    public MeetingMonitorSupport(Context context, Meeting meeting, UserInfo userInfo, MeetingMonitorListenter meetingMonitorListenter) {
        this.mContext = context;
        this.userInfo = userInfo;
        this.meeting = meeting;
        this.meetingMonitorListenter = meetingMonitorListenter;
        meetingManager = new MeetingManager();
        dialogLoadingView = new DialogLoadingView(mContext);
        dialogLoadingView2 = new DialogLoadingView2(mContext);
        dialogLoadingView2.settext("正在结束会议...");
        dialogLoadingView2.dismiss();
    }

    /**
     * 注释：设置会议对象
     */
    public void setMeeting(Meeting meeting) {
        // Only swaps the reference; the holder flags are rebuilt from scene state in
        // setMeetingHolder after a server fetch, not here.
        this.meeting = meeting;
    }


    /**
     * 注释：弹出框菜单字符数组
     */
    public String[] creatOperateMenu(MeetingUser meetingUser) {
        // Starts empty, so a user type or phone state not matched below yields a menu with no
        // entries.
        String[] operateArray = new String[0];
        // For user type 0 the single entry depends on the phone state: 3, 2, 0 or -1 give 进入会场,
        // while 4, 1 or 5 give 离开会议. Any other state leaves the array empty.
        if (meetingMonitorHolder.getUserType() == 0) {
            if (meetingUser.getPhoneState() == 3 || meetingUser.getPhoneState() == 2 || meetingUser.getPhoneState() == 0 || meetingUser.getPhoneState() == -1) {
                operateArray = new String[]{"进入会场"};
            } else if (meetingUser.getPhoneState() == 4 || meetingUser.getPhoneState() == 1 || meetingUser.getPhoneState() == 5) {
                if (meetingUser.getPhoneState() == 4) {
                    operateArray = new String[]{"离开会议"};
                } else {
                    operateArray = new String[]{"离开会议"};
                }
            }
        } else if (meetingMonitorHolder.getUserType() == 1) {
            if (meetingMonitorHolder.isSpeak()) {

            }
            // User type 1 gets the single entry 一键重呼, which pop_operate turns into a group recall
            // request.
            operateArray = new String[]{"一键重呼"};
        }
        return operateArray;
    }

    /**
     * 注释：获取参会人员ID串（逗号分隔）
     */
    public String getChoiceIds(List<MeetingUser> meetingUsers) {
        // Reads the ids from the current meeting's user list and appends a comma after each, then
        // drops the last character; ids 7 and 9 give "7,9," and then "7,9". The meeting must have
        // at least one user, because an empty builder makes substring end at -1.
        StringBuilder builder = new StringBuilder();
        for (MeetingUser user : meeting.getMeetingUsers()) {
            builder.append(user.getUserId());
            builder.append(",");
        }
        String choiceIds = builder.toString().substring(0, builder.length() - 1);
        return choiceIds;
    }

    /**
     * 注释：延时获取会议信息
     */
    public void meetingRefresh() {
        // Schedules a single fetch 2500 ms later. meetingRun does not repost itself, so polling
        // continues only if meetingRefresh is called again.
        timerHanlder.postDelayed(meetingRun, 2500);
    }

    /**
     * 注释：延时更新会议时长
     */
    public void timeRefresh(String time) {
        // Parses and formats in the default time zone, so the round trip stays consistent;
        // "00:00:59" becomes "00:01:00" before the first timeRun tick is queued. A string that is
        // not HH:mm:ss is only logged, and no tick is queued.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
            long Time = (date.getTime() + 1000);
            date.setTime(Time);
            meetingMonitorHolder.setTimeStr(sdf.format(date));
            // Each call queues one timeRun, and each timeRun reposts itself, so each call starts
            // its own one-second loop.
            durationHanlder.postDelayed(timeRun, 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注释：延时更新录音时长
     */
    public void recordtimeRefresh(String time) {
        // Same step as timeRefresh, for the recording clock: it adds one second to the HH:mm:ss
        // string, stores it in the holder and queues recordTimeRun a second later.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
            long Time = (date.getTime() + 1000);
            date.setTime(Time);
            meetingMonitorHolder.setRecordTimeStr(sdf.format(date));
            recordHanlder.postDelayed(recordTimeRun, 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注释：获取会议信息
     */
    public void getMeetingInfo() {
        // Passes null as the loading dialog, so background polling shows no spinner. The user,
        // company and meeting ids are sent as strings built by concatenating with an empty string.
        meetingManager.getMeetingById(mContext, null,getMeetingInfoCallBack,"" + userInfo.getUserId(),"" + userInfo.getCompanyId(), "" + meeting.getMeetingId());
    }

    /**
     * 注释：弹出框操作方法
     */
    public void pop_operate(String operateType) {
        // Dispatches on the exact menu label text; labels not listed here do nothing. Every branch
        // except 离开会议 and the three service-based self actions first checks the holder's isSdxc
        // flag, and while it is true only a toast is shown.
        if (operateType.equals("结束会议")) {
            if (!meetingMonitorHolder.isSdxc()) {
                // The confirm is created once and kept in confirmView, so later calls reuse the
                // same dialog.
                if(confirmView==null) {
                    confirmView=new DialogConfirmView(mContext,
                            "", "确定要结束电话会议吗？", true, new DialogConfirmView.OnConfirmListener() {
                        @Override
                        public void OnConfirm() {
                            try {
                                // State 11 goes out without the regular loading dialog; the
                                // ending-meeting dialog is shown here instead, and the failure
                                // callbacks dismiss it.
                                setMeetingState(11, userInfo.getPhone());
                                dialogLoadingView2.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new DialogConfirmView.OnCancleListenerNew() {
                        /**
                         * 取消回调
                         */
                        @Override
                        public void OnCancle() {
                            // Remembered so the check below stops reopening this confirm after the
                            // user has declined it once.
                            isConfrimCancel = true;
                        }
                    });
                }
                // Shows the dialog only if it is not already on screen, which keeps repeated taps
                // from stacking it, and only if it was never cancelled.
                if(confirmView!=null&&!confirmView.isShowing()&&!isConfrimCancel){
                    confirmView.show();
                }
            } else {
                ToastUtil.showToast("会场已锁定，如需操作请先解除会场锁定");
            }
        } else if (operateType.equals("会议录音")) {
            if (!meetingMonitorHolder.isSdxc()) {
                final DialogConfirmView dialog5 = new DialogConfirmView(mContext,
                        "", "确定要开始录音吗?", true, new DialogConfirmView.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        try {
                            // Requests state 12; the success callback for 12 sets the holder's
                            // recording flag.
                            setMeetingState(12, userInfo.getPhone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog5.show();
            } else {
                ToastUtil.showToast("会场已锁定，如需操作请先解除会场锁定");
            }
        } else if (operateType.equals("停止录音")) {
            if (!meetingMonitorHolder.isSdxc()) {
                final DialogConfirmView dialog6 = new DialogConfirmView(mContext,
                        "", "是否停止录音?", true, new DialogConfirmView.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        try {
                            // Requests state 13. Its success reply clears the recording flag,
                            // which stops recordTimeRun at its next tick.
                            setMeetingState(13, userInfo.getPhone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog6.show();
            } else {
                ToastUtil.showToast("会场已锁定，如需操作请先解除会场锁定");
            }
        } else if (operateType.equals("会场静音")) {
            if (!meetingMonitorHolder.isSdxc()) {
                new DialogConfirmView(mContext,
                        "", "确定要会场静音（只有主持人可发言，其他人旁听）吗？", true, new DialogConfirmView.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        try {
                            // Requests state 6. On success the holder's speak flag becomes false,
                            // which then blocks self speak and self mute for non-type-1 users in
                            // service.
                            setMeetingState(6, userInfo.getPhone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            } else {
                ToastUtil.showToast("会场已锁定，如需操作请先解除会场锁定");
            }
        } else if (operateType.equals("恢复通话")) {
            if (!meetingMonitorHolder.isSdxc()) {
                new DialogConfirmView(mContext,
                        "", "确定要恢复通话状态？", true, new DialogConfirmView.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        try {
                            // Requests state 7; on success the speak flag is set back to true.
                            setMeetingState(7, userInfo.getPhone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            } else {
                ToastUtil.showToast("会场已锁定，如需操作请先解除会场锁定");
            }
        } else if (operateType.equals("一键重呼")) {
            if (!meetingMonitorHolder.isSdxc()) {
                // The recall is refused when every user has phone state 5. An empty user list also
                // counts as all present and gets the same toast.
                boolean allIn = true;
                for (MeetingUser user : meeting.getMeetingUsers()) {
                    if (user.getPhoneState() != 5) {
                        allIn = false;
                        break;
                    }
                }
                if (allIn) {
                    ToastUtil.showToast("所有人员已到位，无法进行一键重呼");
                    return;
                }
                new DialogConfirmView(mContext,
                        "", "确定要呼叫所有未到会的人员吗？", true, new DialogConfirmView.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        try {
                            // State 10 is the group recall; its success reply shows the 群呼已发起
                            // toast.
                            setMeetingState(10, userInfo.getPhone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            } else {
                ToastUtil.showToast("会场已锁定，如需操作请先解除会场锁定");
            }
        } else if (operateType.equals("离开会议")) {
            new DialogConfirmView(mContext,
                    "", "确定要离开电话会议吗？", true, new DialogConfirmView.OnConfirmListener() {
                @Override
                public void OnConfirm() {
                    try {
                        // Leaving uses state 4 with the signed-in user's own phone; service also
                        // sends state 4 when hanging up another member.
                        setMeetingState(4, userInfo.getPhone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).show();
        } else if (operateType.equals("自我禁言")) {
            // The self actions go through service with the user's own phone, so the mute-mode
            // check in service applies. 进入会场 maps to service 4, which sends state 3 for the user's
            // own phone.
            service(6, userInfo.getPhone(), userInfo.getUserName());
        } else if (operateType.equals("自我发言")) {
            service(5, userInfo.getPhone(), userInfo.getUserName());
        } else if (operateType.equals("进入会场")) {
            service(4, userInfo.getPhone(), userInfo.getUserName());
        }
    }

    /**
     * 注释：弹出框视图
     */
    public void popView(final PopupWindow popupWindow, View view, View anchorView, final MeetingUser meetingUser, int position) {
        // Looks up the three action slots (container, icon, label) and the top and bottom arrow
        // rows in the inflated popup. Each slot's tag holds its action label, which the click
        // handlers read back.
        LinearLayout ll_cannot_left = (LinearLayout) view.findViewById(R.id.ll_cannot_left);
        ImageView iv_left_pic = (ImageView) view.findViewById(R.id.iv_left_pic);
        TextView tv_left_name = (TextView) view.findViewById(R.id.tv_left_name);
        LinearLayout ll_cannot_middle = (LinearLayout) view.findViewById(R.id.ll_cannot_middle);
        ImageView iv_middle_pic = (ImageView) view.findViewById(R.id.iv_middle_pic);
        TextView tv_middle_name = (TextView) view.findViewById(R.id.tv_middle_name);
        LinearLayout ll_cannot_right = (LinearLayout) view.findViewById(R.id.ll_cannot_right);
        ImageView iv_right_pic = (ImageView) view.findViewById(R.id.iv_right_pic);
        TextView tv_right_name = (TextView) view.findViewById(R.id.tv_right_name);

        LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        LinearLayout ll_top_left = (LinearLayout) view.findViewById(R.id.ll_top_left);
        LinearLayout ll_top_middle = (LinearLayout) view.findViewById(R.id.ll_top_middle);
        LinearLayout ll_top_right = (LinearLayout) view.findViewById(R.id.ll_top_right);
        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        LinearLayout ll_bottom_left = (LinearLayout) view.findViewById(R.id.ll_bottom_left);
        LinearLayout ll_bottom_middle = (LinearLayout) view.findViewById(R.id.ll_bottom_middle);
        LinearLayout ll_bottom_right = (LinearLayout) view.findViewById(R.id.ll_bottom_right);
        int offsetX = 0;// 弹出框横坐标
        int offsetY = 0;// 弹出框纵坐标

        // The array is filled last by getLocationOnScreen, so location[1] is the anchor's top on
        // screen in pixels.
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        anchorView.getLocationOnScreen(location);
        // Anchors lower than 180 dp use the bottom-arrow row and shift the popup up by 160 dp;
        // higher anchors use the top-arrow row and shift it up by 40 dp. At density 2.0 the
        // threshold is 360 px.
        if (location[1] > Dp2Px(180)) {
            ll_top.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            offsetY = -Dp2Px(160);
        } else {
            ll_top.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            offsetY = -Dp2Px(40);
        }
        // The middle slot defaults to 查看 for every user type and state unless it is overwritten
        // below.
        ll_cannot_middle.setTag("查看");
        tv_middle_name.setText("查看");
        // User type 1 gets per-member actions; any other type gets only the left slot, used for
        // its own speak toggle.
        if (meetingMonitorHolder.getUserType() == 1) {
            // For a member with power 3 only the middle slot stays visible. It switches to 禁言 for
            // phone state 1 or 5 and to 发言 for state 4; any other state keeps 查看.
            if (meetingUser.getPower() == 3) {
                if (meetingUser.getPhoneState() == 1 || meetingUser.getPhoneState() == 5) {
                    ll_cannot_middle.setTag("禁言");
                    tv_middle_name.setText("禁言");
                    iv_middle_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_monitor_cannot_speak_big));
                } else if (meetingUser.getPhoneState() == 4) {
                    ll_cannot_middle.setTag("发言");
                    tv_middle_name.setText("发言");
                    iv_middle_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_can_speak));
                }
                ll_cannot_left.setVisibility(View.GONE);
                ll_cannot_right.setVisibility(View.GONE);
            } else {
                // Other members get a left and right pair by phone state: 2 or 3 give 呼叫 and 请出, 0
                // or -1 give 挂断 and 请出, 4 gives 发言 and 挂断, and 1 or 5 give 禁言 and 挂断. Any other
                // state falls back to 发言 and 挂断.
                if (meetingUser.getPhoneState() == 2 || meetingUser.getPhoneState() == 3) {
                    ll_cannot_left.setTag("呼叫");
                    tv_left_name.setText("呼叫");
                    iv_left_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_monitor_call));
                    ll_cannot_right.setTag("请出");
                    tv_right_name.setText("请出");
                    iv_right_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_monitor_go_out));
                } else if (meetingUser.getPhoneState() == 0 || meetingUser.getPhoneState() == -1) {
                    ll_cannot_left.setTag("挂断");
                    tv_left_name.setText("挂断");
                    iv_left_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_hold_down));
                    ll_cannot_right.setTag("请出");
                    tv_right_name.setText("请出");
                    iv_right_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_monitor_go_out));
                } else if (meetingUser.getPhoneState() == 4) {
                    ll_cannot_left.setTag("发言");
                    tv_left_name.setText("发言");
                    iv_left_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_can_speak));
                    ll_cannot_right.setTag("挂断");
                    tv_right_name.setText("挂断");
                    iv_right_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_hold_down));
                } else if (meetingUser.getPhoneState() == 1 || meetingUser.getPhoneState() == 5) {
                    ll_cannot_left.setTag("禁言");
                    tv_left_name.setText("禁言");
                    iv_left_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_monitor_cannot_speak_big));
                    ll_cannot_right.setTag("挂断");
                    tv_right_name.setText("挂断");
                    iv_right_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_hold_down));
                } else {
                    ll_cannot_left.setTag("发言");
                    tv_left_name.setText("发言");
                    iv_left_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_can_speak));
                    ll_cannot_right.setTag("挂断");
                    tv_right_name.setText("挂断");
                    iv_right_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_hold_down));
                }
            }
        } else {
            // Without user type 1, the left slot shows 禁言 for phone state 1 or 5 and 发言 for state
            // 4. The other two slots are made invisible, which keeps their space in the layout.
            if (meetingUser.getPhoneState() == 1 || meetingUser.getPhoneState() == 5) {
                ll_cannot_left.setTag("禁言");
                tv_left_name.setText("禁言");
                iv_left_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_monitor_cannot_speak_big));
            } else if (meetingUser.getPhoneState() == 4) {
                ll_cannot_left.setTag("发言");
                tv_left_name.setText("发言");
                iv_left_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_can_speak));
            }
            ll_cannot_middle.setVisibility(View.INVISIBLE);
            ll_cannot_right.setVisibility(View.INVISIBLE);
            ll_cannot_left.setBackgroundResource(R.drawable.bg_meeting_operate_single_whithout_arrow_selector);
        }
        // Each handler closes the popup first and then reads the clicked slot's tag, so the action
        // follows the label set above.
        ll_cannot_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow(popupWindow);
                String tag = (v.getTag().toString());
                if (tag.equals("呼叫")) {
                    service(4, meetingUser.getPhone(), meetingUser.getUserName());
                } else if (tag.equals("发言")) {
                    // 发言 and 禁言 act on the tapped member (service 0 or 1) for user type 1, and on
                    // the signed-in user (service 5 or 6) otherwise.
                    if (meetingMonitorHolder.getUserType() == 1) {
                        service(0, meetingUser.getPhone(), meetingUser.getUserName());
                    } else {
                        service(5, userInfo.getPhone(), userInfo.getUserName());
                    }
                } else if (tag.equals("禁言")) {
                    if (meetingMonitorHolder.getUserType() == 1) {
                        service(1, meetingUser.getPhone(), meetingUser.getUserName());
                    } else {
                        service(6, userInfo.getPhone(), userInfo.getUserName());
                    }
                } else if (tag.equals("挂断")) {
                    // 挂断 maps to service 2, which sends state 4 without a confirm.
                    service(2, meetingUser.getPhone(), meetingUser.getUserName());
                }
            }
        });
        ll_cannot_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow(popupWindow);
                String tag = (v.getTag().toString());
                if (tag.equals("查看")) {
                    // Only members with a non-empty user id can be opened; others get a toast.
                    if (meetingUser.getUserId() != null && !meetingUser.getUserId().equals("")) {
                        Intent intent = new Intent();
                        try {
                            // Looks up the contact DB by phone. A DB user type of 2 opens the
                            // personal page with the DB user id; any other type opens the unit
                            // page with the meeting user id parsed as an int. A DbException is
                            // only logged, and nothing opens.
                            DBUserInfo dbUser = ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(mContext, meetingUser.getPhone());
                            if (dbUser.getUserType() == 2) {
                                Uri uri = Uri.parse("qytxapp://cn.com.callrecord.RenyuanPersonalActivity");
                                intent.setData(uri);
                                intent.putExtra("ContactId", dbUser.getUserId());
                            } else {
                                Uri uri = Uri.parse("qytxapp://cn.com.callrecord.RenyuanUnitlActivity");
                                intent.setData(uri);
                                intent.putExtra("userId", Integer.parseInt(meetingUser.getUserId()));
                            }
                            mContext.startActivity(intent);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast("非单位人员无法查看");
                    }
                }
            }
        });
        ll_cannot_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow(popupWindow);
                String tag = (v.getTag().toString());
                // 请出 goes through service 3, which asks for confirmation before sending state 5.
                if (tag.equals("请出")) {
                    service(3, meetingUser.getPhone(), meetingUser.getUserName());
                } else if (tag.equals("挂断")) {
                    service(2, meetingUser.getPhone(), meetingUser.getUserName());
                }
            }
        });
        // position % 3 picks the arrow and the horizontal offset, using columns of width
        // widthPixels / 3. At width 1080 px and density 3.0, remainder 0 gives (360 - 240) / 2 =
        // 60 px, remainder 1 gives -(720 - 360) / 2 = -180 px, and remainder 2 gives -(720 - (360
        // + 240) / 2) = -420 px.
        if (position % 3 == 0) {
            ll_top_left.setVisibility(View.VISIBLE);
            ll_top_middle.setVisibility(View.INVISIBLE);
            ll_top_right.setVisibility(View.INVISIBLE);
            ll_bottom_left.setVisibility(View.VISIBLE);
            ll_bottom_middle.setVisibility(View.INVISIBLE);
            ll_bottom_right.setVisibility(View.INVISIBLE);
            offsetX = (mContext.getResources().getDisplayMetrics().widthPixels / 3 - Dp2Px(80)) / 2;
        }
        if (position % 3 == 1) {
            ll_top_left.setVisibility(View.INVISIBLE);
            ll_top_middle.setVisibility(View.VISIBLE);
            ll_top_right.setVisibility(View.INVISIBLE);
            ll_bottom_left.setVisibility(View.INVISIBLE);
            ll_bottom_middle.setVisibility(View.VISIBLE);
            ll_bottom_right.setVisibility(View.INVISIBLE);
            offsetX = -(Dp2Px(240) - mContext.getResources().getDisplayMetrics().widthPixels / 3) / 2;
        }
        if (position % 3 == 2) {
            ll_top_left.setVisibility(View.INVISIBLE);
            ll_top_middle.setVisibility(View.INVISIBLE);
            ll_top_right.setVisibility(View.VISIBLE);
            ll_bottom_left.setVisibility(View.INVISIBLE);
            ll_bottom_middle.setVisibility(View.INVISIBLE);
            ll_bottom_right.setVisibility(View.VISIBLE);
            offsetX = -(Dp2Px(240) - (mContext.getResources().getDisplayMetrics().widthPixels / 3 + Dp2Px(80)) / 2);
        }
        // Java's remainder keeps the sign of the dividend, so only a negative position such as -1
        // reaches this branch. It shows the middle arrows and uses no horizontal offset.
        if (position % 3 == -1) {
            ll_top_left.setVisibility(View.INVISIBLE);
            ll_top_middle.setVisibility(View.VISIBLE);
            ll_top_right.setVisibility(View.INVISIBLE);
            ll_bottom_left.setVisibility(View.INVISIBLE);
            ll_bottom_middle.setVisibility(View.VISIBLE);
            ll_bottom_right.setVisibility(View.INVISIBLE);
            offsetX = 0;
        }
        // Offsets are in pixels relative to the anchor's bottom-left corner, as
        // PopupWindow.showAsDropDown defines them.
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
    }

    /**
     * 注释：关闭弹出框
     */
    private void closePopupWindow(PopupWindow popupWindow) {
        // Does nothing for a null or already hidden popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 注释：将dp转换为px
     */
    public int Dp2Px(float dp) {
        // Multiplies by the display density and adds 0.5 before truncating, which rounds positive
        // values to the nearest pixel; 160 dp at density 1.5 gives 240 + 0.5 = 240.5, truncated to
        // 240.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 注释：按操作类型执行对应的会议操作
     */
    public void service(int which, final String phone, String userName) {
        // Maps an operation code to a server state: 0 to 1, 1 to 2, 2 to 4, 4 to 3, 5 to 17 and 6
        // to 16. Code 3 sends state 5 only after a confirm, and unknown codes do nothing.
        if (which == 0) { // 发言
            setMeetingState(1, phone);
        } else if (which == 1) { // 禁言
            setMeetingState(2, phone);
        } else if (which == 2) { // 挂断
            setMeetingState(4, phone);
        } else if (which == 3) { // 请出
            new DialogConfirmView(mContext,
                    "", "确定要请出该人员名单吗？", true, new DialogConfirmView.OnConfirmListener() {
                @Override
                public void OnConfirm() {
                    try {
                        setMeetingState(5, phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).show();
        } else if (which == 4) { // 呼叫
            setMeetingState(3, phone);
        } else if (which == 5) { // 自我发言
            // Self speak and self mute are refused with a toast only when all three hold: the
            // speak flag is false, the phone is the signed-in user's own, and the user type is not
            // 1. Otherwise the request goes straight out.
            if (!meetingMonitorHolder.isSpeak() && phone.equals(userInfo.getPhone()) && (meetingMonitorHolder.getUserType() != 1)) {
                ToastUtil.showToast("静音模式下，不允许自我发言");
            } else {
                setMeetingState(17, phone);
            }
        } else if (which == 6) { // 自我禁言
            if (!meetingMonitorHolder.isSpeak() && phone.equals(userInfo.getPhone()) && (meetingMonitorHolder.getUserType() != 1)) {
                ToastUtil.showToast("静音模式下，不允许自我禁言");
            } else {
                setMeetingState(16, phone);
            }
        }
    }

    /**
     * 注释：添加参会人员
     */
    public void meetingAddUser(String selectData) {
        // Parses the selection as a JSON array of DBUserInfo and copies id, name, phone and job
        // into new MeetingUser entries with power 1. An empty array sends no request.
        List<DBUserInfo> tempList = JSON.parseArray(selectData, DBUserInfo.class);
        List<MeetingUser> userList = new ArrayList<>();
        if (tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {
                DBUserInfo tempUser = tempList.get(i);
                MeetingUser muser = new MeetingUser();
                muser.setUserId("" + tempUser.getUserId());
                muser.setUserName(tempUser.getUserName());
                muser.setPhone(tempUser.getPhone());
                muser.setPower(1);
                muser.setJob(tempUser.getJob());
                userList.add(muser);
            }
            // The whole list is sent as one JSON string in a single request, with
            // dialogLoadingView passed as the loading dialog.
            meetingManager.meetingAddUser(mContext, dialogLoadingView, meetingAddUserCallBack,"" + userInfo.getUserId(), "" + userInfo.getCompanyId(), "" + meeting.getMeetingId(), JSON.toJSONString(userList));
        }
    }

    /**
     * 注释：会议状态更改
     */
    public void setMeetingState(int state, String phone) {
        // Ending the meeting (state 11) passes no loading dialog, because dialogLoadingView2 is
        // already showing; every other state uses dialogLoadingView. The meeting password and the
        // target phone go with each request.
        if (state == 11) {
            meetingManager.setMeetingState(mContext, null, setMeetingStateCallBack, state, "" + userInfo.getUserId(), "" + userInfo.getCompanyId(), "" + meeting.getMeetingId(), meeting.getMeetingPass(), phone);
        } else {
            meetingManager.setMeetingState(mContext, dialogLoadingView, setMeetingStateCallBack, state,"" + userInfo.getUserId(), "" + userInfo.getCompanyId(), "" + meeting.getMeetingId(), meeting.getMeetingPass(), phone);
        }
    }

    /**
     * 注释：刷新会议
     */
    Handler timerHanlder = new Handler();
    /**
     * Runs once per meetingRefresh and fetches only while the holder reports running. An exception
     * from the request is logged rather than thrown into the Handler. These Handlers are created
     * with the object, so they post to the Looper of the thread that constructs it.
     */
    Runnable meetingRun = new Runnable() {
        @Override
        public void run() {
            if (meetingMonitorHolder.isRunning()) {
                try {
                    getMeetingInfo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * 注释：更新会议时长
     */
    Handler durationHanlder = new Handler();
    /**
     * Ticks the meeting clock each second while the holder is running. The stored string may be
     * HH:mm:ss or mm:ss, so parsing tries the long form and falls back to the short one, both in
     * GMT, so the parsed value equals elapsed milliseconds. Below one hour it is written back as
     * mm:ss: "59:59" parses to 3599000, becomes 3600000, fails the check and is stored as
     * "01:00:00".
     */
    Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            if (meetingMonitorHolder.isRunning()) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date date = null;
                    try {
                        date = sdf.parse(meetingMonitorHolder.getTimeStr());
                    } catch (Exception e) {
                        date = sdf1.parse(meetingMonitorHolder.getTimeStr());
                    }
                    long Time = (date.getTime() + 1000);
                    date.setTime(Time);
                    if (3600000 > Time) {
                        meetingMonitorHolder.setTimeStr(sdf1.format(date));
                    } else {
                        meetingMonitorHolder.setTimeStr(sdf.format(date));
                    }
                    // The listener receives the updated text after each tick.
                    meetingMonitorListenter.refreshTime(meetingMonitorHolder.getTimeStr());
                } catch (Exception ex) {
                }
                // The repost sits outside the try, so a bad string skips one update but keeps the
                // loop alive. The loop ends the first time isRunning is false.
                durationHanlder.postDelayed(timeRun, 1000);
            }
        }
    };

    /**
     * 注释：更新录音时长
     */
    Handler recordHanlder = new Handler();
    /**
     * Ticks the recording clock each second while the holder reports recording. It uses HH:mm:ss
     * in the default time zone for both parse and format, so after 23:59:59 the hour wraps to 00.
     */
    Runnable recordTimeRun = new Runnable() {
        @Override
        public void run() {
            if (meetingMonitorHolder.isRecording()) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    Date date = sdf.parse(meetingMonitorHolder.getRecordTimeStr());
                    long Time = (date.getTime() + 1000);
                    date.setTime(Time);
                    meetingMonitorHolder.setRecordTimeStr(sdf.format(date));
                    meetingMonitorListenter.refreshRecordTime(meetingMonitorHolder.getRecordTimeStr());
                } catch (Exception ex) {
                }
                // Like timeRun, it reposts even after a failed parse. It stops once the recording
                // flag is cleared, for example by a state 13 reply or by scene bit 2.
                recordHanlder.postDelayed(recordTimeRun, 1000);
            }
        }
    };


    /**
     * 描述：获取会议信息
     */
    private ApiCallBack<APIProtocolFrame<Meeting>> getMeetingInfoCallBack=new ApiCallBack<APIProtocolFrame<Meeting>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException error, String s) {
            // Failures are logged and the server message is toasted; no-data and error replies
            // below are only logged.
            TLog.i(TAG, "onFailure:" + s);
            ToastUtil.showToast(s);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<Meeting> data) {
            // The server copy replaces the local meeting, and the holder flags are rebuilt from
            // its scene state before the listener is told, so the listener sees the updated flags.
            meeting = data.getRetValue();
            setMeetingHolder();
            meetingMonitorListenter.refreshMeeting(meeting);
            // Restarts the recording clock only on the first reply that reports recording while
            // isFirsh is set. recordtimeRefresh adds one second, so the clock first shows
            // 00:00:01, and later polls leave the running clock alone.
            if (meetingMonitorHolder.isRecording() && isFirsh) {
                recordtimeRefresh("00:00:00");
                isFirsh = false;
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<Meeting> data) {
            TLog.i(TAG, "onProtocolNoData ErrMessage:" + data.getErrMessage() + "ExtraData:" + data.getExtraData());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<Meeting> data) {
            TLog.i(TAG, "onProtocolErrorData ErrMessage:" + data.getErrMessage() + "ExtraData:" + data.getExtraData());
        }
    };

    /**
     * 描述：添加参会人员
     */
    private ApiCallBack<APIProtocolFrame<String>> meetingAddUserCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException error, String s) {
            // Each failure path shows the message supplied with the reply.
            ToastUtil.showToast(s);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> data) {
            ToastUtil.showToast("添加参会人成功");
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> data) {
            ToastUtil.showToast(data.getRetValue());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> data) {
            ToastUtil.showToast(data.getRetValue());
        }
    };

    /**
     * 描述：设置会议状态
     */
    private ApiCallBack<APIProtocolFrame<String>> setMeetingStateCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException error, String s) {
            // Each failure path closes the ending-meeting dialog, which a state 11 request leaves
            // open.
            dialogLoadingView2Dismiss();
            ToastUtil.showToast(s);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> data) {
            // The reply value is parsed as an integer code and mapped to a toast. Codes 6, 7, 12
            // and 13 also update holder flags, and 11 hands control to the listener's
            // meetingClose. Codes not listed, such as 16 and 17, show nothing.
            int value = Integer.parseInt(data.getRetValue());
            if (value == 1) {
                ToastUtil.showToast("设置发言中...");
            } else if (value == 2) {
                ToastUtil.showToast("设置禁言中...");
            } else if (value == 3) {
                ToastUtil.showToast("已呼叫");
            } else if (value == 4) {
                ToastUtil.showToast("强制挂断中...");
            } else if (value == 5) {
                ToastUtil.showToast("请出人员中...");
            } else if (value == 6) {
                ToastUtil.showToast("会场转入静音模式");
                meetingMonitorHolder.setIsSpeak(false);
            } else if (value == 7) {
                ToastUtil.showToast("会场转入发言模式");
                meetingMonitorHolder.setIsSpeak(true);
            } else if (value == 8) {
                ToastUtil.showToast("会场已锁定");
            } else if (value == 9) {
                ToastUtil.showToast("会场已解锁");
            } else if (value == 10) {
                ToastUtil.showToast("群呼已发起");
            } else if (value == 11) {
                meetingMonitorListenter.meetingClose("会议已结束");
            } else if (value == 12) {
                ToastUtil.showToast("会场开始录音");
                meetingMonitorHolder.setIsRecording(true);
            } else if (value == 13) {
                ToastUtil.showToast("会场暂停录音");
                meetingMonitorHolder.setIsRecording(false);
            } else if (value == 14) {
                ToastUtil.showToast("全部挂断中...");
            } else if (value == 15) {
                ToastUtil.showToast("全部请出中...");
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> data) {
            dialogLoadingView2Dismiss();
            ToastUtil.showToast(data.getRetValue());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> data) {
            dialogLoadingView2Dismiss();
            ToastUtil.showToast(data.getRetValue());
        }
    };

    /**
     * 注释：会议状态设置
     */
    private void setMeetingHolder() {
        // Decodes the scene state as bit flags: bit 1 set means speak mode, bit 2 set means not
        // recording and re-arms isFirsh, and bit 4 sets isSdxc. For example, 5 (binary 101) gives
        // speak true, recording true and isSdxc true, while 2 gives speak false, recording false
        // and isSdxc false.
        int sceneState = meeting.getSceneState();
        if ((sceneState & 1) > 0) {
            meetingMonitorHolder.setIsSpeak(true);
        } else {
            meetingMonitorHolder.setIsSpeak(false);
        }
        if ((sceneState & 2) > 0) {
            meetingMonitorHolder.setIsRecording(false);
            // Re-arming isFirsh lets the next reply that shows recording again restart the
            // recording clock from zero.
            isFirsh = true;
        } else {
            meetingMonitorHolder.setIsRecording(true);
        }
        if ((sceneState & 4) > 0) {
            meetingMonitorHolder.setSdxc(true);
        } else {
            meetingMonitorHolder.setSdxc(false);
        }
    }


    /**
     * Creates the holder on the first call and returns the same instance afterwards; it must be
     * called before anything that reads meetingMonitorHolder.
     */
    public MeetingMonitorHolder getMeetingMonitorHolder() {
        if (meetingMonitorHolder == null) {
            meetingMonitorHolder = new MeetingMonitorHolder();
        }
        return meetingMonitorHolder;
    }

    /**
     * Closes the ending-meeting dialog; every failure path of setMeetingStateCallBack calls it.
     */
    public void dialogLoadingView2Dismiss() {
        if (dialogLoadingView2 != null) {
            dialogLoadingView2.dismiss();
        }
    }

}
