/*
 * Shows a floating ball over other screens while a call to the fixed meeting number is off-hook
 * and the meeting monitor page is not on top. checkPopShow reads the state kept by
 * PhoneStatReceiver to show or remove the ball. While the ball is shown, RefrshTask re-posts
 * itself on a main-thread Handler each second to write the elapsed call time. An idle
 * PhoneStateEvent from EventBus tears both down, and clicking the ball reopens the monitor page.
 */
package cn.com.pellaro.cbb.meeting.acv.receiver;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.com.pellaro.cbb.meeting.acv.Const;
import cn.com.pellaro.cbb.meeting.acv.Event.PhoneStateEvent;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingMonitorNewActivity;
import cn.com.pellaro.cbb.meeting.acv.util.DateUtils;
import cn.com.pellaro.cbb.meeting.acv.util.RuntimeUtil;
import cn.com.pellaro.cbb.meeting.acv.widget.MeetingPopBallView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

public class PopManager {
    private final  String tag = "PopManager";

    private PopManager() {
    }

    private static PopManager popManager;

    private MeetingPopBallView meetingPopBallView;
    private PhoneStateEvent curretPhoneState;
    private Handler handler;
    /**
     * Lazily creates the single instance and binds its Handler to the main looper, so RefrshTask
     * runs on the UI thread.
     */
    public static PopManager getSingleTon() {
        if (popManager == null) {
            popManager = new PopManager();
            popManager.handler = new Handler(Looper.getMainLooper());
        }
        return popManager;
    }

    /**
     * If a ball already exists it is removed and checkPopShow decides whether to create it again,
     * so the returned field may be a new ball or null.
     */
    public MeetingPopBallView showView() {

        if (meetingPopBallView == null) {
            meetingPopBallView = new MeetingPopBallView();
            meetingPopBallView.setOnBallClick(new MeetingPopBallView.OnBallClick() {
                @Override
                public void onclick() {
                    TLog.i(tag,"点击了球");
                    final Intent intent = new Intent();
                    intent.putExtra("openState", Const.OPEN_STATE_VALUE);
                    intent.setClass(BaseApplication.context(), MeetingMonitorNewActivity.class);
                    // NEW_TASK is needed to start an activity from the application context;
                    // SINGLE_TOP reuses the monitor page if it is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BaseApplication.context().startActivity(intent);
                }
            });
            MeetingPopBallView.createView(BaseApplication.context());
        } else {
            removeView();
            checkPopShow();
        }
        return meetingPopBallView;
    }

    public void removeView() {
        removeRefreshTask();
        if (meetingPopBallView != null) {
            MeetingPopBallView.closeView();
            meetingPopBallView = null;
        }


    }


    /**
     * EventBus calls this on a background thread; an idle state means the call ended, so the
     * manager unsubscribes and drops the ball and refresh loop.
     */
    public void onEventBackgroundThread(PhoneStateEvent event) {

        if (event != null && event.getState() == TelephonyManager.CALL_STATE_IDLE) {
            if (popManager != null) {
                EventBus.getDefault().unregister(popManager);
            }
            removeView();
            removeRefreshTask();

        }
    }

    /**
     * removeCallbacks is what drops pending Handler runs, and the null checks let this run before
     * any task exists.
     */
    private void removeRefreshTask() {
        if (handler != null && refrshTask != null) {
            handler.removeCallbacks(refrshTask);
        }
        if (refrshTask != null) {
            refrshTask.cancel();
        }
    }

    public void checkPopShow() {
        TLog.i(tag, "checkShow");
        curretPhoneState = PhoneStatReceiver.getCrrentPhoneState();
        if (curretPhoneState != null) {
            TLog.i(tag, "curretPhoneState:" + curretPhoneState.getPhoneNum());
            TLog.i(tag, "curretPhoneState:" + curretPhoneState.getState());
            TLog.i(tag, "curretPhoneState:" + curretPhoneState.getOffHookTime());
            if (TelephonyManager.CALL_STATE_OFFHOOK == curretPhoneState.getState() //开启了电话
                    && "100200300".equals(curretPhoneState.getPhoneNum()) //是属于会议的电话
                    ) {
                //进入了后台或者运行在其他界面
                String lastActivityName = RuntimeUtil.getTopActivity(BaseApplication.context());
                    if (!MeetingMonitorNewActivity.class.getName().equals(lastActivityName)) {
                    showView();
                    // Unregistering first keeps the manager subscribed only once when this path
                    // repeats.
                    EventBus.getDefault().unregister(popManager);
                    EventBus.getDefault().register(popManager);
                    if (refrshTask == null) {
                        refrshTask = new RefrshTask();
                    }
                    handler.postDelayed(refrshTask, 1l);
                    return;
                }


            }
        }


        // Any other case, including no stored state, removes a visible ball.
        if (meetingPopBallView != null) {
            removeView();
        }

    }

    private class RefrshTask extends TimerTask {

        @Override
        public void run() {
            try {
                curretPhoneState = PhoneStatReceiver.getCrrentPhoneState();
                if (curretPhoneState != null && curretPhoneState.getOffHookTime() > 0) {
                    if (meetingPopBallView != null) {
                        long dur = System.currentTimeMillis()
                                - curretPhoneState.getOffHookTime();
                        String date = "00:00";
                        if (dur > 0) {
                            date = DateUtils.formatLongToTimeStr(dur);
                        }
                        if (!StringUtils.isNullOrEmpty(date)) {
                            MeetingPopBallView.setText(date);
                        }
                    } else {
                        checkPopShow();
                    }
                }
            } catch (Exception e) {
                TLog.i(tag, "Exception");
                e.printStackTrace();
            }
            // Reschedules even after an exception, so only removeRefreshTask stops the loop.
            handler.postDelayed(refrshTask, 1 * 1000);
        }
    }

    private RefrshTask refrshTask;
}
