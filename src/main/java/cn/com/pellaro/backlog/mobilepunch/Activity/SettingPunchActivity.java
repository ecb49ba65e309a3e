/*
 * Edits a user's attendance punch settings: start time, end time, check-in location and allowed
 * distance deviation. The current settings are fetched through MobileApiManager and copied into
 * the fields and labels, then each row opens a time picker, a choice dialog or the SelectPosition
 * screen to change one value. Saving checks that every value is set, builds an AttendanceSet from
 * the fields and the logged-in user's ids, sends it, and closes the screen once the server reports
 * success.
 */
package cn.com.pellaro.backlog.mobilepunch.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.backlog.mobilepunch.R;
import cn.com.pellaro.backlog.mobilepunch.api.MobileApiManager;
import cn.com.pellaro.backlog.mobilepunch.datatype.AttendanceSet;
import cn.com.pellaro.backlog.mobilepunch.datatype.AttendanceSetting;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.dialog.DialogSelectView;
import cn.com.pellaro.cbb.widget.timepicker.view.DialogSelectTimeView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SettingPunchActivity extends BaseActivity implements View.OnClickListener {
    private View ll_back;
    private TextView tv_show;
    private LinearLayout ll_go_to_work_time,ll_go_off_work_time,ll_attendance_position,ll_deviation;
    private TextView tv_go_to_work_time,tv_go_off_work_time,tv_attendance_position,tv_deviation;
    /**
     * Points at amlastDate or pmlastDate, whichever row was tapped last, so the single time-picker
     * callback writes into the right Calendar.
     */
    private Calendar lastDate;
    private Calendar amlastDate;
    private Calendar pmlastDate;
    /**
     * Display format for the two time labels; the save format below sends a full date-time built
     * from the same Calendars.
     */
    private SimpleDateFormat simpleDateFormat= new SimpleDateFormat("HH:mm");
    private SimpleDateFormat saveSimpleDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String [] stringArray;
    private UserInfo loginInfo;
    private double latitude,longitude;
    /**
     * range holds the deviation as text with or without the "米" suffix; saveAttendanceSet strips
     * that suffix before parsing it as an integer.
     */
    private String address,range;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_punch_ac_punch_setting);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // The user and company ids from this session are sent with both the load and the save
        // request.
        loginInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        // Both Calendars start at the current moment; the picker only changes hour and minute, so
        // date and seconds stay from this point unless a loaded setting replaces them.
        amlastDate = Calendar.getInstance();
        pmlastDate = Calendar.getInstance();
    }

    @Override
    public void bindView(View view) {
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_show.setOnClickListener(this);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_go_to_work_time = (LinearLayout) findViewById(R.id.ll_go_to_work_time);
        tv_go_to_work_time = (TextView) findViewById(R.id.tv_go_to_work_time);
        ll_go_off_work_time = (LinearLayout) findViewById(R.id.ll_go_off_work_time);
        tv_go_off_work_time = (TextView) findViewById(R.id.tv_go_off_work_time);
        ll_attendance_position = (LinearLayout) findViewById(R.id.ll_attendance_position);
        tv_attendance_position = (TextView) findViewById(R.id.tv_attendance_position);
        ll_deviation = (LinearLayout) findViewById(R.id.ll_deviation);
        tv_deviation = (TextView) findViewById(R.id.tv_deviation);

        ll_go_to_work_time.setOnClickListener(this);
        ll_go_off_work_time.setOnClickListener(this);
        ll_attendance_position.setOnClickListener(this);
        ll_deviation.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //获取考勤设置
        getAttendanceSet();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_go_to_work_time) {
            // This must be set before selectTime opens the dialog, because the dialog's callback
            // writes through lastDate.
            lastDate = amlastDate;
            selectTime("上班时间",tv_go_to_work_time.getText().toString(), tv_go_to_work_time);

        } else if (i == R.id.ll_go_off_work_time) {
            lastDate = pmlastDate;
            selectTime("下班时间",tv_go_off_work_time.getText().toString(), tv_go_off_work_time);
        } else if (i == R.id.ll_attendance_position) {
            Intent intent = new Intent(this,SelectPosition.class);
            // Request code 0 is the only code onActivityResult reacts to.
            startActivityForResult(intent, 0);
        } else if (i == R.id.ll_deviation) {
            stringArray = getResources().getStringArray(R.array.select_deviation_m);
            DialogSelectView view = new DialogSelectView(this, "允许偏差", stringArray, false, new DialogSelectView.OnSelectListener() {
                @Override
                public void onselect(int which) {
                    // The chosen entry is stored exactly as the array holds it and is shown
                    // unchanged.
                    range=stringArray[which];
                    tv_deviation.setText(stringArray[which]);
                }
            });
            view.show();
        } else if (i == R.id.tv_show) {//保存
            saveAttendanceSet();
        } else if (i == R.id.ll_back) {
            finish();
        }
    }

    /**
     * Opens a time picker preset to the label's current time when that text parses as "HH:mm", and
     * to the dialog's own default otherwise.
     */
    private void selectTime(String title,String selectTimeString, final TextView selectTimeView) {
        DialogSelectTimeView dialogSelectTimeView = null;
        DialogSelectTimeView.OnselectTime OnselectTime = new DialogSelectTimeView.OnselectTime() {
            @Override
            public void onSelectTime(int hour, int minute) {
                // Changes the shared Calendar itself, so the value saved later is this picked hour
                // and minute.
                lastDate.set(Calendar.HOUR_OF_DAY,hour);
                lastDate.set(Calendar.MINUTE,minute);
                selectTimeView.setText(simpleDateFormat.format(lastDate.getTime()));
            }
        };
        if (!StringUtils.isNullOrEmpty(selectTimeString)) {
            // "08:30" splits into "08" and "30", which presets the picker to 8 and 30; the
            // placeholder "请选择" has no colon, gives one part and falls through to the default
            // dialog.
            String[] select = selectTimeString.split(":");
            if (select.length == 2) {
                dialogSelectTimeView = new DialogSelectTimeView(this, title, Integer.parseInt(select[0].trim()), Integer.parseInt(select[1].trim()), true, OnselectTime);
            }
        }
        if (dialogSelectTimeView == null) {
            dialogSelectTimeView = new DialogSelectTimeView(this, title, true, OnselectTime);
        }

        dialogSelectTimeView.show();
    }


    /**
     * 接收考勤位置选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent is taken; missing coordinates become
        // 0.
        if (requestCode == 0 && data != null) {
            address = data.getStringExtra("address");
            latitude = data.getDoubleExtra("latitude",0);
            longitude = data.getDoubleExtra("longitude",0);
            tv_attendance_position.setText(address);
        }
    }

    /**
     * 获取考勤设置
     */
    private void getAttendanceSet(){
        MobileApiManager.getAttendanceSet(this,new DialogLoadingView(this),getAttendanceSetCallBack,String.valueOf(loginInfo.getUserId()),String.valueOf(loginInfo.getCompanyId()));
    }

    /**
     * Only a successful response changes anything; failure, no data and error leave the
     * placeholder labels in place.
     */
    ApiCallBack<APIProtocolFrame<AttendanceSetting>> getAttendanceSetCallBack = new ApiCallBack<APIProtocolFrame<AttendanceSetting>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String o) {

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<AttendanceSetting> apiProtocolFrame) {
            AttendanceSetting attendanceSetting = apiProtocolFrame.getRetValue();
            initData(attendanceSetting);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<AttendanceSetting> apiProtocolFrame) {

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<AttendanceSetting> apiProtocolFrame) {

        }
    };

    /**
     * 保存考勤设置
     */
    private void saveAttendanceSet(){
        String toast="";
        // The checks run in order, and only the first missing value is reported. Time and
        // deviation are judged by label text, while location is judged by the address field.
        if("请选择".equals(tv_go_to_work_time.getText().toString())){
            toast="请选择上班时间";
        }else if("请选择".equals(tv_go_off_work_time.getText().toString())){
            toast="请选择下班时间";
        }else if(StringUtils.isNullOrEmpty(address)){
            toast="请选择考勤位置";
        }else if("请选择".equals(tv_deviation.getText().toString())){
            toast="请选择允许偏差";
        }

        if (!StringUtils.isNullOrEmpty(toast)) {
            ToastUtil.showToast(toast);
            return;
        }

        AttendanceSet attendanceSet = new AttendanceSet();
        attendanceSet.setAddress(address);
        attendanceSet.setCompanyId(String.valueOf(loginInfo.getCompanyId()));
        attendanceSet.setUserId(String.valueOf(loginInfo.getUserId()));
        // Sends the full date-time, e.g. a start time picked as 09:00 becomes today's date
        // followed by "09:00" and the seconds kept from the Calendar.
        attendanceSet.setAmOnDuty(saveSimpleDateFormat.format(amlastDate.getTime()));
        attendanceSet.setPmOffDuty(saveSimpleDateFormat.format(pmlastDate.getTime()));
        attendanceSet.setLat(latitude);
        attendanceSet.setLng(longitude);
        // "300米" becomes "300" and then 300. Plain digits loaded from the server pass through
        // unchanged.
        String rangeIn = range.replace("米","");
        attendanceSet.setRange(Integer.parseInt(rangeIn));
        // These two values are the same constants on every save.
        attendanceSet.setDutyType(1);
        attendanceSet.setAttSettingId("1");

        MobileApiManager.setAttendanceSet(this,new DialogLoadingView(this),saveApiCallBack,attendanceSet);
    }

    private ApiCallBack<APIProtocolFrame<String>> saveApiCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String o) {

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> apiProtocolFrame) {
            ToastUtil.showToast("操作成功");
            // The screen closes only after success; on any other outcome it stays open with the
            // user's edits.
            finish();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> apiProtocolFrame) {

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> apiProtocolFrame) {

        }
    };

    /**
     * Copies a loaded setting into the fields and labels. It depends on the Calendars made in
     * parseBundle and the views bound in bindView. Empty values leave the matching label as it
     * was.
     */
    private void initData(AttendanceSetting attendanceSet){
        String pmOffDuty = attendanceSet.getPmOffDuty();
        String amOnDuty = attendanceSet.getAmOnDuty();
        address = attendanceSet.getAddress();
        latitude = attendanceSet.getLat();
        longitude = attendanceSet.getLng();
        range = attendanceSet.getRange();
        if(!StringUtils.isNullOrEmpty(amOnDuty)){
            try {
                // If the text does not match "yyyy-MM-dd HH:mm:ss", the exception is printed and
                // the Calendar keeps its earlier time, which is still shown below.
                amlastDate.setTime(saveSimpleDateFormat.parse(amOnDuty));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_go_to_work_time.setText(simpleDateFormat.format(amlastDate.getTime()));
        }
        if(!StringUtils.isNullOrEmpty(pmOffDuty)){
            try {
                pmlastDate.setTime(saveSimpleDateFormat.parse(pmOffDuty));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_go_off_work_time.setText(simpleDateFormat.format(pmlastDate.getTime()));
        }

        if(!StringUtils.isNullOrEmpty(address)){
            tv_attendance_position.setText(address);
        }

        if(!StringUtils.isNullOrEmpty(range)){
            // The suffix is added only for display, so range itself stays bare digits here and the
            // strip in saveAttendanceSet has nothing to remove.
            tv_deviation.setText(range+"米");
        }
    }
}
