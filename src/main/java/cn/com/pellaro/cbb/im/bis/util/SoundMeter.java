package cn.com.pellaro.cbb.im.bis.util;

import android.media.MediaRecorder;

import cn.com.pellaro.sdk.core.util.TLog;

/**
 * 录音工具:把麦克风的声音录到文件(AMR),并给出当前音量
 */
public class SoundMeter {
    private MediaRecorder mRecorder;

    public void start(String path) {
        if (mRecorder != null) {
            return;
        }
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            TLog.e("SoundMeter start:" + e.getMessage());
            mRecorder = null;
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                TLog.e("SoundMeter stop:" + e.getMessage());
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** 当前音量(0~13),未录音时为0 */
    public double getAmplitude() {
        return mRecorder != null ? mRecorder.getMaxAmplitude() / 2700.0 : 0;
    }
}
