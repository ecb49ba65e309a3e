/*
 * Bottom-docked dialog that picks a date and time on six wheels: year, month, day, hour, and a
 * minute shown either as a 0–59 wheel or as a quick wheel of five-minute steps. Construction runs
 * initview(), which wires the buttons, fills each wheel from the given values or the current
 * Calendar time, and sizes the window. The year, month and day wheels share datelistener, so any
 * change to them rebuilds the day wheel's range through updateDays() and getMonthMaxdays(). The
 * isQuickSelect flag decides which minute wheel is visible and which one the finish button reads.
 * The two header labels toggle that flag and carry the minute across, rounding it to the nearest
 * five when going back to quick mode.
 */
package cn.com.pellaro.cbb.widget.timepicker.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.timepicker.adapter.ArrayWheelAdapter;
import cn.com.pellaro.cbb.widget.timepicker.adapter.NumericWheelAdapter;
import cn.com.pellaro.cbb.widget.timepicker.listener.OnWheelChangedListener;
import cn.com.pellaro.sdk.core.R;

import java.util.Calendar;

/**
 * 选择日期和时间对话框，增加自定义的快速选择项
 * 一共六项，年、月、日、时、分、5分钟的分割
 */
public class DialogSelectAllQuickView extends Dialog {
    /**
     * Used to inflate the layout and to read the screen width for the window.
     */
    private Context context;
    private WheelView viewyear;
    private WheelView viewmonth;
    private WheelView viewday;
    private WheelView viewhours;
    private WheelView viewminutes;
    /**
     * Holds twelve entries, "00" to "55"; a selected index times 5 is the minute.
     */
    private WheelView viewquick;

    /**
     * setyear, setmonth and setday hold the requested date, where 0 means use today. minYear and
     * maxYear stay 0 until initYear() fills in 1900–2100. count is the number of visible rows on
     * every wheel.
     */
    private int setyear = 0, setmonth = 0, setday = 0, minYear = 0, maxYear = 0,count = 5;

    private Calendar calendar;
    /**
     * Theme passed to the Dialog constructor.
     */
    private static int style_2 = R.style.sdk_base_dialog_style;

    private Onselect onselect;
    /**
     * -1 means not given, so initHours() and initMinutes() take the current hour and minute.
     * setmin is also reused to carry the minute across a mode switch.
     */
    private int sethour = -1, setmin = -1;
    private String title = "快速选择";

    /**
     * tv_title switches to precise mode and tv_title2 back to quick mode; each click handler hides
     * its own label and shows the other.
     */
    private TextView tv_title,tv_title2;
    /**
     * Dim amount applied behind the dialog window.
     */
    private static float alpha = 0.3F;
    /**
     * Starts true to match the initial layout, where viewquick is shown and viewminutes is hidden.
     */
    private boolean isQuickSelect = true;


    /**
     * Month and day are 1-based, hour is 0–23 and minute is 0–59. A year of 0, a month or day of 0
     * or less, or a negative hour or minute falls back to the current time when the wheels are
     * filled.
     */
    public DialogSelectAllQuickView(Context context, String title, int year,
                                    int month, int day, int hour, int min, Onselect onselect) {
        super(context, style_2);
        this.setyear = year;
        this.setmonth = month;
        this.setday = day;
        this.context = context;
        this.sethour = hour;
        this.setmin = min;
        this.onselect = onselect;
        // Must be set before initview(), because every init method reads it for its default.
        calendar = Calendar.getInstance();
        this.title = title;
        initview();
    }

    /**
     * Leaves every date field at its sentinel, so the dialog opens at the current date and time.
     */
    public DialogSelectAllQuickView(Context context, String title,Onselect onselect) {
        super(context, style_2);
        this.onselect = onselect;
        this.context = context;
        calendar = Calendar.getInstance();
        this.title = title;
        initview();
    }

