/*
 * Shows a dialog pinned to the bottom of the screen for picking an hour and a minute on two
 * wheels, plus a third AM/PM wheel in 12-hour mode. Both constructors store their arguments and
 * call initview. initview inflates the layout, wires the cancel and finish buttons, fills the
 * wheels through initHours and initMinutes, and sizes the window to the full display width. A
 * negative preset hour or minute falls back to the clock time at construction. On finish, a
 * 12-hour pick is turned back into a 0–23 hour before it is passed to OnselectTime.
 */
package cn.com.pellaro.cbb.widget.timepicker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.timepicker.adapter.ArrayWheelAdapter;
import cn.com.pellaro.cbb.widget.timepicker.adapter.NumericWheelAdapter;
import cn.com.pellaro.sdk.core.R;

import java.util.Calendar;

public class DialogSelectTimeView extends Dialog
{
    private WheelView viewhours; // 时
    private WheelView viewminutes; // 分

    /**
     * AM/PM wheel with two items, index 0 for the first half of the day and 1 for the second;
     * hidden when is24hour is true.
     */
    private WheelView viewis24hour;//是否24小时

    /**
     * -1 means no preset: initHours and initMinutes replace any negative value with the current
     * time, and in 12-hour mode initHours also reduces sethour modulo 12.
     */
    private int sethour = -1;
    private int setmin = -1;

    /**
     * Captured once in the constructor, so the default time is the creation time, not the time the
     * dialog is shown.
     */
    private Calendar calendar;

    private OnselectTime onselectTime;

    private Context context;

    private boolean is24hour = true;

    /**
     * Used as the visible-item count on every wheel.
     */
    private int count = 5;//可见的item

    private String title = "选择时间";

    /**
     * Static because an instance field cannot be referenced in the argument list of the super(...)
     * call.
     */
    private static int dialogStyle = R.style.sdk_base_dialog_style;
    private static float alpha = 0.3f;

    /**
     * sethour is expected in 0–23 and setmin in 0–59, with negatives meaning "use now"; title must
     * be non-null because initview calls title.length().
     */
    public DialogSelectTimeView(Context context,String title,int sethour,int setmin,boolean is24hour,OnselectTime onselectTime)
    {
        super(context, dialogStyle);
        this.sethour = sethour;
        this.setmin = setmin;
        this.is24hour = is24hour;
        this.onselectTime = onselectTime;
        calendar = Calendar.getInstance();
        this.context = context;
        this.title = title;
        initview();
    }

    /**
     * Leaves sethour and setmin at -1, so both wheels start at the current time.
     */
    public DialogSelectTimeView(Context context, String title,boolean is24hour, OnselectTime onselectTime)
    {
        super(context, dialogStyle);
        this.is24hour = is24hour;
        this.onselectTime = onselectTime;
        calendar = Calendar.getInstance();
        this.context = context;
        this.title = title;
        initview();
    }

    /**
     * 初始化界面
     */
    private void initview()
    {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.core_view_dl_select_date, null);

        TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        TextView tv_finish = (TextView) dialogView.findViewById(R.id.tv_finish);

        // An empty title gets the default text; a null title throws a NullPointerException here
        // instead.
        if(title.length() == 0)
        {
            title = "选择时间";
        }

        TextView tv_title = (TextView)dialogView.findViewById(R.id.tv_title);
        tv_title.setText(title);

