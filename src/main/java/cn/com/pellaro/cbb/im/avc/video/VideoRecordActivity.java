/*
 * Records a short video and hands it back to the calling activity. The screen is built in code: a
 * preview surface, a record/stop button, and a send button that stays hidden until a recording
 * finishes. Whether recorder is null decides if a click starts or stops recording. Stopping comes
 * from a second click or from a timer after RECORD_TIME_MAX_LIMIT seconds; it computes the
 * duration, frees the camera and writes a thumbnail next to the video. Send returns the video
 * path, thumbnail path and duration as extras with RESULT_OK.
 */
package cn.com.pellaro.cbb.im.avc.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.bis.util.ImageUtil;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.util.ToastUtil;

/**
 * 拍摄视频窗口
 * 按录制开始录像,再按停止,最长录制VideoConst.RECORD_TIME_MAX_LIMIT秒;
 * 停止后按发送(或使用)把录像地址、缩略图地址和时长(秒)返回给调用者
 */
public class VideoRecordActivity extends Activity implements View.OnClickListener {
    private SurfaceView surfaceView;
    private Button btn_record, btn_send;
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath, thumbPath;
    private long startTime;
    private int duration;
    private final Handler handler = new Handler();
    /**
     * This is posted when recording starts and removed on stop and in onDestroy, so it fires only
     * for a recording still running at the limit.
     */
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        btn_record = new Button(this);
        btn_record.setText(R.string.cbb_im_video_record);
        btn_record.setOnClickListener(this);
        root.addView(btn_record);
        btn_send = new Button(this);
        // The send type only changes the button label; the returned data is the same for both
        // types.
        int sendType = getIntent().getIntExtra(VideoConst.EXTRA_VIDEO_SEND_TYPE, VideoConst.VIDEO_TYPE_SEND);
        btn_send.setText(sendType == VideoConst.VIDEO_TYPE_USE ? R.string.cbb_im_video_use : R.string.cbb_im_video_send);
        btn_send.setVisibility(View.GONE);
        btn_send.setOnClickListener(this);
        root.addView(btn_send);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_send) {
            Intent data = new Intent();
            data.putExtra(VideoConst.RETURN_KEY_VIDEO_MEDIA_PATH, videoPath);
            data.putExtra(VideoConst.RETURN_KEY_VIDEO_IMAGE_THUMB_PATH, thumbPath);
            data.putExtra(VideoConst.RETURN_KEY_VIDEO_DURATION, duration);
            // thumbPath can be null when no thumbnail could be made, so callers must handle a
            // missing thumbnail extra.
            setResult(RESULT_OK, data);
            finish();
        } else if (recorder == null) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    private void startRecord() {
        // Each recording gets a new path built from the SEND media folder plus the current
        // milliseconds and the video suffix.
        videoPath = LocalDirUtil.getMediaSavePath(MediaType.VIDEO, LocalDirUtil.FolderName.SEND)
                + System.currentTimeMillis() + MediaType.VIDEO.getFileSuffix();
        try {
            camera = Camera.open();
            // The camera is unlocked so MediaRecorder can use it. The setters follow the order
            // MediaRecorder requires: sources, then output format, then encoders and file, and
            // prepare before start.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // release() sets recorder back to null, so the next click tries to start again instead
            // of stopping.
            release();
            ToastUtil.showToast(R.string.cbb_im_video_record_fail);
            return;
        }
        // startTime and the timer are set only after start succeeds. With the limit of 10 the
        // delay is 10000 ms.
        startTime = SystemClock.elapsedRealtime();
        btn_record.setText(R.string.cbb_im_video_stop);
        btn_send.setVisibility(View.GONE);
        handler.postDelayed(timeUp, VideoConst.RECORD_TIME_MAX_LIMIT * 1000L);
    }

    private void stopRecord() {
        handler.removeCallbacks(timeUp);
        // The duration is measured before stop and truncated to whole seconds, so 9.8 s is
        // returned as 9.
        duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. In
            // that case the send button stays hidden and the state returns to idle.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            release();
            ToastUtil.showToast(R.string.cbb_im_video_record_fail);
            btn_record.setText(R.string.cbb_im_video_record);
            return;
        }
        release();
        // The thumbnail path is cleared first so a thumbnail from an earlier recording is never
        // returned with this one.
        thumbPath = null;
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb != null) {
            try {
                ImageUtil.saveBitmapToFile(thumb, videoPath + ".jpg");
                // The thumbnail path is set only after saving succeeds; the file name is the video
                // path plus .jpg.
                thumbPath = videoPath + ".jpg";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        btn_record.setText(R.string.cbb_im_video_record);
        btn_send.setVisibility(View.VISIBLE);
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so stopRecord cannot run after the activity is destroyed.
        handler.removeCallbacks(timeUp);
        release();
        super.onDestroy();
    }
}
