/*
 * Plays audio from a path or URL, or from a bundled asset, through one MediaPlayer held by a
 * lazily created static instance. Each play call replaces the stored callback, resets the player,
 * loads the new source and starts it synchronously. Any failure on the way goes to the callback's
 * onError. When playback ends, the instance (registered as the completion listener) resets the
 * player and notifies whichever callback was stored last. stop and isPalying do nothing if no
 * instance or player exists yet.
 */
package cn.com.pellaro.cbb.meeting.acv.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class MediaPalyerUtil implements MediaPlayer.OnCompletionListener{
	/**
	 * Created by the first play call and shared by all static methods, so two callers share one
	 * player and one callback.
	 */
	private static MediaPalyerUtil mediaPalyerUtil;
	private MediaPlayer player = null;
	private PalyerCallBack callBack;

	public interface PalyerCallBack {
		void onComplated();
		void onError(String error);
	}

	private MediaPalyerUtil() {
	}

	public static void play(String url, PalyerCallBack callBack) {
		try {
			if (mediaPalyerUtil == null)
				mediaPalyerUtil = new MediaPalyerUtil();
			// The callback is stored before anything can fail, so errors from this call reach the
			// new callback, and the previous callback gets no more notices.
			mediaPalyerUtil.callBack = callBack;
			if (mediaPalyerUtil.player == null) {
				mediaPalyerUtil.player = new MediaPlayer();
				mediaPalyerUtil.player.setOnCompletionListener(mediaPalyerUtil);
			}
			try {
				// reset returns the player to its idle state so that setDataSource is allowed
				// again, whether the player was playing, finished or in error.
				mediaPalyerUtil.player.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPalyerUtil.player.setDataSource(url);
			// prepare blocks the calling thread until the source is ready to play.
			mediaPalyerUtil.player.prepare();
			mediaPalyerUtil.player.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaPalyerUtil != null && mediaPalyerUtil.callBack != null)
			mediaPalyerUtil.callBack.onError(url);
		}
	}

	public static void playAsSetFile(Context context, String fileName,PalyerCallBack callBack) {
		try {
			if (mediaPalyerUtil == null)
				mediaPalyerUtil = new MediaPalyerUtil();
			mediaPalyerUtil.callBack = callBack;
			if (mediaPalyerUtil.player == null) {
				mediaPalyerUtil.player = new MediaPlayer();
				mediaPalyerUtil.player.setOnCompletionListener(mediaPalyerUtil);
			}
			try {
				mediaPalyerUtil.player.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AssetFileDescriptor fileDescriptor = context.getAssets().openFd(fileName);
			// The offset and length limit playback to the asset's own region of the descriptor,
			// which may point into a larger file.
			mediaPalyerUtil.player.setDataSource(fileDescriptor.getFileDescriptor (),fileDescriptor.getStartOffset(),fileDescriptor.getLength());
			mediaPalyerUtil.player.prepare();
			mediaPalyerUtil.player.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaPalyerUtil != null && mediaPalyerUtil.callBack != null)
				mediaPalyerUtil.callBack.onError(e.getMessage());
		}
	}


	public static void stop() {
		try {
			if (mediaPalyerUtil != null && mediaPalyerUtil.player != null
					&& mediaPalyerUtil.player.isPlaying()) {
				// The player is stopped only while it is playing; the next play call resets it
				// before loading a new source.
				mediaPalyerUtil.player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			// Resetting here leaves the player idle for the next source, and the callback is told
			// only after the reset.
			mp.reset();
			if (mediaPalyerUtil.callBack != null)
				mediaPalyerUtil.callBack.onComplated();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isPalying() {
		boolean isPlaying = false;
		try {
			if (mediaPalyerUtil != null && mediaPalyerUtil.player != null) {
				isPlaying = mediaPalyerUtil.player.isPlaying();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPlaying;
	}
}
