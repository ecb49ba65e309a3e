/*
 * Drives the attendance punch screen. It loads today's plan and records from the server, takes a
 * one-shot device location, and checks whether a sign-in or sign-out is in range and on time
 * before sending it. Server data (planned coordinates, range, on/off times, server time) and
 * location data (latitude, longitude, address) arrive separately into shared fields. The range
 * check in locationdescribeShow only runs once both coordinate pairs are no longer -1. A
 * handler-driven runnable advances a clock seeded from the server time, and every successful punch
 * reloads the day's data.
 */
package cn.com.pellaro.backlog.mobilepunch.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.backlog.mobilepunch.R;
import cn.com.pellaro.backlog.mobilepunch.adapter.AttendanceAdapter;
import cn.com.pellaro.backlog.mobilepunch.api.MobileApiManager;
import cn.com.pellaro.backlog.mobilepunch.bis.LocationManager;
import cn.com.pellaro.backlog.mobilepunch.datatype.AttendanceState;
import cn.com.pellaro.backlog.mobilepunch.datatype.SignCountAndInfo;
import cn.com.pellaro.backlog.mobilepunch.listener.BeizhuListener;
import cn.com.pellaro.backlog.mobilepunch.utils.CommonUtils;
import cn.com.pellaro.backlog.mobilepunch.view.RoundProgressBar;
import cn.com.pellaro.backlog.mobilepunch.view.ShowDialogManage;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.view.NoInternetView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.exception.HttpException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Description: 打卡管理
 */
