/*
 * Wraps one MediaPlayer and reports its lifecycle to a callback from the caller. A caller loads a
 * source with one of the playUrl methods. The asynchronous one finishes in onPrepared, which
 * starts playback and calls onStart, while play, pause and stop act on the current source. The end
 * of playback and an explicit stop are both reported through onStop. Elapsed seconds are written
 * into the TextView passed to the first playUrl overload.
 */
package cn.com.pellaro.cbb.didiremind.acv.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放工具类
 * 
 */
public class MyMediaPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{

    public MediaPlayer mediaPlayer;
    // SeekBar进度条对象
    private SeekBar skbProgress;
    // Timer计时器
    private Timer mTimer = new Timer();
    private Context mContext = BaseApplication.context();
    private TextView tv_timeLong;

    /**
     * Only the callback is kept. It must not be null, because the event handlers and error paths
     * call it directly.
     */
    public MyMediaPlayer(SeekBar skbProgress, PalyerCallBack callBack)
    {
        this.callBack = callBack;
        try
        {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        catch (Exception e)
        {
            Log.e("mediaPlayer", "error", e);
        }
    }

    /**
     * 开始播放
     */
    public void play()
    {
        mediaPlayer.start();
    }

    /**
     * 开始播放（带文本的）
     */
    public void playUrl(String videoUrl, TextView tv_timeLong)
    {
        try
        {
            this.tv_timeLong = tv_timeLong;
            // reset puts the player back to idle, so a new data source can be set even after an
            // earlier playback.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            // Synchronous prepare blocks the caller until the source has loaded. A failure is
            // reported to callBack.onError as the failure-to-play resource text.
            mediaPlayer.prepare();
        }
        catch (IllegalArgumentException e)
        {
            callBack.onError(mContext.getResources().getString(R.string.cbb_didi_failure_play));
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            callBack.onError(mContext.getResources().getString(R.string.cbb_didi_failure_play));
            e.printStackTrace();
        }
        catch (IOException e)
        {
            callBack.onError(mContext.getResources().getString(R.string.cbb_didi_failure_play));
            e.printStackTrace();
        }
    }

    /**
     * 开始播放（异步准备）
     */
    public boolean playUrl(String videoUrl)
    {
        boolean isSuccess = false;
        try
        {
            // Preparation runs on a new thread, so a returned true only means the thread was
            // started. Errors in reset or setDataSource arrive later through callBack.onError.
            new Thread(new Runnable() {
                public void run()
                {
                    Looper.prepare();
                    try
                    {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoUrl);
                        mediaPlayer.prepareAsync();
                    }
                    catch (Exception e1)
                    {
                        callBack.onError(mContext.getResources().getString(R.string.cbb_didi_failure_play));
                    }
                }
            }).start();
            isSuccess = true;
        }
        catch (IllegalArgumentException e)
        {
            callBack.onError(mContext.getResources().getString(R.string.cbb_didi_failure_play));
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            callBack.onError(mContext.getResources().getString(R.string.cbb_didi_failure_play));
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 暂停播放
     */
    public void pause()
    {
        mediaPlayer.pause();
    }

    /**
     * 停止播放
     */
    public void stop()
    {
        if (mediaPlayer != null)
        {
            try
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                // After release this field is null, so play, pause and playUrl can no longer be
                // used on this instance. If stop or release throws, the exception is swallowed and
                // onStop is not called.
                mediaPlayer = null;
                callBack.onStop();
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        mp.start();
        callBack.onStart();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        Log.e("mediaPlayer", "onCompletion");
        // The natural end of playback is reported as onStop, the same event as an explicit stop.
        callBack.onStop();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        if (tv_timeLong != null)
        {
            // Shows the current position in whole seconds, for example 12500 ms becomes 12", each
            // time buffering progress is reported.
            tv_timeLong.setText((mediaPlayer.getCurrentPosition() / 1000) + "\"");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        Log.e("WYK", "what:" + what + ", extra:" + extra);
        // Returning false makes MediaPlayer call onCompletion afterwards, so an error also ends in
        // callBack.onStop.
        return false;
    }

    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run()
        {
            // Runs on the Timer thread and only posts a message. The handler updates the TextView
            // itself.
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.isPlaying() && tv_timeLong != null)
            {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };

    /**
     * A Handler created with no arguments binds to the looper of the thread that constructs this
     * object. That thread must have a looper, and it must be the UI thread for the TextView update
     * to work.
     */
    Handler handleProgress = new Handler() {
        public void handleMessage(Message msg)
        {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            // Skips the update while the duration is zero or negative.
            if (duration > 0)
            {
                long pos = position / duration;

                tv_timeLong.setText(position / 1000 + "\"");

            }

        };
    };

    private PalyerCallBack callBack;

    public interface PalyerCallBack
    {
        public void onStart();

        public void onStop();

        public void onError(String msg);

        public void onComplated();
    }

}
