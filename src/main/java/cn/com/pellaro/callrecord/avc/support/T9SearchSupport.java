/*
 * Runs a T9 contact search for a digit string on a new thread and posts the result over EventBus.
 * Results accumulate in a shared synchronized map keyed by the string, and each event gets a copy
 * of the whole map.
 */
package cn.com.pellaro.callrecord.avc.support;

import android.content.Context;

import cn.com.pellaro.callrecord.avc.event.T9SearchEvent;
import cn.com.pellaro.cbb.contact.basic.datatype.ContactUser;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class T9SearchSupport {
	public static Map<String, List<ContactUser>> map = Collections.synchronizedMap(new HashMap<String, List<ContactUser>>());
	public static void getT9Data(final Context context,final String s) {
		// 缓存超过10条时清空
		if (map != null) {
			synchronized (map) {
				// Once more than 10 entries are held, the whole cache is dropped before the next
				// search; with 11 distinct strings stored, the 12th call clears it.
				if (map.size() > 10) {
					map.clear();
				}
			}
		}
		Thread thread = new Thread() {
			public void run() {
				List<ContactUser> contactList = new ArrayList<ContactUser>();
				contactList = ContactCbbDBHelper.getSingle().searchByT9Num(context, s);
				T9SearchEvent event = new T9SearchEvent();
				synchronized (map) {
					map.put(s, contactList);
					// The copy is made inside the lock, so later puts or clears do not change the
					// event.
					event.setMap(new HashMap<String, List<ContactUser>>(map));
				}
				EventBus.getDefault().post(event);
			}
		};
		thread.start();
	}
}
