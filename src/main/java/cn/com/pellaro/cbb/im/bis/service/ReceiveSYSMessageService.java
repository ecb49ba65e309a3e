package cn.com.pellaro.cbb.im.bis.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.SYSMessage;
import cn.com.pellaro.cbb.im.basic.datatype.SYSMessageInfo;
import cn.com.pellaro.cbb.im.basic.event.ImNewMessageEvent;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.access.db.DataBaseHelper;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.support.ChatRecordHelp;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.AppUtil;
import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

/**
 * @category 接收系统消息Service
 * 
 */
public class ReceiveSYSMessageService extends Service 
{
	private final String tag = "ReceiveSYSMessageService";
	/**
	 * 获取系统新消息回调
	 */
	protected ApiCallBack<APIProtocolFrame<SYSMessage>> getNewMessageApiCallBack=new ApiCallBack<APIProtocolFrame<SYSMessage>>()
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
			public void onProtocolSuccessData(APIProtocolFrame<SYSMessage> data)
			{
				SYSMessage sysMessage = data.getRetValue();
				try {
					SharedPreferencesUtil.setPreferenceData(ReceiveSYSMessageService.this,getKey(), String.valueOf(sysMessage.getLastNotifyId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<SYSMessageInfo> sysMessageInfos = sysMessage.getMapList();
				if(sysMessageInfos!=null&&sysMessageInfos.size()>0)
				{
					for(SYSMessageInfo messageInfo:sysMessageInfos)
					{
						saveChatRecord(chat, messageInfo);
					}

                    showNotifyMessage(chat.getChatName(), "你有一条新消息");
					EventBus.getDefault().post(new ImNewMessageEvent());
				}
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<SYSMessage> data)
			{

			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<SYSMessage> data)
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
	
	private DBManager dbManager;
	
	private Chat chat;
	
	private UserInfo userInfo;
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
				String key = getKey();
        		if(!StringUtils.isNullOrEmpty(key)){
                    dbManager = DBManager.getDBManger(ReceiveSYSMessageService.this);
                    chat = dbManager.getChatById(String.valueOf(178166991));
                    String lastNotifyId = SharedPreferencesUtil.getPreferenceData(ReceiveSYSMessageService.this, getKey(), "");
                    ImApiManager.getSYSNewMessage(this, null, getNewMessageApiCallBack, lastNotifyId);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	private String getKey() {
		String key="";
        if(userInfo==null){
        	userInfo = BaseApplication.getSessionUserManager().getUserInfo(ReceiveSYSMessageService.this);
        }
        if(userInfo!=null){
            key= "" +userInfo.getCompanyId()+userInfo.getUserId();
        }
		return key;
	}
	/**
	 * @Title: saveChatRecord
	 * @Description: 写入聊天消息
	 * @return void 返回类型
	 */
	private void saveChatRecord(Chat chat,SYSMessageInfo sysMessageInfo) {
		if(sysMessageInfo!=null){
			ChatRecord chatRecord=	ChatRecordHelp.createChatRecord(ReceiveSYSMessageService.this,chat.getChatId(), sysMessageInfo.getContent(), 0, MediaType.TEXT);
			chatRecord.setTime(sysMessageInfo.getCreateTime());
			chatRecord.setSendState(ChatRecord.SEND_STATE.SEND_SUCCESS);
			chatRecord.setIsRead(0);
			dbManager.saveChatRecord(chatRecord, DataBaseHelper.getTable("Chatrecord_%s_%s", 178166991, userInfo.getUserId()));
			chat.setTheLastContent(sysMessageInfo.getContent());
			chat.setTheLastTime(sysMessageInfo.getCreateTime());
			chat.setIsdelete(0);
			dbManager.upTheLastState(chat);
		}

	}

    /**
     * 显示通知栏信息
     * @param title
     * @param noteMessageContent
     */
    private void showNotifyMessage(final String title, final String noteMessageContent)
    {
        try
        {
            NotificationHelp notificationHelp = NotificationHelp.getSingleIntance();
            NotificationCompat.Builder builder = notificationHelp.getDefaultNotificationBuilder(this, "99", title, noteMessageContent, title);

            try
            {
                boolean isLargeIconNull = true;
                int notifIcon = ImApplication.getInstance().getImInitObject().getNotifIconResource();
                if (notifIcon > 0)
                {
                    Drawable drawable = this.getResources().getDrawable(notifIcon);
                    if (drawable != null)
                    {
                        BitmapDrawable bd = (BitmapDrawable)drawable;
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null)
                        {
                            builder.setLargeIcon(bitmap);
                            isLargeIconNull = false;
                        }
                    }
                }

                if (isLargeIconNull)
                {
                    builder.setLargeIcon(AppUtil.getAppIconBitmap());
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            Intent intent = new Intent();
            if (ImApplication.getInstance().getDefaultGotoPage() != null)
            {
                intent.putExtra("goToClass", ImApplication.getInstance().getDefaultGotoPage().getName());
            }
            intent.setClass(this, NotifyClickReceiver.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(), intent, 0);

            builder.setContentIntent(pendingIntent);
            notificationHelp.showNotification("99", builder);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
