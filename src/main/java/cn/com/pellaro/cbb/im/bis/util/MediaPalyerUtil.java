/*
 * Plays one audio source at a time through a single MediaPlayer held by a lazily created
 * singleton. play stores the caller's callback, resets the player, and prepares the new source
 * synchronously before starting it. When playback ends, onCompletion resets the player and
 * notifies the callback. Each play call replaces the stored callback, so only the latest caller
 * hears completion or errors.
 */
package cn.com.pellaro.cbb.im.bis.util;

import android.media.MediaPlayer;

/**
 * 多媒体播放组件
 */
public class MediaPalyerUtil implements MediaPlayer.OnCompletionListener {
    private MediaPlayer player = null;
    private static MediaPalyerUtil mediaPalyerUtil; // 单例对象
    private PalyerCallBack callBack;

    private MediaPalyerUtil() {
    }

    public static void play(String content, PalyerCallBack callBack) {
        try {
            if (mediaPalyerUtil == null)
                mediaPalyerUtil = new MediaPalyerUtil();
            mediaPalyerUtil.callBack = callBack;
            if (mediaPalyerUtil.player == null) {
                mediaPalyerUtil.player = new MediaPlayer();
                mediaPalyerUtil.player.setOnCompletionListener(mediaPalyerUtil);
            }
            // Reset has its own try so that a failure there still lets the new source load.
            try {
                mediaPalyerUtil.player.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPalyerUtil.player.setDataSource(content);
            // prepare blocks the calling thread until the source is ready.
            mediaPalyerUtil.player.prepare();
            mediaPalyerUtil.player.start();

        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPalyerUtil != null && mediaPalyerUtil.callBack != null) {
                // Any failure in creating, loading or starting playback reports the content string
                // back through onError.
                mediaPalyerUtil.callBack.onError(content);
            }
        }

    }

    public static void stop() {
        try {
            if (mediaPalyerUtil != null) {
                if (mediaPalyerUtil.player != null) {
                    if (mediaPalyerUtil.player.isPlaying()) {
                        // Stop is skipped when the player is idle; the next play call resets the
                        // player before reusing it.
                        mediaPalyerUtil.player.stop();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            mp.reset();
            if (mediaPalyerUtil.callBack != null) {
                mediaPalyerUtil.callBack.onComplated();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface PalyerCallBack {
        public void onComplated();

        public void onError(String con);
    }

    public static boolean isPalying() {
        boolean is = false;
        try {
            if (mediaPalyerUtil != null) {
                if (mediaPalyerUtil.player != null) {
                    is = mediaPalyerUtil.player.isPlaying();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false when no player exists yet or when the query throws.
        return is;
    }
}
