/*
 * Posts Android status-bar notifications through one shared instance and remembers what it posted
 * in two maps: a caller-chosen type string mapped to a notification id, and that id mapped to the
 * builder used. Callers usually get a builder from getDefaultNotificationBuilder, then pass it or
 * its built Notification to one of the showNotification overloads. The overloads that take a type
 * reuse that type's id, so the system replaces the earlier notification; the others take a fresh
 * id each time. Ids come from a static counter, and the remove and clear methods cancel the system
 * notification and drop the matching map entries.
 */
package cn.com.pellaro.sdk.core.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

import cn.com.pellaro.sdk.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 向手机通知栏发送提醒通知类
 */
public class NotificationHelp {
	/**
	 * Last id handed out; it only grows, so the first id is 1 and clearNotification does not reset
	 * it.
	 */
	private static int currentId = 0;

	/**
	 * 保存关联关系
	 */
	public Map<String, Integer> type_id = new HashMap<String, Integer>();

	/**
	 * Filled only when a builder is shown or created with a type, so getNotificationBuilderById
	 * returns null for ids posted from a bare Notification.
	 */
	public Map<Integer, NotificationCompat.Builder> id_builder = new HashMap<Integer, NotificationCompat.Builder>();

	/**
	 * Fetched lazily by the showNotification overloads; it stays null until one of them has run
	 * past its null check.
	 */
	private NotificationManager notificationManager;

	private static NotificationHelp instance;

	private NotificationHelp() {
	}

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static NotificationHelp getSingleIntance() {
		if (instance == null) {
			instance = new NotificationHelp();
		}
		return instance;
	}

