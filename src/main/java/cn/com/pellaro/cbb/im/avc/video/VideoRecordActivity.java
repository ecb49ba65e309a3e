package cn.com.pellaro.cbb.im.avc.video;

import android.app.Activity;

/**
 * 拍摄视频窗口
 */
public class VideoRecordActivity extends Activity {

}