    private void initview() {
        View view = LayoutInflater.from(context).inflate(R.layout.core_view_dl_select_all, null);

        TextView tv_cancle = (TextView) view
                .findViewById(R.id.tv_cancle);
        TextView tv_finish = (TextView) view
                .findViewById(R.id.tv_finish);
         tv_title = (TextView) view
                .findViewById(R.id.tv_title);
        tv_title2 = (TextView) view
                .findViewById(R.id.tv_title2);
        tv_title.setText("切换为精确选择");
        tv_title2.setText("切换为快速选择");

        viewyear = (WheelView) view.findViewById(R.id.wheel_first);
        viewmonth = (WheelView) view.findViewById(R.id.wheel_second);
        viewday = (WheelView) view.findViewById(R.id.wheel_third);
        viewhours = (WheelView) view.findViewById(R.id.wheel_fourth);
        viewminutes = (WheelView) view.findViewById(R.id.wheel_fifth);
        viewquick= (WheelView) view.findViewById(R.id.wheel_sixth);
        viewminutes.setVisibility(View.GONE);
        viewquick.setVisibility(View.VISIBLE);

        tv_cancle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // Maps wheel indices back to values: year index plus minYear, month and day index plus 1,
        // and hour as is. In precise mode the minute is the 0–59 index; in quick mode it is the
        // quick index times 5, so index 7 gives 35.
        tv_finish.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onselect != null) {
                    if (!isQuickSelect){
                        onselect.onselect(viewyear.getCurrentItem() + minYear,
                                viewmonth.getCurrentItem() + 1,
                                viewday.getCurrentItem() + 1,
                                viewhours.getCurrentItem(),
                                viewminutes.getCurrentItem());
                    }else{
                        int quickMinute=viewquick.getCurrentItem()*5;
                        onselect.onselect(viewyear.getCurrentItem() + minYear,
                                viewmonth.getCurrentItem() + 1,
                                viewday.getCurrentItem() + 1,
                                viewhours.getCurrentItem(),
                                quickMinute);
                    }
                }
                // Dismisses whether or not a callback is set.
                dismiss();
            }
        });
        // Makes the precise-mode label blink once on open.
        startFlick(tv_title);
        // Moves the quick selection onto the 0–59 wheel; quick index 3 sets setmin to 15 and
        // selects minute 15.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any blink still running before the label is hidden.
                stopFlick(tv_title);
                isQuickSelect=false;

                tv_title.setVisibility(View.GONE);
                viewquick.setVisibility(View.GONE);
                tv_title2.setVisibility(View.VISIBLE);
                viewminutes.setVisibility(View.VISIBLE);
                setmin=viewquick.getCurrentItem()*5;
                viewminutes.setCurrentItem(setmin);

            }
        });

        // Carries the precise minute back to the quick wheel, rounded by setQuickminute(): 17
        // gives 15 and 18 gives 20.
        tv_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isQuickSelect=true;


                tv_title2.setVisibility(View.GONE);
                viewminutes.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                viewquick.setVisibility(View.VISIBLE);
                setmin=viewminutes.getCurrentItem();
                setQuickminute(setmin);


            }
        });
        // Order matters here. initYear() sets minYear, which initDay() needs, and initDay() reads
        // the year and month wheels to size its range. initMinutes() resolves setmin before
        // initQuick() rounds it.
        initYear();
        initMonth();
        initDay();
        initHours();
        initMinutes();
        initQuick();

        setContentView(view);
        setCanceledOnTouchOutside(true); // 外部点击取消
        // 设置窗口的大小及透明度
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.anim_select_time_dialog);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dims the screen behind the dialog by this amount.
        lp.dimAmount = alpha; // 透明度

        dialogWindow.setAttributes(lp);
        //获得窗体对象
        Window window = getWindow();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        //设置dialog的宽为屏幕宽度
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is the full screen width in pixels and height wraps the content. Both are written
        // into the window's attribute object and then handed to onWindowAttributesChanged.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(layoutParams);
    }

    /**
     * 初始化年
     */
    @SuppressLint("ClickableViewAccessibility")
    void initYear() {

        int curYear = calendar.get(Calendar.YEAR);
        // The range defaults to 1900–2100 only when neither bound has been set.
        if (minYear == 0 && maxYear == 0) {
            minYear = 1900;
            maxYear = 2100;
        }
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
                minYear, maxYear);
        viewyear.setAdapter(numericWheelAdapter1);

        // A year of 0 means none was given. The index is the year minus minYear, so 2024 selects
        // index 124.
        if (setyear == 0) {
            setyear = curYear;
        }
        viewyear.setCurrentItem(setyear - minYear);
        // Changing the year rebuilds the day range, which matters for February in leap years.
        viewyear.addChangingListener(datelistener);

        viewyear.setCyclic(true);// 可循环滚动
        viewyear.setLabel("年");// 添加文字
        viewyear.setVisibleItems(count);// 显示几个项
    }

    /**
     * 初始化月
     */
    @SuppressLint("ClickableViewAccessibility")
    void initMonth() {

        // Calendar.MONTH counts from 0 for January, hence the +1 below.
        int curMonth = calendar.get(calendar.MONTH);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
                12, "%02d");
        viewmonth.setAdapter(numericWheelAdapter2);// 设置"月"的显示数据
        if (setmonth <= 0) {
            setmonth = curMonth + 1;
        }
        // The adapter starts at 1, so month m sits at index m - 1.
        viewmonth.setCurrentItem(setmonth - 1);
        viewmonth.addChangingListener(datelistener);
        viewmonth.setCyclic(true);
        viewmonth.setLabel("月");
        viewmonth.setVisibleItems(count);
    }

    /**
     * 初始化日
     */
    @SuppressLint("ClickableViewAccessibility")
    void initDay() {
        int curDay = calendar.get(calendar.DATE);
        if (setday <= 0) {
            setday = curDay;
        }
        viewday.setCyclic(true);
        // updateDays() runs first so the day wheel has an adapter sized for the chosen year and
        // month. setday - 1 then selects the requested day.
        updateDays(viewyear, viewmonth, viewday);
        viewday.addChangingListener(datelistener);
        viewday.setLabel("日");
        viewday.setCurrentItem(setday - 1);
        viewday.setVisibleItems(count);
    }

    /**
     * recalculate days info
     *
     * @param year
     * @param month
     * @param day
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        // Rebuilds the day adapter as 1..maxDays for the selected year and month, then keeps the
        // selected day inside it. With day 31 selected and the month moved to April, min(30, 31) =
        // 30 selects index 29.
        int maxDays = getMonthMaxdays(year.getCurrentItem() + minYear,
                month.getCurrentItem() + 1);
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1,
                maxDays, "%02d");
        day.setAdapter(numericWheelAdapter3);
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * init data of minute.
     * <p>
     * 5分钟为单位，默认四舍五入的方式保存
     *
     * @param temp
     */
    void setQuickminute(int temp) {
        // Rounds to the nearest multiple of five by adding 2 before integer division: 12 gives
        // 14/5 = 2 ("10") and 13 gives 15/5 = 3 ("15"). The % 12 keeps 58 and 59, which give 12,
        // inside the twelve entries as index 0 ("00").
        viewquick.setCurrentItem((temp + 2) / 5 % 12);
    }

    /**
     * Months 1, 3, 5, 7, 8, 10 and 12 get 31 days, 4, 6, 9 and 11 get 30, and February follows the
     * Gregorian leap rule. Any other month value gets 30.
     */
    private int getMonthMaxdays(int year, int month) {
        // 是否为闰年，参考公历闰年判定方法
        int res = 28;

        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                || month == 10 || month == 12) {
            res = 31;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            res = 30;
        } else if (month == 2) {
            // A leap year is divisible by 4 and either divisible by 400 or not by 100: 2024 gives
            // 29, 1900 gives 28 and 2000 gives 29.
            if (year % 4 != 0) {
                res = 28;
            } else {
                if (year % 4 == 0) {
                    if (year % 400 == 0 || year % 100 != 0) {
                        res = 29;
                    } else {
                        res = 28;
                    }
                }
            }
        } else {
            res = 30;
        }
        return res;
    }

    /**
     * 初始化小时
     */
    @SuppressLint("ClickableViewAccessibility")
    void initHours() {
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        // A negative hour means the current hour. The index equals the hour because the adapter
        // starts at 0.
        sethour = sethour >= 0 ? sethour : curHour;

        NumericWheelAdapter numerichour = new NumericWheelAdapter(0, 23, "%02d");
        viewhours.setAdapter(numerichour);
        viewhours.setCurrentItem(sethour);
        viewhours.setCyclic(true);
        viewhours.setLabel("时");
        viewhours.setVisibleItems(count);
    }

    /**
     * 初始化分钟
     */
    @SuppressLint("ClickableViewAccessibility")
    void initMinutes() {
        int curMins = calendar.get(Calendar.MINUTE);
        NumericWheelAdapter numericWheelAdapter_min = new NumericWheelAdapter(
                0, 59, "%02d");
        viewminutes.setAdapter(numericWheelAdapter_min);
        // A negative minute means the current minute. Like the hour, the index equals the value.
        setmin = setmin >= 0 ? setmin : curMins;
        viewminutes.setCurrentItem(setmin);
        viewminutes.setCyclic(true);
        viewminutes.setLabel("分");
        viewminutes.setVisibleItems(count);// 设置显示行数

    }




    /**
     * 初始化快速选择的min
     */
    void initQuick() {
        int curMins = calendar.get(Calendar.MINUTE);

        // Twelve labels in five-minute steps, so index times 5 is the minute.
        ArrayWheelAdapter arrayWheelAdapter_min = new ArrayWheelAdapter<String>(new String[]{"00","05","10","15","20","25","30","35","40","45","50","55"});
        viewquick.setAdapter(arrayWheelAdapter_min);
        viewquick.setCyclic(true);
        viewquick.setLabel("分");
        viewquick.setVisibleItems(count);
        // When called from initview(), initMinutes() has already resolved setmin, so this fallback
        // does not apply there.
        setmin = setmin >= 0 ? setmin : curMins;
        setQuickminute(setmin);

    }


    /**
     * Field initializers run before any constructor body, so this listener exists when initview()
     * registers it on the year, month and day wheels. It ignores which wheel changed and its
     * values, and it rebuilds the day range on every call.
     */
    OnWheelChangedListener datelistener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateDays(viewyear, viewmonth, viewday); // 重新计算日期

        }
    };

    /**
     * 给TextView设置闪烁
     *
     * @param view 目标TextView
     */
    private void startFlick(View view) {
        if (null == view) {
            return;
        }
        // Fades from opaque to transparent over 600 ms. One reverse repeat fades it back, making a
        // single 1200 ms blink that ends opaque.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(600);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 给TextView关闭闪烁
     *
     * @param view 目标TextView
     */
    private void stopFlick(View view) {
        if (null == view) {
            return;
        }
        view.clearAnimation();
    }

    /**
     * Replaces the callback; with null, the finish button only dismisses.
     */
    public void setOnselect(Onselect onselect) {
        this.onselect = onselect;
    }

    /**
     * Receives the year, a month of 1–12, a day counted from 1, an hour of 0–23 and a minute of
     * 0–59, which is a multiple of 5 in quick mode.
     */
    public interface Onselect {
        void onselect(int year, int month, int day, int hour, int minute);
    }
}
