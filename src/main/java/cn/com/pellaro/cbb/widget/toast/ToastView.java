/*
 * Shows a toast with an inflated custom layout that holds the message. Any positive showtime
 * selects the long duration, anything else the short one. location sets a vertical offset from the
 * screen center in tenths of the display height. The static show method instead uses the
 * platform's default toast.
 */
package cn.com.pellaro.cbb.widget.toast;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.sdk.core.R;

public class ToastView extends Toast{

    /**
     * init treats any showtime above 0 as long, so LONG (1) gives LENGTH_LONG and SHORT (0) gives
     * LENGTH_SHORT.
     */
    public static int SHORT = 0;
    public static int LONG = 1;

    private String contextmsg = "操作成功";//显示的内容
    private int showtime = 0;//显示时间
    /**
     * Counted in tenths of the screen height; 0 keeps the toast at the center.
     */
    private int location = 0;//显示的位置


    Context context;

    public ToastView(Context context, String contextmsg) {
        super(context);
        this.context = context;
        this.contextmsg = contextmsg;
        init();
    }

    public ToastView(Context context, String contextmsg,int showtime) {
        super(context);
        this.context = context;
        this.contextmsg = contextmsg;
        this.showtime = showtime;
        init();
    }
    public ToastView(Context context,String contextmsg,int showtime, int location){
        super(context);
        this.context = context;
        this.contextmsg = contextmsg;
        this.showtime = showtime;
        this.location = location;
        init();
    }

    private void init(){
        View toastvView = LayoutInflater.from(context).inflate(R.layout.sdk_base_dlg_toast, null);
        TextView tv_text = (TextView)toastvView.findViewById(R.id.tv_text);
        tv_text.setText(contextmsg);
        if(showtime > 0){
            setDuration(Toast.LENGTH_LONG);
        }else{
            setDuration(Toast.LENGTH_SHORT);
        }

        //设置Toast的位置
        int location_y = (int)(getScreenHeight() * location * 0.1);
        // For example, a 1920-pixel-high screen with location 2 gives an offset of (int)(1920 * 2
        // * 0.1) = 384 pixels.
        setGravity(Gravity.CENTER, 0, location_y);
        setView(toastvView);
    }

    /**
     * Uses Toast.makeText, so the custom layout and position are not applied.
     */
    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 获取屏幕高度
     */
    int  getScreenHeight(){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
