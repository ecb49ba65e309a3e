package cn.com.pellaro.cbb.widget.timepicker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.timepicker.adapter.ArrayWheelAdapter;
import cn.com.pellaro.cbb.widget.timepicker.adapter.NumericWheelAdapter;
import cn.com.pellaro.cbb.widget.timepicker.adapter.WheelAdapter;
import cn.com.pellaro.cbb.widget.timepicker.listener.OnWheelChangedListener;
import cn.com.pellaro.sdk.core.R;

import java.util.Calendar;

/**
 * 选择日期和上午/下午对话框
 * 一共四项，年、月、日、上午/下午
 */
public class DialogSelectDateHalfView extends Dialog {
    private static final int MIN_YEAR = 1900, MAX_YEAR = 2100;
    private static final String[] HALF = {"上午", "下午"};
    private WheelView viewyear, viewmonth, viewday, viewhalf;
    private OnSelectDate onSelectDate;

    public DialogSelectDateHalfView(Context context, String title, OnSelectDate onSelectDate) {
        this(context, title, 0, 0, 0, onSelectDate);
    }

    /** year、month(1-12)、day 为0时取当天 */
    public DialogSelectDateHalfView(Context context, String title, int year, int month, int day, OnSelectDate onSelectDate) {
        super(context, R.style.sdk_base_dialog_style);
        this.onSelectDate = onSelectDate;
        Calendar calendar = Calendar.getInstance();
        View view = LayoutInflater.from(context).inflate(R.layout.core_view_dl_select_all, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title == null || title.length() == 0 ? "选择日期" : title);
        view.findViewById(R.id.tv_title2).setVisibility(View.GONE);
        view.findViewById(R.id.wheel_fifth).setVisibility(View.GONE);
        view.findViewById(R.id.wheel_sixth).setVisibility(View.GONE);
        viewyear = initWheel(view, R.id.wheel_first, new NumericWheelAdapter(MIN_YEAR, MAX_YEAR), "年",
                (year > 0 ? year : calendar.get(Calendar.YEAR)) - MIN_YEAR);
        viewmonth = initWheel(view, R.id.wheel_second, new NumericWheelAdapter(1, 12, "%02d"), "月",
                (month > 0 ? month : calendar.get(Calendar.MONTH) + 1) - 1);
        viewday = initWheel(view, R.id.wheel_third, null, "日", 0);
        updateDays();
        viewday.setCurrentItem((day > 0 ? day : calendar.get(Calendar.DAY_OF_MONTH)) - 1);
        viewhalf = initWheel(view, R.id.wheel_fourth, new ArrayWheelAdapter<String>(HALF), "", calendar.get(Calendar.AM_PM));
        viewhalf.setCyclic(false);
        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        viewyear.addChangingListener(dateListener);
        viewmonth.addChangingListener(dateListener);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DialogSelectDateHalfView.this.onSelectDate != null) {
                    DialogSelectDateHalfView.this.onSelectDate.onSelectDate(viewyear.getCurrentItem() + MIN_YEAR,
                            viewmonth.getCurrentItem() + 1, viewday.getCurrentItem() + 1, HALF[viewhalf.getCurrentItem()]);
                }
                dismiss();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_select_time_dialog);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.3f;
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private WheelView initWheel(View view, int id, WheelAdapter adapter, String label, int current) {
        WheelView wheel = (WheelView) view.findViewById(id);
        wheel.setAdapter(adapter);
        wheel.setCyclic(true);
        wheel.setLabel(label);
        wheel.setVisibleItems(5);
        wheel.setCurrentItem(current);
        return wheel;
    }

    /** 按年月重新计算天数 */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(viewyear.getCurrentItem() + MIN_YEAR, viewmonth.getCurrentItem(), 1);
        int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        viewday.setAdapter(new NumericWheelAdapter(1, maxDays, "%02d"));
        viewday.setCurrentItem(Math.min(maxDays, viewday.getCurrentItem() + 1) - 1);
    }

    public interface OnSelectDate {
        void onSelectDate(int year, int month, int day, String amOrPm);
    }
}