	/**
	 * 根据类型获取通知builder
	 * 
	 * @param notificationType
	 *            通知类型
	 * @return
	 */
	public NotificationCompat.Builder getNotificationBuilderByType(
			String notificationType) {
		try {
			// -1 is the "no such type" marker; ids from the counter start at 1, so it never
			// clashes with a real id.
			int notificationId = -1;
			if (type_id.containsKey(notificationType)) {
				notificationId = type_id.get(notificationType);
			}
			if (notificationId != -1) {
				return getNotificationBuilderById(notificationId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据通知ID获取notificationBuilder
	 * 
	 * @param notificationId
	 * @return
	 */
	public NotificationCompat.Builder getNotificationBuilderById(
			int notificationId) {
		try {
			if (id_builder.containsKey(notificationId)) {
				return id_builder.get(notificationId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取默认通知的构造类
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param tickText
	 *            通知滚动文字
	 * @return
	 */
	private NotificationCompat.Builder getDefaultBuilder(Context context,
			String title, String message, String tickText) {

		// 得到通知栏
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		try {
			// Empty or null texts fall back to string resources, so the built notification always
			// has a title, text and ticker.
			if (StringUtils.isNullOrEmpty(title)) {
				title = context.getResources().getString(R.string.default_title);
			}
			if (StringUtils.isNullOrEmpty(message)) {
				message = context.getResources().getString(R.string.default_message);
			}
			if (StringUtils.isNullOrEmpty(tickText)) {
				tickText = context.getResources().getString(R.string.default_ticker);
			}
			// 依次为标题，内容，滚动文字，时间
			builder.setContentTitle(title).setContentText(message)
					.setTicker(tickText).setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
					.setSmallIcon(context.getApplicationInfo().icon);

			// Points at the bundled raw sound through an android.resource URI built from the
			// package name and resource id.
			Uri rs = null;
			try {
				rs = Uri.parse("android.resource://" + context.getPackageName()
						+ "/" + R.raw.notification_sound);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (rs != null) {
				builder.setSound(rs);
			} else {
				// setDefaults replaces the earlier value, so this fallback swaps the
				// vibrate-and-lights defaults for all defaults, including the system sound.
				builder.setDefaults(Notification.DEFAULT_ALL);
			}
			// The large icon is optional; a null bitmap leaves only the small app icon set above.
			Bitmap bitmap = AppUtil.getAppIconBitmap();
			if (bitmap != null) {
				builder.setLargeIcon(bitmap);
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
		return builder;
	}

	/**
	 * 获取默认通知的构造类，并按类型保存关联关系
	 * 
	 * @param context
	 *            上下文
	 * @param notificationType
	 *            通知类型
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param tickText
	 *            通知滚动文字
	 * @return
	 */
	public NotificationCompat.Builder getDefaultNotificationBuilder(
			Context context, String notificationType, String title,
			String message, String tickText) {
		NotificationCompat.Builder builder = null;
		try {
			builder = getDefaultBuilder(context, title, message, tickText);
			// Without a type the builder is returned but not stored; with a known type the
			// existing id is reused and its stored builder replaced, e.g. calling twice with
			// "chat" maps both to id 1 and keeps the second builder.
			if (!StringUtils.isNullOrEmpty(notificationType)) {
				int notinificationId = getOrCreateNewNotityid(notificationType);
				id_builder.put(notinificationId, builder);
				type_id.put(notificationType, notinificationId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder;
	}

	/**
	 * 获取默认通知的构造类
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param tickText
	 *            通知滚动文字
	 * @return
	 */
	public NotificationCompat.Builder getDefaultNotificationBuilder(
			Context context, String title, String message, String tickText) {
		return getDefaultBuilder(context, title, message, tickText);
	}

	/**
	 * 功能：在手机通知栏里添加提示信息
	 * 
	 * @param notificationType
	 *            通知关键字，相同的关键字，通知才会被覆盖
	 * @param notification
	 *            如果没有特殊要求，可调用 getDefaultNotificationBuilder(context,
	 *            title, message, tickText).build()获取默认的notification
	 *            ,也可以自定义notification
	 * @return 通知的唯一ID
	 */
	public int showNotification(String notificationType, Notification notification) {
		// -1 is returned when the notification is null or posting throws, so callers can test for
		// failure.
		int notiID = -1;
		if (notification == null) {
			ToastUtil.showToast(R.string.notification_content_not_null);
		} else {
			// Posting needs the system service; it is taken from the application context so no
			// caller context is required.
			if(null==instance.notificationManager) {
				instance.notificationManager=(NotificationManager) BaseApplication
						.context().getSystemService(Context.NOTIFICATION_SERVICE);
			}

			try {
				// Same type gives the same id, so the new notification overwrites the one already
				// shown for that type.
				notiID = getOrCreateNewNotityid(notificationType);
				notificationManager.notify(notiID, notification);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(R.string.show_notification_error);
				notiID = -1;
			}
		}
		return notiID;
	}

	/**
	 * 功能：在手机通知栏里添加提示信息，每次使用新的ID
	 * 若需要特殊通知图表等设置，可先调用getDefaultNotificationBuilder(context, title,
	 * message, tickText)获取默认的，再修改，
	 * 
	 * * @link getDefaultNotificationBuilder
	 * 
	 * @param notification
	 *            如果没有特殊要求，可调用 getDefaultNotificationBuilder(context,
	 *            title, message, tickText).build()获取默认的notification
	 *            ,也可以自定义notification
	 * @return 通知的唯一ID
	 */
	public int showNotification(Notification notification) {
		int notiID = -1;
		if (notification == null) {
			ToastUtil.showToast(R.string.notification_content_not_null);
		} else {
			if(null==instance.notificationManager) {
				instance.notificationManager=(NotificationManager) BaseApplication
						.context().getSystemService(Context.NOTIFICATION_SERVICE);
			}

			try {
				// A fresh id means this notification is shown next to earlier ones and is not
				// linked to any type.
				notiID = createNewNotifyId();
				notificationManager.notify(notiID, notification);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(R.string.show_notification_error);
				notiID = -1;
			}
		}
		return notiID;
	}

	/**
	 * 功能：在手机通知栏里添加提示信息，并保存builder
	 * 
	 * @param notificationType
	 *            通知关键字，相同的关键字，通知才会被覆盖
	 * @param notificationBuilder
	 *            如果没有特殊要求，可调用 getDefaultNotificationBuilder(context,
	 *            title, message, tickText)获取默认的builder
	 * @return 通知的唯一ID
	 */
	public int showNotification(String notificationType,
			NotificationCompat.Builder notificationBuilder) {
		int notificationId = -1;
		if (notificationBuilder == null) {
			ToastUtil.showToast(R.string.notification_content_not_null);
		} else {
			if(null==instance.notificationManager) {
				instance.notificationManager = (NotificationManager) BaseApplication
						.context().getSystemService(Context.NOTIFICATION_SERVICE);
			}

			try {
				// Unlike the Notification overload, the builder is kept after a successful post so
				// it can be looked up, changed and shown again under the same id.
				notificationId = getOrCreateNewNotityid(notificationType);
				notificationManager.notify(notificationId,
						notificationBuilder.build());
				// Stored only after notify succeeds; if build or notify throws, the map is left as
				// it was.
				id_builder.put(notificationId, notificationBuilder);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(R.string.show_notification_error);
				notificationId = -1;
			}
		}
		return notificationId;
	}

	/**
	 * 功能：在手机通知栏里添加提示信息，每次使用新的ID，并保存builder
	 * 
	 * @param notificationBuilder
	 *            如果没有特殊要求，可调用 getDefaultNotificationBuilder(context,
	 *            title, message, tickText)获取默认的builder
	 * @return 通知的唯一ID
	 */
	public int showNotification(NotificationCompat.Builder notificationBuilder) {
		int notificationId = -1;
		if (notificationBuilder == null) {
			ToastUtil.showToast(R.string.notification_content_not_null);
		} else {
			if(null==instance.notificationManager) {
				instance.notificationManager = (NotificationManager) BaseApplication
						.context().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			try {
				notificationId = createNewNotifyId();
				notificationManager.notify(notificationId,notificationBuilder.build());
				id_builder.put(notificationId, notificationBuilder);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(R.string.show_notification_error);
				notificationId = -1;
			}
		}
		return notificationId;
	}

	/**
	 * 获得新的id并保存关联关系
	 * 
	 * @param notificationType
	 * @return
	 */
	public Integer createNewNotifyId(String notificationType) {
		// Pre-increment makes the first id 1, and the type is bound to it at once, replacing any
		// earlier binding for that type.
		currentId++;
		type_id.put(notificationType, currentId);
		return currentId;
	}

	/**
	 * 获得新的id
	 * 
	 * @return
	 */
	public Integer createNewNotifyId() {
		currentId++;
		return currentId;
	}

	/**
	 * 获取或者创建通知ID
	 * 
	 * @param notificationType
	 * @return
	 */
	public Integer getOrCreateNewNotityid(String notificationType) {
		// Null or empty types get an untracked fresh id; e.g. with the counter at 0, "chat" gets
		// 1, "chat" again gets 1, and null then gets 2.
		if (StringUtils.isNullOrEmpty(notificationType)) {
			return createNewNotifyId();
		}
		if (type_id.containsKey(notificationType)) {
			return type_id.get(notificationType);
		}
		return createNewNotifyId(notificationType);
	}

	/**
	 * 根据通知ID获取类型
	 * 
	 * @param notificationId
	 * @return
	 */
	public String getNotificationTypeById(int notificationId) {
		try {
			// A linear scan over the type map; the Integer value is unboxed for the comparison,
			// and the first type bound to the id wins.
			Set<Map.Entry<String, Integer>> entryset = type_id.entrySet();
			Iterator<Map.Entry<String, Integer>> it = entryset.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Integer> e = it.next();
				if (e.getValue() == notificationId) {
					return e.getKey();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 功能:清空所有通知及关联关系
	 */
	public void clearNotification() {
		// Cancels every notification posted by this app through the manager, not just the tracked
		// ones, then forgets all type and builder links.
		try {
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
			type_id.clear();
			id_builder.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否存在某个类型的通知
	 * 
	 * @param notifyType
	 * @return
	 */
	public boolean containsNotificationType(String notifyType) {
		try {
			if (!StringUtils.isNullOrEmpty(notifyType) && type_id != null) {
				return type_id.containsKey(notifyType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据类型删除通知
	 * 
	 * @param notifyType
	 */
	public void removeNotificationByType(String notifyType) {
		try {
			// The type must exist before it is resolved, since unboxing a missing mapping would
			// fail.
			if (!StringUtils.isNullOrEmpty(notifyType)
					&& type_id.containsKey(notifyType)) {
				int id = type_id.get(notifyType);
				// Cancels on screen first, then drops the type link and the stored builder under
				// the same id.
				notificationManager.cancel(id);
				type_id.remove(notifyType);
				id_builder.remove(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按照id删除通知
	 * 
	 * @param notifyId
	 */
	public void removeNotificationById(int notifyId) {
		// Negative ids, such as the -1 failure result of showNotification, are ignored.
		if (notifyId < 0) {
			return;
		}
		try {
			notificationManager.cancel(notifyId);

			// The type is looked up by reverse scan so that a later show with that type gets a new
			// id instead of reusing this cancelled one.
			String currentType = getNotificationTypeById(notifyId);
			if (currentType != null) {
				type_id.remove(currentType);
			}
			id_builder.remove(notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
