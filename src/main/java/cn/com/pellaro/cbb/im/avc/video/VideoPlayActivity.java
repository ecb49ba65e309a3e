package cn.com.pellaro.cbb.im.avc.video;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;

import cn.com.pellaro.cbb.im.avc.video.util.VideoPlayerUtil;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.util.ToastUtil;

/**
 * 播放视频消息:全屏播放mediaPath指向的本地视频,点击画面暂停/继续
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener {
    private VideoPlayerUtil player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("mediaPath");
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtil.showToast(R.string.vedio_file_path_not_exist);
            finish();
            return;
        }
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.setOnClickListener(this);
        setContentView(surfaceView);
        player = new VideoPlayerUtil(surfaceView, path);
        player.play();
    }

    @Override
    public void onClick(View v) {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.startPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
