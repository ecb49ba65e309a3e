package cn.com.pellaro.cbb.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;

/**
 * 点击下载通知：打开该下载登记的页面（带上 isFromNotify 与下载信息）
 */
public class NotitefyClickServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String json = intent == null ? null : intent.getStringExtra("downLoadFile");
		DownLoadFileInfo info = StringUtils.isNullOrEmpty(json) ? null : JSON.parseObject(json, DownLoadFileInfo.class);
		if (info != null && !StringUtils.isNullOrEmpty(info.getGoToClass())) {
			try {
				Intent page = new Intent(this, Class.forName(info.getGoToClass()));
				page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				page.putExtra("isFromNotify", true);
				page.putExtra("downLoadFile", json);
				startActivity(page);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