public class PunchMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Lives in headView, not the main layout, so it is looked up on the inflated header in
     * bindView.
     */
    private TextView tv_welcome_meeeage;
    private TextView tv_locationdescribe;
    private TextView tv_ytime;
    private TextView tv_htime;
    private TextView tv_onTime;
    private TextView tv_offTime;
    private TextView tv_again_location;
    private LinearLayout ll_relocation;
    private Button bt_signed;
    private Button bt_qiantui;
    private TextView tv_show;
    private LinearLayout ic_data_null_read;
    RoundProgressBar roundProgressBar;
    private ListView lv_attAdapter;
    private NoInternetView lin_no_data;
    private View headView;
    private View bottomView;
    private View ll_back;

    /**
     * One listener instance is handed to the location client in initData and reused on every
     * relocation.
     */
    private MyLocationListener myLocationListener = new MyLocationListener();
    Runnable runnable;
    /**
     * Seconds into the current displayed minute, stepped by 0.1 every 100 ms by the runnable and
     * wrapped at 60. It is reseeded from lastDate whenever the time is set.
     */
    double msecond = 12;
    /**
     * Message 0 comes from the clock runnable when the progress ring nears a full minute. It moves
     * lastDate forward one minute and redraws both time labels.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The runnable keeps sending message 0 on each tick from 59.4 s until the
                    // wrap, so this check decides which of those repeated messages actually
                    // advance the minute.
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    lastDate.add(Calendar.MINUTE, 1);// 变化时间
                    tv_ytime.setText(DateToWeek(lastDate.getTime()));// 显示时间
                    tv_htime.setText(hTime.format(lastDate.getTime()));
                    break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Displayed clock, created in initData and later reset from the server's systemTime; the
     * minute rollover and the second ticks both write into it.
     */
    private Calendar lastDate;

    /**
     * 网络数据
     */
    private String location;
    private String locationdescribeString;
    private String signTime;
    /**
     * -1 marks "no fix yet". addSign and locationdescribeShow both refuse to proceed while either
     * device coordinate is still -1.
     */
    private double latitude = -1;
    private double longitude = -1;
    /**
     * Planned attendance point from the server, also -1 until a plan is loaded. With no plan
     * (hasPlan 0) they stay -1, so addSign only shows the relocate toast.
     */
    private double setlatitude = -1;
    private double setlongitude = -1;
    /**
     * Parses the server's systemTime and createTime strings; hTime formats and parses the HH:mm
     * values that compareDate compares.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat yTime = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat hTime = new SimpleDateFormat("HH:mm");
    /**
     * Punch kind sent to the server: bt_signed uses 10 and bt_qiantui uses 21. It is stored as a
     * field because beizhuListener reads it later, after the remark dialog closes.
     */
    private int attType;
    /**
     * Set from the server; 1 shows the rest-day greeting and skips the late and early checks in
     * addSign.
     */
    private int rest;
    private List<AttendanceState> attendanceStateS = new ArrayList<AttendanceState>();
    private DialogLoadingView dialogLoadingView;
    private UserInfo loginInfo;
    private AttendanceAdapter attendanceAdapter;
    /**
     * Non-empty after a no-data or error response; onClick then blocks both punch buttons and the
     * history link.
     */
    private String errMessage = "";
    private boolean isAdmin = false;
    private String memo;

    /**
     * SharedPreferences key holding the phone number first seen on this device.
     */
    private String bindKey = "BINDPHONE";
    private boolean isBindPhone = false;
    /**
     * Maximum distance from the planned point that still counts as in range; replaced by the
     * server's value once a plan loads.
     */
    private int range = 1000;
    /**
     * Starts at 1 (out of range) and only becomes 0 after locationdescribeShow finds the distance
     * within range, so a punch before that check counts as out of range.
     */
    private int outOfRange = 1;
    /**
     * False after a failed location fix; the plan callback then dismisses the loading dialog
     * itself, because locationdescribeShow will not.
     */
    private Boolean isLocationdescribe = true;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, Sunday first.
     */
    private String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout exists before bindView's
        // findViewById calls run.
        setContentView(R.layout.cbb_punch_ac_punch_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending clock runnable so it stops re-posting itself after the screen is
        // gone.
        myHandler.removeCallbacks(runnable);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // Compares the logged-in phone with the phone stored on this device. The first run stores
        // it, and any later mismatch locks the screen.
        loginInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        String bindPhone = SharedPreferencesUtil.getPreferenceData(this, bindKey, "");
        if (StringUtils.isNullOrEmpty(bindPhone)) {
            try {
                SharedPreferencesUtil.setPreferenceData(this, bindKey, loginInfo.getPhone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Sets isBindPhone, which makes initData skip location, clock and server loading, so
            // parseBundle has to run before initData for the lock to work.
            if (!bindPhone.equals(loginInfo.getPhone())) {
                isBindPhone = true;
                showBindDialog();
            }
        }
    }

    @Override
    public void bindView(View view) {
        tv_locationdescribe = (TextView) findViewById(R.id.tv_locationdescribe);//位置
        bt_signed = (Button) findViewById(R.id.bt_signed);
        tv_show = (TextView) findViewById(R.id.tv_show);
        TextView tv_manage = (TextView) findViewById(R.id.tv_manage);
        ic_data_null_read = (LinearLayout) findViewById(R.id.ic_data_null_read);
        ll_relocation = (LinearLayout) findViewById(R.id.ll_relocation);
        tv_ytime = (TextView) findViewById(R.id.tv_ytime);
        tv_htime = (TextView) findViewById(R.id.tv_htime);
        tv_onTime = (TextView) findViewById(R.id.tv_onTime);
        tv_offTime = (TextView) findViewById(R.id.tv_offTime);
        bt_qiantui = (Button) findViewById(R.id.bt_qiantui);
        lv_attAdapter = (ListView) findViewById(R.id.lv_attAdapter);
        tv_again_location = (TextView) findViewById(R.id.tv_again_location);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        lin_no_data = (NoInternetView) findViewById(R.id.lin_no_data);
        lin_no_data.setOnRefreshListerner(noInternet);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_show.setOnClickListener(this);
        tv_manage.setOnClickListener(this);
        bt_signed.setOnClickListener(this);
        bt_qiantui.setOnClickListener(this);
        ll_relocation.setOnClickListener(this);
        // The same layout is inflated twice. The header keeps the welcome text, and the footer
        // hides it and shows the back message instead. Both start hidden until plan data arrives.
        headView = getLayoutInflater().inflate(R.layout.cbb_punch_view_main_list_addview, null);
        tv_welcome_meeeage = (TextView) headView.findViewById(R.id.tv_welcome_meeeage);
        bottomView = getLayoutInflater().inflate(R.layout.cbb_punch_view_main_list_addview, null);
        bottomView.findViewById(R.id.tv_welcome_meeeage).setVisibility(View.GONE);
        bottomView.findViewById(R.id.tv_back_message).setVisibility(View.VISIBLE);
        lv_attAdapter.addHeaderView(headView);
        lv_attAdapter.addFooterView(bottomView);
        headView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // The whole setup is skipped on a phone mismatch, so lastDate, the adapter and the clock
        // stay uninitialised in that case.
        if (!isBindPhone) {
            //百度地位初始化
            LocationManager.getLocationManager().LocationClient(PunchMainActivity.this, myLocationListener);
//            百度地位初始化option
            LocationManager.getLocationManager().initLocation();
//            开始定位
            LocationManager.getLocationManager().locationClientStart();
            // lastDate must exist before setTime and initProgressBar, since both write into it.
            lastDate = Calendar.getInstance();
            attendanceAdapter = new AttendanceAdapter(this, attendanceStateS, this);
            lv_attAdapter.setAdapter(attendanceAdapter);
            setTime(new Date());
            // Seeds the progress ring with the device's current second; the server time later
            // reseeds it in the plan callback.
            msecond = lastDate.get(Calendar.SECOND);
            initProgressBar();
            getSignCountAndInfo();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With an error message present, only the "set up punching first" text gives feedback; any
        // other error makes this tap do nothing.
        if (id == R.id.tv_show) {
            if (StringUtils.isNullOrEmpty(errMessage)) {
                Intent intent = new Intent(this, ViewHistoryActivity.class);
                startActivity(intent);
            } else if ("请先进行打卡设置".equals(errMessage)) {
                ToastUtil.showToast("请先进行打卡设置");
            }
        } else if (id == R.id.bt_signed) {
            // Punching is blocked while errMessage is non-empty, which is set when the plan
            // request returned no data or an error.
            if (StringUtils.isNullOrEmpty(errMessage)) {
                attType = 10;
                addSign();
            }
        } else if (id == R.id.bt_qiantui) {
            if (StringUtils.isNullOrEmpty(errMessage)) {
                attType = 21;
                addSign();
            }
        } else if (id == R.id.ll_relocation) {
            // Only restarts location when the label reads the relocate text; while it shows
            // "locating", taps are ignored until MyLocationListener resets the label.
            if ("重定位".equals(tv_again_location.getText().toString())) {
                tv_again_location.setText("定位中");
                LocationManager.getLocationManager().locationClientStart();
            }
        } else if (id == R.id.ll_back) {

            finish();
        } else if (id == R.id.tv_manage) {
            Intent intent = new Intent(PunchMainActivity.this, SettingPunchActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_show_beizhu) {
            // Views in list rows carry their AttendanceState as the tag, set by the adapter that
            // received this activity as click listener.
            AttendanceState attendanceState = (AttendanceState) view.getTag();


            try {
                int state = attendanceState.getAttState();
                String title = "";
                // Out-of-range takes priority over the late (2) and early (3) states; a record
                // with none of these gets an empty title.
                if (1 == attendanceState.getOutOfRange()) {
                    title = "外勤备注";
                } else if (2 == state) {
                    title = "迟到备注";
                } else if (3 == state) {
                    title = "早退备注";
                }
                // If createTime fails to parse, the remark dialog is not shown at all.
                Date systemTimeDate = simpleDateFormat.parse(attendanceState.getCreateTime());
                ShowDialogManage.getShowDialogManage().showDialogBeizhu(this, title, hTime.format(systemTimeDate), attendanceState.getPosition(), attendanceState.getMemo(), null, false);
            } catch (ParseException e) {
                e.printStackTrace();
            }


        } else if (id == R.id.tv_refresh) {
            AttendanceState attendanceStateRefresh = (AttendanceState) view.getTag();
            String showString;
            // Any record type other than 10 is treated as a sign-out for the confirmation text.
            if (attendanceStateRefresh.getAttType() == 10) {
                showString = "确定要重新进行上班打卡吗？";
            } else {
                showString = "确定要重新进行下班打卡吗？";
            }
            refreshSignDialog(showString, attendanceStateRefresh);
        }

    }

    /**
     * 在定位信息显示出来和定位位置信息显示出来的情况下显示打卡信息
     */
    private void locationdescribeShow() {
        // Runs from both the plan callback and the location callback and does nothing until both
        // have delivered coordinates. Whichever arrives second triggers the range check and closes
        // the loading dialog.
        if (latitude != -1 && longitude != -1 && setlatitude != -1 && setlongitude != -1) {
            int distance = LocationManager.getLocationManager().getDistance(latitude, longitude, setlatitude, setlongitude);
            String describe = "(你暂时不在考勤范围内)";
            outOfRange = 1;
            // A distance equal to range still counts as inside; for example, with range 1000 a
            // distance of 1000 gives outOfRange 0.
            if (distance <= range) {
                describe = "(您已进入考勤范围)";
                outOfRange = 0;
            }
            tv_locationdescribe.setText(locationdescribeString + describe);
            if (dialogLoadingView != null)
                dialogLoadingView.dismiss();
        }
    }

    private void getSignCountAndInfo() {
        // A new loading dialog replaces the field each time, so later dismiss calls close the
        // newest one.
        dialogLoadingView = new DialogLoadingView(this);
        dialogLoadingView.show();
        MobileApiManager.getSignCountAndInfo(this, null, getSignCountAndInfoCallBack, String.valueOf(loginInfo.getUserId()), String.valueOf(loginInfo.getCompanyId()));
    }

    /**
     * 重新打卡
     */
    private void refreshSign(AttendanceState attendanceState) {

        // Sets the shared attType so beizhuListener sends the same punch kind if a remark dialog
        // is opened.
        attType = attendanceState.getAttType();
        signTime = tv_htime.getText().toString();
        Boolean isShowBeizhu = false;
        String title = "";
        if (attType == 10) {
            String onTime = tv_onTime.getText().toString();
            //上班比较
            int i = compareDate(signTime, onTime);
            // Unlike addSign, this ignores the rest flag and does not require coordinates. A late
            // time or an out-of-range position opens the remark dialog prefilled with the record's
            // old memo.
            if (i == 1 || outOfRange == 1) {
                isShowBeizhu = true;
                if (outOfRange == 1) {
                    title = "外勤备注";
                } else {
                    title = "迟到备注";
                }
            }
        } else if (attType == 21) {
            String offTime = tv_offTime.getText().toString();
            //下班比较
            int i = compareDate(signTime, offTime);

            // compareDate returning -1 means the displayed time is before the off time; for
            // example, "17:30" against "18:00" gives -1 and an early-leave remark.
            if (i == -1 || outOfRange == 1) {
                isShowBeizhu = true;
                if (outOfRange == 1) {
                    title = "外勤备注";
                } else {
                    title = "早退备注";
                }
            }
        }
        if (isShowBeizhu) {

            ShowDialogManage.getShowDialogManage().showDialogBeizhu(this, title, signTime, locationdescribeString, attendanceState.getMemo(), beizhuListener, true);
        } else {
            MobileApiManager.addSign(this, new DialogLoadingView(this), addSignCallBack, String.valueOf(loginInfo.getUserId()), String.valueOf(loginInfo.getCompanyId()), locationdescribeString, latitude, longitude, attType, "", outOfRange);
        }
    }

    /**
     * 添加打卡信息
     */
    private void addSign() {

        // Both device and planned coordinates must be known, otherwise only the relocate toast is
        // shown.
        if (latitude != -1 && longitude != -1 && setlatitude != -1 && setlongitude != -1) {

            // Uses the on-screen clock, seeded from server time, rather than the device clock.
            signTime = tv_htime.getText().toString();
            if (attType == 10) {
                String onTime = tv_onTime.getText().toString();
                //上班比较
                int i = compareDate(signTime, onTime);
                // Out of range is checked before lateness, so an out-of-range late sign-in gets
                // the field-work remark, not the late one.
                if (outOfRange == 1) {
                    showWarningDialog("外勤备注", "当前不在考勤区域内，是否进行外勤打卡？");
                    return;
                } else if (rest != 1 && i == 1) {
                    ShowDialogManage.getShowDialogManage().showDialogBeizhu(this, "迟到备注", signTime, locationdescribeString, "", beizhuListener, true);
                    return;
                }
            } else if (attType == 21) {
                String offTime = tv_offTime.getText().toString();
                //下班比较
                int i = compareDate(signTime, offTime);

                if (outOfRange == 1) {
                    showWarningDialog("外勤备注", "当前不在考勤区域内，是否进行外勤打卡？");
                    return;
                } else if (rest != 1 && i == -1) {
                    showWarningDialog("早退备注", "下班时间未到,确定要进行下班打卡吗？");
                    return;
                }
            }
            // Reached only for in-range, on-time punches or rest days; the memo field is sent as
            // the remark here.
            MobileApiManager.addSign(this, new DialogLoadingView(this), addSignCallBack, String.valueOf(loginInfo.getUserId()), String.valueOf(loginInfo.getCompanyId()), locationdescribeString, latitude, longitude, attType, memo, outOfRange);
        } else {
            ToastUtil.showToast("定位未成功 请点击重定位");
        }


    }

    /**
     * Starts a self-rescheduling runnable on myHandler that ticks every 100 ms and keeps the ring
     * and the minute display in step with msecond.
     */
    private void initProgressBar() {
        roundProgressBar.setProgress(msecond, msecond);
        runnable = new Runnable() {
            @Override
            public void run() {
                int second = (int) msecond;

                // Truncates the fractional seconds into lastDate, e.g. msecond 42.7 sets second
                // 42.
                lastDate.set(Calendar.SECOND, second);

                // The progress reaches 99 percent once msecond is 59.4 or more (59.4 * 100 / 60 =
                // 99), and from then on each tick requests a minute change until the wrap.
                if (99 <= msecond * 100 / 60) {
                    myHandler.sendEmptyMessage(0);                                // 请求UI线程变换日期
                }
                roundProgressBar.setProgress(msecond * 100 / 60, msecond * 100 / 60);
                // Re-posting before updating msecond keeps the loop running every 100 ms until
                // onDestroy removes it.
                myHandler.postDelayed(this, 100);
                msecond += .1;
                // Floating-point steps of 0.1 drift slightly, so the wrap happens near, not
                // exactly at, 60.
                msecond = msecond % 60;
            }

        };
        myHandler.postDelayed(runnable, 100);

    }

    /**
     * Also resets the minute base for the clock; callers reseed msecond from lastDate right after.
     */
    private void setTime(Date systemTimeDate) {
        lastDate.setTime(systemTimeDate);// 变化时间
        tv_ytime.setText(DateToWeek(systemTimeDate));// 显示时间
        tv_htime.setText(hTime.format(systemTimeDate));
    }

    private void showDialog() {
        String msg = "管理员未设置考勤规则，暂时不能打卡，请联系管理员设定。";
        String buttonText = "我知道了";
        // Admins get a button that opens the settings screen; other users only get an
        // acknowledgement.
        if (isAdmin) {
            msg = "暂未设置本公司考勤规则，是否立即设置？";
            buttonText = "立即设置";
        }
        DialogCancleView dialog = new DialogCancleView(PunchMainActivity.this, msg, false, buttonText, new DialogCancleView.OnConfirmListenersingle() {
            @Override
            public void onconfirm() {
                if (isAdmin) {
                    Intent intent = new Intent(PunchMainActivity.this, SettingPunchActivity.class);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    private void showBindDialog() {
        String msg = "当前账号与已绑定的手机不符,无法进行打卡。如果更换了手机,请联系单位管理员";
        String buttonText = "确认";
        DialogCancleView dialog = new DialogCancleView(this, msg, false, buttonText, new DialogCancleView.OnConfirmListenersingle() {
            @Override
            public void onconfirm() {
                finish();
            }
        });
        // The key listener consumes every key, so Back cannot dismiss the dialog and confirming is
        // the only way out, which closes the screen.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Compares two HH:mm strings by time of day. It returns 1 if s1 is later, -1 if earlier, 0 if
     * equal, and -2 when either fails to parse, which matches none of the late or early checks.
     */
    public int compareDate(String s1, String s2) {
        int i;
        try {
            java.util.Date d1 = hTime.parse(s1);
            java.util.Date d2 = hTime.parse(s2);
            i = d1.getTime() > d2.getTime() ? 1 : d1.getTime() < d2.getTime() ? -1 : 0;
        } catch (ParseException e) {
            e.printStackTrace();
            i = -2;
        }
        return i;
    }

    /**
     * On confirm it opens the remark dialog with the given title; the remark's listener then sends
     * the punch using the current attType.
     */
    private void showWarningDialog(final String title, String conetnt) {

        DialogConfirmView dialogConfirmView = new DialogConfirmView(this, "", conetnt, true, new DialogConfirmView.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                ShowDialogManage.getShowDialogManage().showDialogBeizhu(PunchMainActivity.this, title, signTime, locationdescribeString, "", beizhuListener, true);
            }
        });
        dialogConfirmView.show();
    }

    /**
     * Asks for confirmation and then hands the record to refreshSign.
     */
    private void refreshSignDialog(String conetnt, final AttendanceState attendanceState) {

        DialogConfirmView dialogConfirmView = new DialogConfirmView(this, "", conetnt, true, new DialogConfirmView.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                refreshSign(attendanceState);
            }
        });
        dialogConfirmView.show();
    }

    /**
     * Retry hook for the no-internet view; reloads the day's plan and records.
     */
    NoInternetView.OnRefreshListener noInternet = new NoInternetView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getSignCountAndInfo();
        }
    };

    /**
     * Handles the day's plan load. It fills the clock, times, button states, record list and
     * planned location, then runs the range check.
     */
    ApiCallBack<APIProtocolFrame<SignCountAndInfo>> getSignCountAndInfoCallBack = new ApiCallBack<APIProtocolFrame<SignCountAndInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String s) {

            ToastUtil.showToast(s);
            // On network failure sign-out is disabled, the list and header are shown, and sign-in
            // keeps its previous state.
            bt_qiantui.setEnabled(false);
            lv_attAdapter.setVisibility(View.VISIBLE);
            headView.setVisibility(View.VISIBLE);
            if (dialogLoadingView != null) {
                dialogLoadingView.dismiss();
            }

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<SignCountAndInfo> frame) {
            lin_no_data.setVisibility(View.GONE);
            lv_attAdapter.setVisibility(View.VISIBLE);

            SignCountAndInfo signCountAndInfo = frame.getRetValue();
            String systemTime = signCountAndInfo.getSystemTime();

            // Without a plan it returns before the planned coordinates are set, so they stay -1
            // and punching cannot proceed.
            if (signCountAndInfo.getHasPlan() == 0) {
                bt_signed.setEnabled(false);
                ic_data_null_read.setVisibility(View.VISIBLE);
                dialogLoadingView.dismiss();
                return;


            } else {
                ic_data_null_read.setVisibility(View.GONE);
                tv_show.setEnabled(true);
                location = signCountAndInfo.getLocation();
                rest = signCountAndInfo.getRest();
                if (1 == rest) {
                    tv_welcome_meeeage.setText("今天是休息日，好好休息吧");
                }
                try {
                    // Server time replaces the device clock; if parsing fails, the on/off times
                    // are not shown and the adapter times stay unset.
                    Date systemTimeDate = simpleDateFormat.parse(systemTime);
                    setTime(systemTimeDate);
                    msecond = lastDate.get(Calendar.SECOND);
                    tv_onTime.setText(signCountAndInfo.getOnTime());
                    tv_offTime.setText(signCountAndInfo.getOffTime());
                    tv_onTime.setVisibility(View.VISIBLE);
                    tv_offTime.setVisibility(View.VISIBLE);
                    attendanceAdapter.setTime(signCountAndInfo.getOnTime(), signCountAndInfo.getOffTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //可打上班卡
                if (signCountAndInfo.getSignIn() > 0) {
                    bt_signed.setEnabled(true);
                } else {
                    bt_signed.setEnabled(false);
                }
                if (signCountAndInfo.getSignOut() > 0) {
                    bt_qiantui.setEnabled(true);
                } else {
                    bt_qiantui.setEnabled(false);
                }
                headView.setVisibility(View.VISIBLE);
                // The footer appears only when neither a sign-in nor a sign-out is available.
                if (signCountAndInfo.getSignIn() == 0 && signCountAndInfo.getSignOut() == 0) {
                    bottomView.setVisibility(View.VISIBLE);
                }
                List<AttendanceState> list = signCountAndInfo.getList();
                // An empty or null list leaves the earlier records in place instead of clearing
                // them.
                if (list != null && list.size() > 0) {
                    attendanceStateS.clear();
                    attendanceStateS.addAll(list);
                    attendanceAdapter.notifyDataSetChanged();
                }
                setlatitude = signCountAndInfo.getLatitude();
                setlongitude = signCountAndInfo.getLongitude();
                range = signCountAndInfo.getRange();

                // After a failed location fix the range check never completes, so the loading
                // dialog is closed here instead.
                if (!isLocationdescribe) {
                    if (dialogLoadingView != null) {
                        dialogLoadingView.dismiss();
                    }
                }
                locationdescribeShow();
            }


        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<SignCountAndInfo> frame) {

            // For no data, the message comes from the extra data, not from errMessage, and it
            // blocks punching through onClick.
            errMessage = frame.getExtraData();
            ic_data_null_read.setVisibility(View.VISIBLE);
            if (dialogLoadingView != null) {
                dialogLoadingView.dismiss();
            }
        }


        @Override
        public void onProtocolErrorData(APIProtocolFrame<SignCountAndInfo> frame) {
            errMessage = frame.getErrMessage();
            ic_data_null_read.setVisibility(View.VISIBLE);
            if (dialogLoadingView != null) {
                dialogLoadingView.dismiss();
            }
        }
    };

    /**
     * Handles the punch result. It parses the returned JSON for createTime and attState, shows a
     * success dialog whose prompt depends on the state, then reloads the day's data.
     */
    ApiCallBack<APIProtocolFrame<String>> addSignCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException e, String s) {
            ToastUtil.showToast(s);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> frame) {
            String retValue = frame.getRetValue();
            try {
                Map map = JSON.parseObject(retValue);
                String createTime = (String) map.get("createTime");
                Date time = simpleDateFormat.parse(createTime);
                String attState = (String) map.get("attState");
                String prompt = "^_^为努力工作的自己点个赞！";
                // attState is compared as a string: "2" gives the late prompt, "3" the early-leave
                // prompt, and anything else the default praise.
                if ("2".equals(attState)) {
                    prompt = "您迟到了，下次来早点哦";
                } else if ("3".equals(attState)) {
                    prompt = "坚持自己所坚持的";
                }
                ShowDialogManage.getShowDialogManage().showDialogPunchSuccess(PunchMainActivity.this, time, prompt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Runs even when createTime fails to parse, so the list and buttons still refresh
            // after a punch.
            getSignCountAndInfo();

        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> frame) {
            ToastUtil.showToast(frame.getExtraData());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> frame) {
            ToastUtil.showToast(frame.getErrMessage());
        }
    };

    /**
     * Builds "MM/dd" plus a weekday name. The date part comes from lastDate and the weekday from
     * the argument; for example, a Wednesday gives DAY_OF_WEEK 4, and WEEK[3] is "周三".
     */
    public String DateToWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int dayIndex = c.get(Calendar.DAY_OF_WEEK);


        // Guards the array index; Calendar normally returns 1 to 7, and anything else falls back
        // to the date alone.
        if (dayIndex < 1 || dayIndex > 7) {
            return yTime.format(lastDate.getTime());
        }

        return yTime.format(lastDate.getTime()) + " " + WEEK[dayIndex - 1];
    }


    /**
     * Receives each location result, stops the client after every fix so each start gives one
     * result, and stores the device position for the range check.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping here makes relocation one-shot; the relocate link restarts the client and
            // resets the label to "locating".
            LocationManager.getLocationManager().locationClientStop();
            tv_again_location.setText("重定位");

            // Only location type 161 counts as a successful fix; every other type shows the
            // failure text.
            if (161 == location.getLocType()) {
                //定位到了
                isLocationdescribe = true;
                latitude = location.getLatitude();    //获取纬度信息
                longitude = location.getLongitude();    //获取经度信息
                // The address string is reused as the position sent with every punch and shown in
                // the remark dialogs.
                locationdescribeString = location.getAddrStr();
                locationdescribeShow();

            } else {
                isLocationdescribe = false;
                if (setlatitude != -1 || setlongitude != -1 && dialogLoadingView != null) {
                    dialogLoadingView.dismiss();
                }
                tv_locationdescribe.setText("定位失败");
            }
        }

    }

    /**
     * Final step of every dialog path. It sends the punch with the typed remark and the attType,
     * coordinates and outOfRange values current when the remark is confirmed.
     */
    private BeizhuListener beizhuListener = new BeizhuListener() {
        @Override
        public void returnValue(String value) {
            MobileApiManager.addSign(PunchMainActivity.this, new DialogLoadingView(PunchMainActivity.this), addSignCallBack, String.valueOf(loginInfo.getUserId()), String.valueOf(loginInfo.getCompanyId()), locationdescribeString, latitude, longitude, attType, value, outOfRange);

        }
    };

}
