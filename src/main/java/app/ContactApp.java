/*
 * Keeps one GroupCallback in a static field for the whole process, set and read through static
 * accessors; init only defers to BaseApplication.
 */
package app;

import cn.com.pellaro.cbb.contact.avc.ui.inter.GroupCallback;
import cn.com.pellaro.sdk.core.app.BaseApplication;

public class ContactApp extends BaseApplication{
	 public static GroupCallback callback;
	@Override
	public boolean init() {
		return super.init();
	}
	public static void setGroupCallback(GroupCallback callback)
	{
		 ContactApp.callback=callback;
	}
	public static GroupCallback getGroupCallback()
	{
		 return callback;
	}
}
