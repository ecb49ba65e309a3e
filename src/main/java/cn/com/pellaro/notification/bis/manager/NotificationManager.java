/*
 * Posts status-bar notifications keyed by a string type, through one shared instance. Each type
 * first gets a numeric id from createNewNotifyId or getOrCreateNewNotityid, kept in mtIdMap.
 * showNotification looks up that id and keeps one NotificationInfo per id in message to count
 * repeats. It then builds the Notification and posts it under that id. The cancel methods clear
 * entries from message and, once the system service has been obtained, cancel posted
 * notifications.
 */
package cn.com.pellaro.notification.bis.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.pellaro.notification.basic.datetype.NotificationInfo;
import cn.com.pellaro.notification.bis.BroadcastReceiver.NotificationBroadcastReceiver;
import cn.com.pellaro.sdk.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationManager {

	/**
	 * Created on the first getSingleIntance call and reused after that.
	 */
	private static NotificationManager instance;
	
	/**
	 * Null until the first showNotification call; before then cancleAll only clears message and
	 * cancelNotifi does nothing.
	 */
	private static android.app.NotificationManager nm;
	/**
	 * Last id handed out; it is incremented before use, so the first id is 1 and ids keep rising
	 * for the whole process.
	 */
	private static int currentId = 0;
	/**
	 * Per-id record of how many notifications of that type have been shown since it was last
	 * cleared; the count feeds the title suffix.
	 */
	private Map<Integer, NotificationInfo> message = new HashMap<Integer, NotificationInfo>();
	/**
	 * Public, so callers can read or change the type-to-id mapping directly.
	 */
	public Map<String, Integer> mtIdMap = new HashMap<String, Integer>();
	private NotificationManager() {
	}

	public static NotificationManager getSingleIntance() {
		if (instance == null) {
			instance = new NotificationManager();
		}

		return instance;
	}

	/**
	 * 显示一个点击之后跳转到service的notification
	 * @param context 上下文对象
	 * @param notifytitle 通知栏上面的大标题
	 * @param tickerText 通知栏显示的小标题
	 * @param notifytype 通知类型，通知ID与该类型相关联
	 * @param clickClass 收到点击事件后需要响应的service
	 * @param iconResource icon的图片资源id
	 * @param bundle 需要传给service的参数，会跟在intent里面
	 * @return
	 */
	public Notification showNotification(Context context,String notifytitle,
			String tickerText,String notifytype,Class<?> clickClass,int iconResource,boolean isSilent,Bundle bundle) {

		// A type that was never registered maps to -1, so all such types share one entry in
		// message and one posted notification.
		int notifyId=getNotifyId(notifytype);
		if (nm == null) {
			nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// 优先从Map中获取NotificationInfo对象
		NotificationInfo ni = null;
		if (message.containsKey(notifyId)) {
			ni = message.get(notifyId);
			ni.setMessagecount(ni.getMessagecount() + 1);
		} else {
			// 没有的情况下重新初始化NotificationInfo对象
			ni = new NotificationInfo();
			ni.setId(notifyId);
			ni.setMessagecount(1);
		}

		Notification notification = null;
		try {
			// 创建通知对象
			notification = new Notification();
			// 设置图标
			if(iconResource!=0){
				notification.icon =iconResource;
			}else{
				notification.icon = android.R.drawable.stat_sys_warning; // 这个图标是Android通知栏内置的图标资源
			}
			// The count is shown only from the second message on; for example, the title "News"
			// with count 3 becomes "News (3)".
			if (ni.getMessagecount() > 1) {
				notifytitle += " (" + ni.getMessagecount() + ")";
			}
			// 顶部滚动文字
			notification.tickerText = tickerText;
			notification.when = System.currentTimeMillis();
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			//如果不是静音消息，则defaults才增加震动和铃声
			if(!isSilent){
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// 点击后自动取消通知
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 设置通知显示的参数
			notification.setLatestEventInfo(context,notifytitle, tickerText, getClickIntent(context,clickClass,notifyId,bundle));
			// 当用户点击Notification的清除按钮后触发指定广播
			notification.deleteIntent = getDeleteIntent(context);
			//为增加的消息设置notification
			ni.setNotification(notification);

			// 更新通知
			nm.cancel(ni.getId());

			// 把ni对象放到Map集合里，以便下次再有新消息时从这里取
			message.put(notifyId, ni);

			// 通知Notification
			nm.notify(notifyId, notification);

		} catch (Exception e) {
			// Failures are only printed; the caller gets the partly built Notification, or null if
			// building failed before the assignment.
			e.printStackTrace();
		}

		return notification;
	}

	
	/**
	 * 显示一个点击之后跳转到service的notification
	 * @param context 上下文对象
	 * @param notifytitle 通知栏上面的大标题
	 * @param tickerText 通知栏显示的小标题
	 * @param notifytype 通知类型，通知ID与该类型相关联
	 * @param goToClass 通知点击之后需要跳转到的界面
	 * @param clickClass 收到点击事件后需要响应的service
	 * @param iconResource icon的图片资源id
	 * @return
	 */
	public Notification showNotification(Context context,String notifytitle,
			String tickerText,String notifytype,Class<?> goToClass,Class<?> clickClass,int iconResource,boolean isSilent){

		// Same flow as the other overload, except that the title never shows the count, the icon
		// is used as given even when it is 0, and the click carries the target class name instead
		// of a bundle.
		int notifyId=getNotifyId(notifytype);
		if (nm == null) {
			nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// 优先从Map中获取NotificationInfo对象
		NotificationInfo ni = null;
		if (message.containsKey(notifyId)) {
			ni = message.get(notifyId);
			ni.setMessagecount(ni.getMessagecount() + 1);
		} else {
			// 没有的情况下重新初始化NotificationInfo对象
			ni = new NotificationInfo();
			ni.setId(notifyId);
			ni.setMessagecount(1);
		}

		Notification notification = null;
		try {
			// 创建通知对象
			notification = new Notification();
			// 设置图标
			notification.icon =iconResource;
			// 顶部滚动文字
			notification.tickerText = tickerText;
			notification.when = System.currentTimeMillis();
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			//如果不是静音消息，则defaults才增加震动和铃声
			if(!isSilent){
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// 点击后自动取消通知
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 设置通知显示的参数
			notification.setLatestEventInfo(context,notifytitle, tickerText, getClickIntent(context,goToClass,clickClass,notifyId));
			// 当用户点击Notification的清除按钮后触发指定广播
			notification.deleteIntent = getDeleteIntent(context);
			//为增加的消息设置notification
			ni.setNotification(notification);

			// 更新通知
			nm.cancel(ni.getId());

			// 把ni对象放到Map集合里，以便下次再有新消息时从这里取
			message.put(notifyId, ni);

			// 通知Notification
			nm.notify(notifyId, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return notification;
	}
	
	/**
	 * 取消所有的通知
	 */
	public void cancleAll(){
		try {
			if (nm != null) {// 先把所有的通知栏Notifiction取消掉
				nm.cancelAll();
			}
			if (message != null) {// 清除掉message里所有的Notifiction
				message.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only for a non-empty type that already has an id; null or empty types give false
	 * without looking at the map.
	 */
	public boolean containsKey(String notifyType){
		boolean isContained=false;
		try {
			if(!StringUtils.isNullOrEmpty(notifyType)){
				if (mtIdMap != null) {
					isContained=mtIdMap.containsKey(notifyType);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isContained;
	}
	
	/**
	 * 从message中移除指定类型的通知记录
	 * 
	 * @param notifyType 通知类型
	 */
	public void cancelId(String notifyType){
		try {
			// Only resets the count, so the next message of this type starts again at 1; a
			// notification already posted stays visible.
			Integer notifyId=getNotifyId(notifyType);
			if (notifyId!=-1&&message != null) {// 清除掉message里该类型的Notifiction
				message.remove(notifyId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消指定类型的通知
	 * 
	 * @param notifyType 通知类型
	 */
	public void cancelNotifi(String notifyType) {
		try {
			// Starting at -1 means that, while nm is still null, neither the system cancel nor the
			// map removal happens.
			Integer notifyId=-1;
			if (nm != null) {
				notifyId=getNotifyId(notifyType);
				// 用定义notification的Notifacation id删除
				nm.cancel(notifyId);
			}
			if(notifyId!=-1){
				message.remove(notifyId);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 响应一个service的Notification点击事件的PendingIntent
	 * @param context 上下文对象
	 * @param clickClass 处理这个点击事件的service
	 * @param notifyId 通知ID
	 * @param bundle 需要传给service的参数
	 * @return
	 */
	protected PendingIntent getClickIntent(Context context,Class<?> clickClass,int notifyId,Bundle bundle) {
		Intent notificationIntent = new Intent(context, clickClass);
		// The caller's bundle is copied in first, so any "notifyId" key inside it is replaced by
		// the real id on the next line.
		notificationIntent.putExtras(bundle);
		// Using notifyId as the request code keeps a separate PendingIntent per type, so the click
		// intents of different types do not replace each other.
		notificationIntent.putExtra("notifyId", notifyId);
		//以这个ID响应点击事件可以保证点击后指定的消息会被删除掉
		return PendingIntent.getService(context, notifyId, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	/**
	 * 响应一个service的Notification点击事件的PendingIntent
	 * @param context 上下文对象
	 * @param goToClass 通知收到之后需要跳转到的界面
	 * @param clickClass 处理这个点击事件的service
	 * @return
	 */
	protected PendingIntent getClickIntent(Context context,Class<?> goToClass,Class<?> clickClass,int notifyId) {
		Intent notificationIntent = new Intent(context, clickClass);
		notificationIntent.putExtra("notifyId", notifyId);
		// Only the class name travels, as a string extra; the receiving service must resolve it.
		notificationIntent.putExtra("goToClass", goToClass.getName());
		//以这个ID响应点击事件可以保证点击后指定的消息会被删除掉
		return PendingIntent.getService(context, notifyId, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * 响应消息被清除的PendingIntent，响应后通知广播
	 * 
	 * @return
	 */
	protected PendingIntent getDeleteIntent(Context context) {
		// 用户点击Notification的清除按钮时收到通知的广播

		Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
		intent.setAction("notification_cancelled");
		// Every notification gets this same broadcast; request code 0 with FLAG_UPDATE_CURRENT
		// makes them share one PendingIntent that is updated in place.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 使Notification全屏的PendingIntent
	 * @return
	 */
	protected PendingIntent getFullScreenIntent(Context context) {
		Intent intent = new Intent(context,NotificationBroadcastReceiver.class);
		intent.setAction("");
		return PendingIntent.getBroadcast(context, 0, intent,Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	/**
	 * 根据消息类型，获取notifyid
	 * @param notifyKey 此消息类型的关键字
	 * @return
	 */
	private Integer getNotifyId(String notifyKey){
		// -1 is returned for any key that has no id.
		Integer notifyId=-1;
		try {
			if(mtIdMap!=null){
				if(mtIdMap.containsKey(notifyKey)){
					notifyId=mtIdMap.get(notifyKey);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notifyId;
	}
	/**
	 * 为此消息类型创建一个新的notifyid
	 * @param notifyKey 此消息类型的关键字
	 * @return
	 */
	public Integer createNewNotifyId(String notifyKey) {
		// There is no check for an existing key: calling again for the same type gives it a new
		// id, so type "a" first gets 1 and then 2, and 1 goes unused.
		currentId++;
		mtIdMap.put(notifyKey, currentId);
		return currentId;
	}
	/**
	 * 根据消息类型，获取notifyid，不存在则创建一个
	 * @param notifyKey 此消息类型的关键字
	 * @return
	 */
	public Integer getOrCreateNewNotityid(String notifyKey){
		// A known type keeps its id, so repeated calls return the same number.
		if(mtIdMap.containsKey(notifyKey)){
			return mtIdMap.get(notifyKey);
		}else{
			return createNewNotifyId(notifyKey);
		}
	}
}
