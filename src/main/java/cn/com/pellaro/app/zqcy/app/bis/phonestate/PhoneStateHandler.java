package cn.com.pellaro.app.zqcy.app.bis.phonestate;

import android.content.Context;
import android.util.Log;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.app.zqcy.app.call.entity.MoreSetInfo;
import cn.com.pellaro.app.zqcy.app.call.view.SuspendView;
import cn.com.pellaro.callrecord_core.bis.utils.DialUtil;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

/**
 * 处理通话状态变化（接听、响铃、空闲）
 */
public class PhoneStateHandler {

    private final String TAG = "PhoneStateHandler";
    private static PhoneStateHandler ourInstance = new PhoneStateHandler();

    public static PhoneStateHandler getInstance() {
        return ourInstance;
    }

    private PhoneStateHandler() {
    }

    private DBUserInfo comingUser = null;
    private String IDLE_Number = null;
    private long IDLE_Time = 0L;

    void doSTATE_OFFHOOK(String fromWhere, String inCommingNumber) {
        try {
            Log.i(TAG, fromWhere
                    + BaseApplication.context().getResources().getString(R.string.app_answer)
                    + inCommingNumber);

            // 非去电时关闭悬浮窗
            if (!SuspendView.isOutCall) {
                SuspendView.timerHanlder
                        .removeCallbacks(SuspendView.runnable);
                SuspendView.closeView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void doSTATE_RINGING(String fromWhere, Context context,
                         String inCommingNumber) {

        try {
            Log.i(TAG, fromWhere + "," + context.getResources().getString(R.string.app_phone_in)
                    + inCommingNumber);
            SuspendView.isOutCall = false;
            // 号码非空则进行判断
            if (inCommingNumber != null && !"".equals(inCommingNumber)) {
                Log.i(TAG,
                        "MyToastView.iswmnull():"
                                + SuspendView.iswmnull());

                // 检查当前窗口，如果不是空的先关闭
                if (SuspendView.iswmnull() == false) {
                    SuspendView.timerHanlder
                            .removeCallbacks(SuspendView.runnable);
                    SuspendView.closeView();

                }

                if (inCommingNumber.length() > 2) {
                    // 去查询对应的号码
                    comingUser = SuspendView
                            .getDBUserInfo(context, inCommingNumber);

                    // 去界面展示
                    if (comingUser != null) {

                        MoreSetInfo moreSetInfo = SharedPreferencesUtil
                                .getPreferenceModel(context,
                                        "app_moreset_call",
                                        MoreSetInfo.class);
                        if (moreSetInfo == null) {
                            moreSetInfo = new MoreSetInfo();
                        }
                        if (moreSetInfo != null) {

                            if (moreSetInfo.isComeCallOpen()) {
                                Log.i(TAG, "MyToastView.createView");
                                SuspendView.createView(comingUser, context);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void doSTATE_IDLE(String fromWhere, Context context,
                      String inCommingNumber) {
        try {
            Log.i(TAG, fromWhere + context.getResources().getString(R.string.app_listen_free));
            // 隐藏自定义窗体
            SuspendView.timerHanlder.removeCallbacks(SuspendView.runnable);
            SuspendView.closeView();
            // 会出现两次空闲状态
            // 如果是2秒内同一号码的第二次空闲状态，则去掉
            if (IDLE_Number != null && IDLE_Number.equals(inCommingNumber)
                    && (System.currentTimeMillis() - IDLE_Time) < 2000) {
                IDLE_Time = System.currentTimeMillis();
                Log.i(TAG, context.getResources().getString(R.string.app_lose_once_send_msg));
                return;
            }

            if (DialUtil.isTXZLCall) {
                DialUtil.sendGJSMS(context);
            }

            IDLE_Number = inCommingNumber;
            IDLE_Time = System.currentTimeMillis();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
