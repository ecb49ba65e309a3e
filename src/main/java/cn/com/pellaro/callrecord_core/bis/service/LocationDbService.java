package cn.com.pellaro.callrecord_core.bis.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.pellaro.callrecord_core.bis.access.TelDBHelper;

/**
 * 登录后准备号码归属地库（后台线程），完成后停止
 */
public class LocationDbService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread() {
            @Override
            public void run() {
                TelDBHelper.getInstance(LocationDbService.this);
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
