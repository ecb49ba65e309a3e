/*
 * Application subclass for the news module. It keeps a static self-reference set in onCreate,
 * registers a push handler in init, and offers clearCache to wipe cached data and reset the stored
 * chat list. getAppContext and getInstance behave the same way: each returns the stored instance
 * or, before onCreate has run, creates a bare NewsApplication that the framework has not attached
 * to a context.
 */
package cn.com.pellaro.mobilenewscbb.app;

import android.content.Context;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.mobilenewscbb.avc.constant.NewsConst;
import cn.com.pellaro.mobilenewscbb.avc.support.NewsPushSupoort;
import cn.com.pellaro.mobilenewscbb_core.utils.CacheUtils;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.push.PushManager;

import com.alibaba.fastjson.JSON;

public class NewsApplication extends BaseApplication {
	private static NewsApplication instance;
   
	public static final String  CBB_KEY="MobileNews";

	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

	}


	public static NewsApplication getAppContext() {
		if (instance == null) {
			instance = new NewsApplication();
		}
		return instance;
	}

	@Override
	public boolean init() {
		// The handler's doProcess runs once right away with _context and null. It is then
		// registered with PushManager under the "mobileAd" key for later pushes.
		NewsPushSupoort push = new NewsPushSupoort();
		push.doProcess(_context, null);
		PushManager.getInstance().registerProcess("mobileAd", push);
		return true;
	}

	public static NewsApplication getInstance() {
		if (instance == null) {
			instance = new NewsApplication();
		}
		return instance;
	}
	/**
	 * 清除会话列表cache
	 */
	public static void clearCache(Context context) {
		CacheUtils cu = new CacheUtils();
		cu.clearCache(context);
		// A freshly constructed Chat is serialized with fastjson and written under
		// MOBILE_NEWSCHAT_KEY, replacing the stored session list.
		Chat chat = new Chat();
		try {
			// 重置会话列表
			SharedPreferencesUtil.setPreferenceData(context,
					NewsConst.MOBILE_NEWSCHAT_KEY,
					JSON.toJSONString(chat));
		} catch (Exception e) {
			// A failed write is only logged; the cache cleared above stays cleared.
			e.printStackTrace();
		}
	}
	

}
