/*
 * Follows incoming-call progress from phone-state broadcasts and republishes it on the default
 * EventBus as a PhoneStateEvent. The state lives in static fields, so it carries over between
 * broadcasts and other classes can read it through getCrrentPhoneState. A call that rings, is
 * answered and ends gives ringing, off-hook and idle posts, after which the stored state is
 * cleared. Outgoing-call broadcasts are only logged.
 */
package cn.com.pellaro.cbb.meeting.acv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.pellaro.cbb.meeting.acv.Event.PhoneStateEvent;
import cn.com.pellaro.cbb.meeting.acv.services.CheckMeetingIntentService;

import de.greenrobot.event.EventBus;

public class PhoneStatReceiver extends BroadcastReceiver {
    private final String TAG = "PhoneStatReceiver";
    /**
     * Static so each broadcast sees the number, ringing flag and event left by the previous one,
     * whichever receiver object handles it.
     */
    private static String inCommingNumber;
    private static boolean isRinging = false;
    private static PhoneStateEvent currentPhoneState;

    public PhoneStatReceiver() {
        super();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        doOnReceive(context, intent);
    }

    /**
     * Any action other than a new outgoing call is handled as a call-state change.
     */
    private void doOnReceive(Context context, Intent intent) {
        //呼出电话
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            doOutCall(context, intent);
        } else {
            //进来的电话

            doCallIn(context, intent);


        }
    }

    private void doCallIn(Context context, Intent intent) {

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(currentPhoneState == null) {
                currentPhoneState = new PhoneStateEvent();
            }
            // The state is read from TelephonyManager at delivery time, not from the intent, and
            // the same PhoneStateEvent object is mutated and reposted for each state.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "电话进来时=" + inCommingNumber);
                    currentPhoneState.setState(TelephonyManager.CALL_STATE_RINGING);
                    currentPhoneState.setPhoneNum(inCommingNumber);
                    EventBus.getDefault().post(currentPhoneState);
                    isRinging = true;
                    try {
                        inCommingNumber = intent.getStringExtra("incoming_number");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "接起电话：" + inCommingNumber);
                    currentPhoneState.setState(TelephonyManager.CALL_STATE_OFFHOOK);
                    currentPhoneState.setPhoneNum(inCommingNumber);
                    // PopManager measures the displayed call duration from this off-hook
                    // timestamp.
                    currentPhoneState.setOffHookTime(System.currentTimeMillis());
                    EventBus.getDefault().post(currentPhoneState);

                    // Answering a call whose stored number equals this fixed string also starts
                    // the meeting check service.
                    if ("100200300".equals(inCommingNumber)) {
                        CheckMeetingIntentService.startActionCheckMeeting(context);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e(TAG, "挂断电话：" + inCommingNumber);
                    currentPhoneState.setState(TelephonyManager.CALL_STATE_IDLE);
                    currentPhoneState.setPhoneNum(inCommingNumber);
                    // Idle is posted, and the shared state reset to null, only when ringing was
                    // seen first; an idle broadcast without that is just logged.
                    if (isRinging) {
                        EventBus.getDefault().post(currentPhoneState);
                        currentPhoneState = null;
                        inCommingNumber = null;
                        isRinging = false;
                    } else {
                        Log.e(TAG, "无任何状态时");
                    }
                    break;

            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            e.printStackTrace();
        }
    }

    private void doOutCall(Context context, Intent intent) {
        Log.i(TAG, "呼出电话");
    }


    public static PhoneStateEvent getCrrentPhoneState() {
        return currentPhoneState;
    }

}
