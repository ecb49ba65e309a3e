package cn.com.pellaro.cbb.im.bis.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.core.ReceiveMessageManager;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * @category 接收消息Service
 * 
 */
public class ReceiveMessageService extends Service 
{
	private final String tag = "ReceiveMessageService";
	/**
	 * 获取新消息回调
	 */
	protected ApiCallBack<APIProtocolFrame<List<Chat>>> getNewMessageApiCallBack=new ApiCallBack<APIProtocolFrame<List<Chat>>>()
	{
			@Override
			public void onStart() 
			{
				
			}

			@Override
			public void onCancelled()
			{
			}
			@Override
			public void onFailure(HttpException exception, String strMsg)
			{
				TLog.w(tag, strMsg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<List<Chat>> data)
			{
				List<Chat> chatList = data.getRetValue();
				
				if(data!=null&&!chatList.isEmpty()){
					ReceiveMessageManager.getSingleInstance(ReceiveMessageService.this).parsesMessage(chatList);
				}
			
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<List<Chat>> data)
			{

			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<List<Chat>> data)
			{
				TLog.w(tag, data.getErrMessage());
			}
	};
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(ImApplication.getInstance().getImAppInterface()==null)
		{
			ImApplication.getInstance().sendNeedInitBroadcast(this);
		}
		else
		{
			if(ImAppManager.IsUserLogin())
			{
				ImApiManager.getNewMessage(this, null, getNewMessageApiCallBack, ImApplication.getInstance().getAppId(), ImApplication.getInstance().getLoginUserID());
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
