package cn.com.pellaro.app.zqcy.app.bis.phonestate;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.app.zqcy.app.call.entity.MoreSetInfo;
import cn.com.pellaro.app.zqcy.app.call.view.SuspendView;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

public class PhoneStateChangeManager {

    private final String TAG = "PhoneStateChangeManager";
    private static PhoneStateChangeManager singleTon;

    private PhoneStateChangeManager() {
    }

    public static PhoneStateChangeManager getSingleTon() {
        if (singleTon == null) {
            singleTon = new PhoneStateChangeManager();
        }
        return singleTon;
    }

    private boolean isRinging = false;
    private String inCommingNumber;

    public void doOnReceive(final Context context, Intent intent) {
        doStartServices(context);
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) { // 去电
            doOutCall(context, intent);
        } else { // 来电
            doCallIn(context, intent);
        }
    }

    private void doStartServices(Context context) {
        Intent intent = new Intent(context, PhoneListinerService.class);
        context.startService(intent);
    }

    /**
     * 来电
     */
    private void doCallIn(final Context context, Intent intent) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE: // 挂断
                    Log.e("mgk", context.getResources().getString(R.string.app_hang_up_phone) + inCommingNumber);
                    // 之前处于响铃状态时才处理挂断，并把状态改为false
                    if (isRinging == true) {
                        PhoneStateHandler.getInstance()
                                .doSTATE_IDLE(this.getClass().getName(), context,
                                        inCommingNumber);
                        inCommingNumber = null;
                        isRinging = false;
                    } else {
                        Log.e("mgk", context.getResources().getString(R.string.app_no_state));
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接通
                    Log.i(TAG, context.getResources().getString(R.string.app_meet_phone) + inCommingNumber);
                    PhoneStateHandler.getInstance().doSTATE_OFFHOOK(
                            this.getClass().getName(), inCommingNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 来电
                    Log.i(TAG, context.getResources().getString(R.string.app_phone_in) + inCommingNumber);
                    isRinging = true;
                    try {
                        inCommingNumber = intent
                                .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 处理来电
                    if (inCommingNumber != null && !"".equals(inCommingNumber)) {
                        PhoneStateHandler.getInstance().doSTATE_RINGING(
                                this.getClass().getName(), context,
                                inCommingNumber);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 去电
     */
    private void doOutCall(final Context context, Intent intent) {

        try {
            Log.i("mgk", context.getResources().getString(R.string.app_call_phone));
            String phoneNum = intent
                    .getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            DBUserInfo dbuser = SuspendView.getDBUserInfo(context, phoneNum);
            MoreSetInfo moreSetInfo = SharedPreferencesUtil
                    .getPreferenceModel(context, "app_moreset_call",
                            MoreSetInfo.class);
            if (moreSetInfo == null)
                moreSetInfo = new MoreSetInfo();

            SuspendView.isOutCall = true;
            // 检查当前窗口，如果不是空的先关闭
            if (!SuspendView.iswmnull()) {
                Log.i("mgk", "MyToastView.closeView");
                SuspendView.timerHanlder
                        .removeCallbacks(SuspendView.runnable);
                SuspendView.closeView();
            }

            if (moreSetInfo != null) {
                Log.i("mgk", "moreSetInfo != null");
                if (moreSetInfo.isOutCallOpen()) {
                    Log.i("mgk", "MyToastView.createView");
                    SuspendView.createView(dbuser, context);
                }
            } else {
                Log.i("mgk", "moreSetInfo is null");
            }
        } catch (Exception e) {
            Log.i("mgk", context.getResources().getString(R.string.app_call_exception));
            // 关闭悬浮界面
            SuspendView.timerHanlder.removeCallbacks(SuspendView.runnable);
            SuspendView.closeView();
            e.printStackTrace();
        }
    }

}
