/*
 * Drives hold-to-talk voice recording on the chat screen. The touch listener feeds events to a
 * GestureDetector, whose onDown starts a SoundMeter recording to a new voice file. A runnable
 * reposted on the handler every 300 ms then reads the amplitude to fix the start time and redraw
 * the level icon or the countdown. Sliding upward flags a cancel; lifting the finger, or the
 * once-per-second check reaching 60 seconds, calls doMotionUp, which stops recording and either
 * discards the file or sends it with its duration. The start and end timestamps, the cancel flag
 * and the current file are shared fields, and views are reached directly on the activity.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.support;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;
import cn.com.pellaro.cbb.im.bis.util.SoundMeter;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ChatTalkVoiceMessageRecord implements View.OnTouchListener {

    private ImChatTalkActivity activity;

    private GestureDetector gd;

    private Timer scheduleTimer;

    private TimerTask recorderCountTimerTask;

    private TimerTask stopTask;

    private TimerTask pollTask;

    /**
     * Start time of the last recording that doMotionUp finished. A later call that sees the same
     * start time has nothing new to finish, so it returns early.
     */
    private long currentStartTime = 0;

    /**
     * Set when the finger slides more than 150 pixels upward. It decides whether doMotionUp
     * discards or sends the file.
     */
    private boolean isCancle = false;

    /**
     * Stays zero until PollTask detects the first sound or one second of silence. doPrepare zeroes
     * both timestamps on each press.
     */
    private long startVoiceTime;

    private long endVoiceTime;

    private File voiceFile;

    public ChatTalkVoiceMessageRecord(ImChatTalkActivity activity) {
        this.activity = activity;
        // Long press is turned off, so holding the button gives only onDown and scroll callbacks.
        // The Timer is a daemon, so its thread does not keep the process alive.
        this.gd = new GestureDetector(gestureDetectorCallBack);
        this.gd.setIsLongpressEnabled(false);
        this.scheduleTimer = new Timer(true);
        this.recorderCountTimerTask = new RecorderCountTimerTask();
        this.stopTask = new StopTask();
        this.pollTask = new PollTask();
    }

    public void doMotionUp() {
        try {
            // Example: the 60 second auto stop finishes start time T, then the finger lifts while
            // the start is still T. The second call returns without stopping or sending twice.
            if (currentStartTime == 0) {
                currentStartTime = startVoiceTime;
            } else {
                if (currentStartTime != startVoiceTime) {
                    currentStartTime = startVoiceTime;
                } else {
                    return;
                }
            }
            stop();
            if (TDevice.isSdcardReady()) {
                activity.rl_record_status.setVisibility(View.GONE);
                activity.ll_record_status.setVisibility(View.GONE);
                activity.btn_send_voice.setBackgroundResource(R.drawable.bg_btn_send_voice_normal);
                activity.btn_send_voice.setText(activity.getResources().getString(R.string.cbb_im_press_speak));
                recorderCountTimerTask.cancel();
                // Recordings under one second, or ones where either timestamp was never set, are
                // discarded.
                if (startVoiceTime == 0 || endVoiceTime == 0 || (endVoiceTime - startVoiceTime < 1000)) {
                    ToastUtil.showToast(activity.getResources().getString(R.string.cbb_im_voice_file_short));
                    // Posting to the handler calls run directly, whatever the task's cancel state.
                    // The timer needs a fresh StopTask because stop() already cancelled the old
                    // one, and Timer refuses a cancelled task.
                    handler.postDelayed(stopTask, 100L);
                    handler.removeCallbacks(pollTask);
                    stopTask = new StopTask();
                    scheduleTimer.schedule(stopTask, 100L);
                    activity.rl_record_status.setVisibility(View.GONE);
                    activity.ll_record_status.setVisibility(View.GONE);
                    voiceFile.delete();
                } else if (!isCancle) {
                    activity.ll_record_status.setVisibility(View.GONE);
                    doSendSound(voiceFile);
                } else {
                    voiceFile.delete();
                    activity.ll_record_status.setVisibility(View.GONE);
                }
                // Cleared after any of the three outcomes, so the next press starts uncancelled.
                isCancle = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doSendSound(File file) {
        long voiceTime = getVoiceTimes();
        // Example: 61500 ms is trimmed to 60000 by moving endVoiceTime, while 63000 ms is more
        // than two seconds over and is rejected with an error toast.
        if (voiceTime < 1000) {
            ToastUtil.showToast(activity.getResources().getString(R.string.cbb_im_voice_file_short));
        } else {
            if (voiceTime > 60 * 1000) {
                if (voiceTime - 60 * 1000 > 2000) {
                    ToastUtil.showToast(activity.getResources().getString(R.string.cbb_im_voice_file_exception));
                    return;
                } else {
                    endVoiceTime = startVoiceTime + 60 * 1000;
                }
            }
            // The duration is read again so that the trimmed end time is the one sent.
            activity.vModel.sendVoiceMessage(file, getVoiceTimes());
        }
    }

    private void doPrepare() {
        // Zeroed timestamps tell PollTask that no start has been detected yet for this press.
        startVoiceTime = 0L;
        endVoiceTime = 0L;
        activity.rl_record_status.setVisibility(View.VISIBLE);
        activity.ll_record_status.setVisibility(View.GONE);
        activity.prepareBar.setVisibility(View.VISIBLE);
        activity.tv_status.setText(activity.getResources().getString(R.string.cbb_im_cancel_send));
        activity.btn_send_voice.setText(activity.getResources().getString(R.string.cbb_im_release_end));
    }

    private void doPrepared() {
        activity.rl_record_status.setVisibility(View.VISIBLE);
        activity.ll_record_status.setVisibility(View.VISIBLE);
        activity.prepareBar.setVisibility(View.GONE);
        // Draws a first level at once, without waiting for the next poll.
        double amp = mSensor.getAmplitude();
        updateDisplay(amp);
    }

    /**
     * Time of the press. PollTask uses it to start the clock after one second even while the meter
     * reads zero.
     */
    private long prepareStartTime;

    /**
     * Runs both as a timer task and as a Runnable posted to the handler.
     */
    private class StopTask extends TimerTask {
        @Override
        public void run() {
            stop();
        }
    }


    private void start() {
        String voicePath = LocalDirUtil.getSendObjectPath(MediaType.VOICE);
        voiceFile = new File(voicePath);
        mSensor.start(voicePath);
        // The first poll runs 300 ms after recording starts, and PollTask reposts itself after
        // that.
        handler.postDelayed(pollTask, 300);
    }

    private void stop() {
        try {
            // The end is stamped here, so every finish path, the 60 second auto stop included,
            // measures up to the moment of stopping.
            endVoiceTime = System.currentTimeMillis();
            // Cancelling the TimerTask does not touch a handler post. removeCallbacks is what ends
            // the polling loop.
            pollTask.cancel();
            handler.removeCallbacks(pollTask);
            stopTask.cancel();
            mSensor.stop();
            activity.iv_status.setImageResource(R.drawable.icon_record_1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created this object. Message 1
     * comes from RecorderCountTimerTask and ends the recording once 60 seconds have passed, taking
     * the same path as lifting the finger.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (getCurrentVoiceTimes() >= 60 * 1000) {
                    doMotionUp();
                }
            }
            super.handleMessage(msg);
        }
    };

    private SoundMeter mSensor = new SoundMeter();

    /**
     * Runs on the handler thread. A zero amplitude starts the clock only after one second has
     * passed since the press, while any nonzero reading starts it at once. The display is redrawn
     * only after the start and while no cancel is flagged.
     */
    private class PollTask extends TimerTask {
        @Override
        public void run() {
            double amp = mSensor.getAmplitude();
            if (amp == 0) {
                if (startVoiceTime == 0 && System.currentTimeMillis() - prepareStartTime > 1000) {
                    startVoiceTime = System.currentTimeMillis();
                    doPrepared();
                }
            } else {
                if (startVoiceTime == 0) {
                    startVoiceTime = System.currentTimeMillis();
                    doPrepared();
                }
            }
            if (startVoiceTime != 0 && !isCancle) {
                updateDisplay(amp);
            }
            handler.postDelayed(pollTask, 300);
        }
    }

    private void updateDisplay(double signalEMA) {
        if (!isCancle) {
            // Remaining time, clamped at zero. Under ten seconds it shows whole seconds, so 9500
            // ms shows 9. Otherwise the truncated amplitude picks one of five icons: 7.8 becomes 7
            // and shows icon_record_3, and negative or 12+ values fall to the last icon.
            long voiceTime = 60 * 1000 - getCurrentVoiceTimes();
            if (voiceTime < 0) {
                voiceTime = 0;
            }
            if (voiceTime < 10 * 1000) {
                activity.tvTimeLeft.setText(voiceTime / 1000 + "");
                activity.iv_status.setVisibility(View.GONE);
                activity.tvTimeLeft.setVisibility(View.VISIBLE);
            } else {
                activity.iv_status.setVisibility(View.VISIBLE);
                activity.tvTimeLeft.setVisibility(View.GONE);

                switch ((int) signalEMA) {
                    case 0:
                    case 1:
                    case 2:
                        activity.iv_status.setImageResource(R.drawable.icon_record_1);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        activity.iv_status.setImageResource(R.drawable.icon_record_2);
                        break;
                    case 6:
                    case 7:
                    case 8:
                        activity.iv_status.setImageResource(R.drawable.icon_record_3);
                        break;
                    case 9:
                    case 10:
                    case 11:
                        activity.iv_status.setImageResource(R.drawable.icon_record_4);
                        break;
                    default:
                        activity.iv_status.setImageResource(R.drawable.icon_record_5);
                        break;
                }
            }
        }
    }

    public boolean  onTouch(View v, MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press within a second of the previous one is consumed here and never reaches the
            // detector, so no new recording starts.
            if (isFastDoubleClick()) {
                return true;
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // The lift is handled before the detector sees the event.
            doMotionUp();
        }
        result = gd.onTouchEvent(event);
        return result;
    }


    public void StartLockWindowTimer() {
        // A TimerTask cannot be scheduled twice, so any earlier task is cancelled and replaced.
        // The new one fires every second after a one second delay.
        if (recorderCountTimerTask != null) {
            recorderCountTimerTask.cancel();
        }
        recorderCountTimerTask = new RecorderCountTimerTask();
        scheduleTimer.schedule(recorderCountTimerTask, 1000L, 1000L);
    }

    private class RecorderCountTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread and only sends message 1 a second later, so the 60 second
            // check itself runs on the handler thread.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private long getVoiceTimes() {
        // Duration of a finished recording. getCurrentVoiceTimes measures one still in progress.
        return endVoiceTime - startVoiceTime;
    }

    private long getCurrentVoiceTimes() {
        return System.currentTimeMillis() - startVoiceTime;
    }

    public GestureDetector.OnGestureListener gestureDetectorCallBack = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // With no SD card ready this only shows a toast and starts nothing.
            if (checkSdCard()) {
                doPrepare();
                if (activity.ll_add_more.isShown()) {
                    activity.ll_add_more.setVisibility(View.GONE);
                }
                activity.btn_send_voice.setBackgroundResource(R.drawable.bg_btn_send_selector);
                // Set before start() so that the polls measure silence from the moment of the
                // press.
                prepareStartTime = System.currentTimeMillis();
                StartLockWindowTimer();
                start();
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the down event, so this compares the finger with the press point. More than
            // 150 pixels upward marks the recording for cancel, and sliding back under that clears
            // the flag.
            if (e1.getY() - e2.getY() > 150) {
                activity.iv_status.setVisibility(View.VISIBLE);
                activity.tvTimeLeft.setVisibility(View.GONE);
                activity.iv_status.setImageResource(R.drawable.icon_record_cancle);
                activity.tv_status.setText(activity.getResources()
                        .getString(R.string.cbb_im_cancel_send));
                isCancle = true;
            } else {
                try {
                    updateDisplay(mSensor.getAmplitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replaces whatever image updateDisplay has just set.
                activity.iv_status.setImageResource(R.drawable.icon_record_5);
                activity.tv_status.setText(activity.getResources()
                        .getString(R.string.cbb_im_cancel_send));
                isCancle = false;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * 上次点击的时间
     */
    private long lastClickTime = 0L;

    /**
     * 判断是否过快点击(一秒钟)
     */
    public boolean isFastDoubleClick() {
        // The stored time is updated on every call, so a run of presses keeps counting as fast.
        // With presses at t, t+800 and t+1600, the second and third return true; the first returns
        // false unless a press came within the second before it.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD <= 1000) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkSdCard() {
        if (!TDevice.isSdcardReady()) {
            ToastUtil.showToast(activity.getResources().getString(R.string.cbb_im_not_use_sd));
            return false;
        }
        return true;
    }


}
