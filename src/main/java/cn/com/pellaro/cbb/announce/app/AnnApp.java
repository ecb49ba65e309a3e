/*
 * Application class whose init registers an AnnPushSupoort handler with the push manager under the
 * key "notice", and which hands out one lazily created static instance.
 */
package cn.com.pellaro.cbb.announce.app;

import cn.com.pellaro.cbb.announce.support.AnnPushSupoort;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.push.PushManager;

public class AnnApp extends BaseApplication {

	private static AnnApp instance;
	public static final String CBB_KEY = "NotifyView";

	public AnnApp() {

	}

	public boolean init() {
		PushManager.getInstance().registerProcess("notice", new AnnPushSupoort());
		
		return true;
	}

	public static AnnApp getInstance() {
		// The instance is created on the first call and reused after that.
		if (instance == null) {
			instance = new AnnApp();
		}
		return instance;
	}

}