        tv_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        tv_finish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no callback set, finish only dismisses.
                if(onselectTime != null)
                {
                    if(is24hour)
                    {
                        onselectTime.onSelectTime(viewhours.getCurrentItem(),viewminutes.getCurrentItem());
                    }
                    else
                    {
                        // The hour wheel runs 0–11 in this mode, so index 1 with hour item 3
                        // reports 15, and index 0 with item 3 reports 3.
                        if(viewis24hour.getCurrentItem() == 0)//上午
                        {
                            onselectTime.onSelectTime(viewhours.getCurrentItem(), viewminutes.getCurrentItem());
                        }
                        else if(viewis24hour.getCurrentItem() == 1)//下午
                        {
                            onselectTime.onSelectTime(viewhours.getCurrentItem()+12, viewminutes.getCurrentItem());
                        }
                    }
                }
                dismiss();
            }
        });

        // The listeners above read these fields only when clicked, so assigning them after the
        // listeners are created is fine; they must be set before initHours and initMinutes, which
        // use them.
        viewhours = (WheelView) dialogView.findViewById(R.id.wheel_first);
        viewminutes = (WheelView) dialogView.findViewById(R.id.wheel_second);
        viewis24hour = (WheelView) dialogView.findViewById(R.id.wheel_third);
        // The AM/PM wheel gets its adapter here, before initHours selects its item.
        if(is24hour)
        {
            viewis24hour.setVisibility(View.GONE);
        }
        else
        {
            viewis24hour.setVisibility(View.VISIBLE);
            ArrayWheelAdapter<String> isHourAdapter = new ArrayWheelAdapter<String>(
                    new String[]{"上午  ","下午  "});
            viewis24hour.setAdapter(isHourAdapter);
            viewis24hour.setCyclic(false);
            viewis24hour.setLabel("");
            viewis24hour.setVisibleItems(count);
        }
        initHours(is24hour);
        initMinutes();
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_select_time_dialog);

        // The dim amount is applied with setAttributes; width and height are then set on the same
        // params object and pushed through onWindowAttributesChanged.
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount= alpha;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);

    }
    /**
     * 小时
     */
    void initHours(boolean is24hour)
    {
        // HOUR_OF_DAY gives 0–23, which matches the 24-hour wheel directly.
        int curHours = calendar.get(Calendar.HOUR_OF_DAY);
        if(is24hour)
        {
            sethour = sethour>=0?sethour:curHours;

            // The range starts at 0, so wheel index equals hour, and setCurrentItem and
            // getCurrentItem need no offset.
            NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(0, 23, "%02d");

            viewhours.setAdapter(wheelAdapter);

            viewhours.setCurrentItem(sethour);
        }
        else
        {
            sethour = sethour>=0?sethour:curHours;
            // For example, 15 becomes 3 with item 1, 12 becomes 0 with item 1, and 0 stays 0 with
            // item 0.
            if(sethour>=12)//下午 和 上午
            {
                sethour = sethour % 12;
                viewis24hour.setCurrentItem(1);
            }
            else
            {
                viewis24hour.setCurrentItem(0);
            }
            NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(0, 11, "%02d");
            viewhours.setAdapter(wheelAdapter);
            viewhours.setCurrentItem(sethour);
        }
        viewhours.setCyclic(true);
        viewhours.setLabel("时");
        viewhours.setVisibleItems(count);

    }

    /**
     * 分钟
     */
    void initMinutes()
    {
        int curMin = calendar.get(Calendar.MINUTE);

        // Index equals minute here too, since the range starts at 0.
        NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(0, 59, "%02d");
        viewminutes.setAdapter(wheelAdapter);
        setmin = setmin >= 0 ? setmin : curMin;

        viewminutes.setCurrentItem(setmin);
        viewminutes.setCyclic(true);
        viewminutes.setLabel("分");
        viewminutes.setVisibleItems(count);
    }

    @Override
    public void show()
    {
        super.show();
    }

    /**
     * 返回选择的 时间
     *
     */
    public interface OnselectTime
    {
        /**
         * hour is 0–23 in both modes and minuteInt is 0–59.
         */
        void onSelectTime(int hour, int minuteInt);
    }

    /**
     * The finish listener reads the field at click time, so a callback set after construction is
     * the one that gets used.
     */
    public void setOnselectTime(OnselectTime onselectTime)
    {
        this.onselectTime = onselectTime;
    }

}
