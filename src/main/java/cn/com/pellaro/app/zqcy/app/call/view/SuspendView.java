package cn.com.pellaro.app.zqcy.app.call.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.lgz.R;

/**
 * 来电、去电时浮在屏幕上的对方名片（通讯录中的姓名、部门职务、号码），一段时间后自动关闭
 */
public class SuspendView {
    private static final long SHOW_TIME = 30000;
    /** 当前是去电 */
    public static boolean isOutCall = false;
    public static final Handler timerHanlder = new Handler(Looper.getMainLooper());
    public static final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            closeView();
        }
    };
    private static WindowManager wm;
    private static View view;

    /** 通讯录中号码对应的人（去掉 +86、空格、横线后查找），没有时为 null */
    public static DBUserInfo getDBUserInfo(Context context, String phone) {
        if (phone == null) {
            return null;
        }
        String number = phone.replaceAll("[\\s-]", "").replaceFirst("^\\+86", "");
        try {
            return ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(context, number);
        } catch (Exception e) {
            return null;
        }
    }

    /** 名片窗口未显示 */
    public static boolean iswmnull() {
        return view == null;
    }

    public static void createView(DBUserInfo user, Context context) {
        if (user == null) {
            return;
        }
        closeView();
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.app_call_suspend_view, null);
        ((TextView) view.findViewById(R.id.tv_name)).setText(user.getUserName());
        ((TextView) view.findViewById(R.id.tv_groupAndJob)).setText(
                (user.getGroupName() == null ? "" : user.getGroupName()) + " " + (user.getJob() == null ? "" : user.getJob()));
        ((TextView) view.findViewById(R.id.tv_phone)).setText(user.getPhone());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        wm.addView(view, params);
        timerHanlder.postDelayed(runnable, SHOW_TIME);
    }

    public static void closeView() {
        if (view != null && wm != null) {
            try {
                wm.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view = null;
    }
}
