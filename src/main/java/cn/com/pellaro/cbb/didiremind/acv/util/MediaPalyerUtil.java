/*
 * Plays one audio source at a time through a single static MediaPlayer shared by all callers. Each
 * play call replaces the stored callback, so only the most recent caller hears about completion
 * and errors. The player resets itself on completion so that the next play starts from a fresh
 * state.
 */
package cn.com.pellaro.cbb.didiremind.acv.util;

import android.media.MediaPlayer;

public class MediaPalyerUtil implements MediaPlayer.OnCompletionListener {

	private static MediaPalyerUtil mu ;
	private PalyerCallBack callBack;
	
	private MediaPlayer player = null;
	
	private MediaPalyerUtil(){
	}
	
	public static void play(String url,PalyerCallBack callBack){
		try{
			if(mu == null ) mu = new MediaPalyerUtil();
			mu.callBack = callBack;
			if(mu.player == null ) {
				mu.player = new MediaPlayer();
				mu.player.setOnCompletionListener(mu);
			}
			try{
				mu.player.reset();
			}catch(Exception e1){
				e1.printStackTrace();
			}
			if(mu.player != null){
				mu.player.stop();
			}
			mu.player.setDataSource(url);
			// prepare is synchronous, so play blocks the calling thread until the source is ready
			// or fails.
			mu.player.prepare();
			mu.player.start();
		}catch(Exception e){
			e.printStackTrace();
			if(mu != null && mu.callBack != null){
				mu.callBack.onError(url);
			}
		}
	}
	
	public static void stop(){
		try{
			// If play was never called, mu is null and the exception this causes is caught, so
			// stop does nothing.
			if(mu.player != null){
				mu.player.stop();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try{
			mp.reset();
			if(mu.callBack != null){
				mu.callBack.onComplated();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public interface PalyerCallBack{
		public void onComplated();
		public void onError(String url);
	}
	public static boolean isPalying(){
		boolean flag = false;
		try{
			if(mu != null && mu.player != null){
				flag = mu.player.isPlaying();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
