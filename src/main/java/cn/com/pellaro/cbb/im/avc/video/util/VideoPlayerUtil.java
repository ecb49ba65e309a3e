/*
 * Wraps one MediaPlayer that plays a file path on a given SurfaceView. doInit creates the player
 * and attaches surface and completion callbacks that only log. play sets the display and data
 * source and prepares synchronously the first time after each idle period, tracked by
 * isMediaPlayerIdel, then starts. stop, reset and release mark the player idle so the next play
 * prepares again. release also nulls the player, so play(SurfaceView, String) is the way to get a
 * working player back.
 */
package cn.com.pellaro.cbb.im.avc.video.util;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.pellaro.sdk.core.util.TLog;

public class VideoPlayerUtil {
    private String TAG = "VideoPlayerUtil";
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private String videoPath;
    // 标识当前的MediaPlayer的状态是不是空闲状态
    // getDuration,getCurrentPosition,setDisplay ==> 不改变mediaPlayer的状态

    private boolean isMediaPlayerIdel = true;
    
    public VideoPlayerUtil(SurfaceView surfaceView,String filePath){
        doInit(surfaceView, filePath);
    }
   
    /**
     * 打开
     */
    public void play(){
        // After a pause isPlaying is false but the flag is false too, so preparation is skipped
        // and start resumes from the paused position. play() and pause() need a player to exist.
        if(!mediaPlayer.isPlaying()){
            try{
                prepareMediaPlay();
                mediaPlayer.start();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    
    }
    
    /**
     * 更改视频源，并播放
     * @param surfaceView
     * @param videoPath
     */
    public void play(SurfaceView surfaceView,String videoPath){
        // The old player is released first because doInit always creates a new MediaPlayer and
        // does not free the previous one.
        release();
        doInit(surfaceView, videoPath);
        play();
    }
    
    /**
     * 暂停
     */
    public void pause(){
        try{
            mediaPlayer.pause();
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }
    
    /**
     * 停止播放
     */
    public void stop(){
        try{
            // The flag is set before the null check, so the next play re-runs preparation even if
            // no player existed.
            isMediaPlayerIdel = true;
            if(mediaPlayer != null)
                mediaPlayer.stop();
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * 重置播放
     */
    public void reset(){
        try{
            isMediaPlayerIdel = true;
            if(mediaPlayer != null)
                mediaPlayer.reset();
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * 释放播放器 
     *     
     */
    public void release(){
        try{
            if(null != mediaPlayer){
                isMediaPlayerIdel = true;
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * 是否正在播放
     * @return
     */
    public boolean isPlaying() {
        return mediaPlayer !=null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * 开始暂停播放
     * @return true:成功；false:失败
     */
    public boolean startPause(){
        // Returns false when there is no player or when start throws IllegalStateException, for
        // example on an unprepared player.
        boolean isSuccess = true;
        try{
            if (mediaPlayer !=null) {
                mediaPlayer.start();
            }else{
                isSuccess = false;
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
    
    /**
     * 获取当前播放视频的地址
     * @return
     */
    public String getPalyingUri(){
        return videoPath;
    }
    
    public void doInit(SurfaceView surfaceView, String filePath) {

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                TLog.i(TAG, "surfaceDestroyed");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                TLog.i(TAG, "surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                    int height) {
                TLog.i(TAG, "surfaceChanged");
            }
        });

        this.surfaceView = surfaceView;
        this.videoPath = filePath;
        // Each call creates a fresh MediaPlayer; the idle flag is not touched here and relies on
        // release having set it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // 视频播放完成，回调该方法
            @Override
            public void onCompletion(MediaPlayer mp) {

                TLog.i(TAG, "mediaplayer play completed..");
            }
        });

    }

    private void prepareMediaPlay() {
        // mediaPlayer 是空闲状态
        if (isMediaPlayerIdel) {
            try {
                // prepare is synchronous and blocks until the file is ready. If any step throws,
                // the flag stays true, and the start call in play() then runs on an unprepared
                // player, where its exception is caught.
                mediaPlayer.setDisplay(surfaceView.getHolder());
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
                isMediaPlayerIdel = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
