/*
 * Watches a content source and, after debouncing, broadcasts '.callrecord.refreash' so that
 * listeners reload. The inner receiver pauses this while a bulk deletion runs, driven by start and
 * finished broadcasts, and triggers one onChange when the deletion finishes. The timing state is
 * static, so every instance shares one debounce window.
 */
package cn.com.pellaro.callrecord_core.bis.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

public class CallsLogObserver extends ContentObserver {

	public CallsLogObserver(Handler handler,Context context) {
		super(handler);
        try
        {
        	IntentFilter  intentFilter = new IntentFilter();  
            intentFilter.addAction("com.callrecord.deleteRecordList.start.Action");  
            intentFilter.addAction("com.callrecord.deleteRecordList.finished.Action");  
            MyReceiver myReceiver = new MyReceiver();  
            context.registerReceiver(myReceiver,intentFilter);
        	this.context = context;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
	
	private Context context;
	static final long threshold_time = 2*1000;
	static long lastTimeofCall = 0;
	static long lastTimeofUpdate = 0;
	static long lastTimeofDete = 0;
	private boolean isDeleteRecordList = false;

	/**
	 * Drops changes while a bulk delete runs. Otherwise it sleeps 400 ms on the calling thread and
	 * then broadcasts only if at least 2000 ms have passed since the last broadcast; the first
	 * change always broadcasts. For example, after a broadcast at t, a change at t+1500 returns
	 * and one at t+2500 broadcasts.
	 */
	@Override
	public void onChange(boolean selfChange) {
		if(isDeleteRecordList){
			Log.i("CallsLogObserver", "大批量删除时忽略onChange事件！");
		}else {
			super.onChange(selfChange);		   
			try {
				Thread.sleep(400); // 休眠0.4秒来过滤频繁触发
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if(lastTimeofCall == 0 && lastTimeofUpdate == 0){
				lastTimeofCall = System.currentTimeMillis();
			}else{
				lastTimeofCall = System.currentTimeMillis();
				if(lastTimeofCall - lastTimeofUpdate < threshold_time)
					return;
			}
			lastTimeofUpdate = System.currentTimeMillis();
			
			Intent intent = new Intent(".callrecord.refreash");
			context.sendBroadcast(intent);
			
			//和删除相关
			if(lastTimeofDete != 0){
				long curretTimes = System.currentTimeMillis();
				if(curretTimes - lastTimeofDete >= 5*60*1000){
					lastTimeofDete = curretTimes;
				}
			}
		}
    }  
	public class  MyReceiver  extends  BroadcastReceiver{  
		  @Override   
		  public void  onReceive(Context context,Intent intent) {  
			if ("com.callrecord.deleteRecordList.start.Action".equals(intent.getAction())) {
			    isDeleteRecordList = true;
			} else if ("com.callrecord.deleteRecordList.finished.Action".equals(intent.getAction())) {
				isDeleteRecordList = false;
				Log.i("CallsLogObserver", "大批量删除完成后调用一次onChange事件");
				// Runs one refresh so that changes dropped during the delete are picked up.
				onChange(false);// 删除后执行onChange
			}
		  }  
	}
}
