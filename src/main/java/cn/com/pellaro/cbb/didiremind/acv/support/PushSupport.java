/*
 * Handles an incoming push by posting a system notification. For "DiDi" type messages it also
 * presents a floating pop view. The payload map supplies type, id, title and body under short
 * keys, with resource strings as fallbacks for title and body. When the app's task is not in
 * front, the pop view is skipped and its data is saved as a semicolon-joined preference string,
 * which showDiDiPopView clears when it runs. Tapping the notification starts NotifyClickServices
 * with the call id and type in a bundle.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.view.View;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.activity.DiDiDetailsActivity;
import cn.com.pellaro.cbb.didiremind.acv.view.DiDiPopView;
import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushSupport implements PushProcessInterface {

	private Context mContext;
	@Override
	public void doProcess(Context context, PushMessage pushMessage) {
		mContext=context;
		Map<String, Object> map = pushMessage.getKeyValue();
		// Values are cast to String, so a non-string value in the map throws ClassCastException.
		String notifyType = (String) map.get("mt");
		String callInfoId = (String)map.get("id");
		String moduleName = (String)map.get("pushTitle");
		String msg_content=(String)map.get("pushMessage");
		if(moduleName==null){
			moduleName=mContext.getResources().getString(R.string.cbb_didi_didi_remind);
		}
		if(msg_content==null){
			msg_content=mContext.getResources().getString(R.string.cbb_didi_get_msg);
		}
		// The id must be a numeric string, because showNotification parses it with
		// Integer.parseInt before anything else is shown.
		showNotification(callInfoId, notifyType, moduleName, msg_content);
		if("DiDi".equals(notifyType)){
			String sendUserName=(String)map.get("n");
			String callTime=(String)map.get("t");
			String callType=(String)map.get("ct");
		  String popViewshowContent = getDiDiPopViewContent(callType);
			String nameAndTime=getNameAndTime(callTime,sendUserName);
			// In the foreground the pop view is shown at once. Otherwise its content is stored
			// under DIDI_TOAST_NOTICE_KEY.
			if (!isBackground(mContext)) {
				showDiDiPopView(mContext,callInfoId,popViewshowContent,nameAndTime);
			} else {
				try {
					// Saved as id;body;name-and-time, such as "42;<body>;<name> <time>". The push
					// body is stored here rather than the pop-view text.
					SharedPreferencesUtil.setPreferenceData(mContext, "DIDI_TOAST_NOTICE_KEY", callInfoId +";"+ msg_content+";"+nameAndTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * PopView显示类型
	 * @param callType
	 * @return
	 */
	private String getDiDiPopViewContent(String callType){
		String showContent = "";

		// A null or empty type yields an empty string. Otherwise the cbb_didi_send_context text is
		// replaced by cbb_didi_send_voice for 1 or cbb_didi_send_short for 2. A non-numeric type
		// throws NumberFormatException out of doProcess.
		if (!StringUtils.isNullOrEmpty(callType)) {
			showContent = mContext.getResources().getString(R.string.cbb_didi_send_context);
			int type = Integer.parseInt(callType);
			if (type == 1) {
				showContent = mContext.getResources().getString(R.string.cbb_didi_send_voice);
			} else if (type == 2) {
				showContent = mContext.getResources().getString(R.string.cbb_didi_send_short);
			}
		}
		return showContent;
	}
	/**
	 * 点击通知时跳转目标
	 * 
	 * @return
	 */
	private PendingIntent getClickServices(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, NotifyClickServices.class);
		// A random request code gives each notification its own PendingIntent, so
		// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's intent.
		return PendingIntent.getService(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 显示催办浮层
	 */
	public static void showDiDiPopView(final Context context,final String callInfoId, String msg_content, String nameAndTime) {
		try {
			// Clearing the saved notice first means any stored background notice is dropped once a
			// pop view is shown.
			SharedPreferencesUtil.setPreferenceData(context, "DIDI_TOAST_NOTICE_KEY", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		DiDiPopView.createView(context, 5000); // 创建一个浮层
		DiDiPopView.setText(msg_content);
		DiDiPopView.setNameAndTime(nameAndTime);
		DiDiPopView.setClickListener(new View.OnClickListener() { // 给这个浮层的点击时间设置监听
													// 以及要跳转的目标
					@Override
					public void onClick(View v) {
						DiDiPopView.closeView();
						Intent temp = new Intent(context, DiDiDetailsActivity.class);
						// callInfoId must be numeric. It is parsed when the pop view is tapped,
						// not when it is shown.
						temp.putExtra("callInfoId", Integer.parseInt(callInfoId));
						temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 开启一个新的任务栈
						// 开始跳转
						context.startActivity(temp);
					}
				});

	}

	public boolean isBackground(Context context) {
        boolean isBackground = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is inspected. The app counts as background when that task's top
        // activity belongs to another package.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        ComponentName cn = taskList.get(0).topActivity;
        String packageName = cn.getPackageName(); // 获取到包名
        if (packageName != null && !packageName.equals(context.getPackageName())) {
            isBackground = true; // 应用程序位于后台
        }
        return isBackground;
    }
	
	private void showNotification(String callInfoId,String notifyType,String moduleName,String msg_content){
		Bundle bundle = new Bundle();
		// The bundle carries the numeric id and the type. NotifyClickServices forwards both to the
		// details activity and uses the type to remove this notification.
		bundle.putInt("callInfoId",Integer.parseInt(callInfoId));
		bundle.putString("notifyType", notifyType);
		//普通通知
		NotificationHelp notificationHelp=NotificationHelp.getSingleIntance();
		NotificationCompat.Builder builder = notificationHelp.getDefaultNotificationBuilder(mContext, notifyType, moduleName, msg_content, msg_content);
		builder.setDefaults(Notification.DEFAULT_ALL); // 设置默认的提示音，振动方式，灯光
		builder.setContentIntent(getClickServices(mContext, bundle));
		Notification notification = builder.build();
		// 设置自动取消
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Posted under notifyType, the same key that NotifyClickServices removes.
		notificationHelp.showNotification(notifyType, notification);
	}
	/**
	 * 获得月日时间和姓名
	 * @return
	 */
	private String getNameAndTime(String time,String username){
		String newTime="";
		// The input is eight digits for month, day, hour and minute with no year. The output
		// pattern comes from the cbb_didi_mMdd_hhmm resource.
		SimpleDateFormat formatter = new SimpleDateFormat ("MMddHHmm");
		SimpleDateFormat newformatter = new SimpleDateFormat (mContext.getResources().getString(R.string.cbb_didi_mMdd_hhmm));
		try {
			Date date = formatter.parse(time);
			newTime = newformatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// An unparseable time leaves newTime empty, giving the name followed by a space. A null
		// name becomes the text "null".
		return username + " " + newTime;
	}
}
