/*
 * Shows a bottom-pinned dialog with one wheel of strings and reports the chosen index through
 * OnSelectItem. The constructor stores the title, items and callback, then calls initview, which
 * inflates the layout, sets the title, builds the wheel adapter, wires the buttons and hands off
 * to initDialogAttr for window size, dim and animation. The public setters change the wheel and
 * title view that initview already built, so they take effect on the live dialog. Unlike cancel,
 * finish dismisses only when a callback is set.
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
import cn.com.pellaro.sdk.core.R;

/**
 * 自定义样式dialog
 *
 */
public class DialogSelectWheelView extends Dialog
{
    private WheelView wheel;
    private OnSelectItem onSelectItem;
    private Context context;
    private String[] strArrays;
    private int count = 5;
    private float alpha = 0.3f;
    private String titleStr;

    private TextView tv_title;

    private boolean iscircle = false;//是否循环

    /**
     * Static because it is passed to super(...), where instance fields cannot be used.
     */
    private static int dialogStyle = R.style.sdk_base_dialog_style;

    /**
     * title must be non-null because initview calls length() on it; strArrays becomes the wheel's
     * items.
     */
    public DialogSelectWheelView(Context context, String title, String[] strArrays,OnSelectItem onSelectItem)
    {
        super(context, dialogStyle);
        this.context = context;
        this.titleStr = title;
        this.strArrays = strArrays;
        this.onSelectItem = onSelectItem;
        initview();
    }

    /**
     * 初始化界面
     */
    private void initview()
    {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.core_view_dl_select_wheelview, null);
        TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        TextView tv_finish = (TextView) dialogView.findViewById(R.id.tv_finish);

        tv_title = (TextView)dialogView.findViewById(R.id.tv_title);
        if(titleStr.length() == 0){
            titleStr = "请选择";
        }
        tv_title.setText(titleStr);

        wheel = (WheelView)dialogView.findViewById(R.id.wheel);
        wheel.setAdapter(new ArrayWheelAdapter<String>(strArrays));
        // Always false at this point, since no constructor takes it; setIscircle changes it later.
        wheel.setCyclic(iscircle);
        wheel.setLabel("");
        wheel.setVisibleItems(count);

        tv_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With no callback set, finish leaves the dialog open.
                if(onSelectItem != null){
                    onSelectItem.onSelectItem(wheel.getCurrentItem());
                    dismiss();
                }
            }
        });

        initDialogAttr(dialogView);
    }

    /**
     * 选择滑轮的选项
     */
    public interface OnSelectItem
    {
        void onSelectItem(int index);
    }

    /**
     * Sets the content view, then applies the dim with setAttributes; width is set to the display
     * width in pixels and height to wrap content on the same params, which are pushed through
     * onWindowAttributesChanged.
     */
    private void initDialogAttr(View dialogView){
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_select_time_dialog);

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount= alpha;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
    }

    /**
     * 设置默认选中项
     * @param defaultCheckedIndex
     */
    public void setDefaultChecked(int defaultCheckedIndex){
        // The index refers to a position in the current strArrays.
        wheel.setCurrentItem(defaultCheckedIndex);
    }
    public void setIscircle(boolean iscircle) {
        this.iscircle = iscircle;
        wheel.setCyclic(iscircle);
    }

    /**
     * Replaces the wheel's adapter with one built over the new array.
     */
    public void setStrArrays(String[] strArrays) {
        this.strArrays = strArrays;
        wheel.setAdapter(new ArrayWheelAdapter<String>(strArrays));
    }

    /**
     * Unlike initview, this sets the text as given, with no default for an empty title.
     */
    public void setTitleStr(String title){
        this.titleStr = title;
        tv_title.setText(titleStr);
    }
    public void setOnSelectItem(OnSelectItem onSelectItem) {
        this.onSelectItem = onSelectItem;
    }
}
