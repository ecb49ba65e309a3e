/*
 * Push handler that checks the local unread count stored under the "DiDi" red-point key when a
 * reply-count message arrives. If the message carries the reply key and that count is zero, it
 * posts a refresh event on the default EventBus so subscribers can update the DiDi badge. Messages
 * with the unconfirmed key only read the count.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.content.Context;

import cn.com.pellaro.sdk.event.RedPointRefrashEvent;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class DIDIPeplayRedPointSupport implements PushProcessInterface {

	/**
	 * 催办回复的状态
	 */
	private final String didiReplyUnReadCount = "didiReplyUnReadCount";

	/**
	 * 催办未确认的状态
	 */
	private final String didiUnConfirmCount = "didiUnConfirmCount";

	@Override
	public void doProcess(Context context, PushMessage pushMessage) {
		Map<String, Object> map = pushMessage.getKeyValue();
		// Only the presence of the key matters, and its value in the payload is not read. The
		// reply key wins when both keys are present.
		if (map.containsKey(didiReplyUnReadCount)) {
			int count = UnreadCountManager.getUnreadCountByRedCountKey(context,
					"DiDi");
			// Only a zero count triggers the refresh event.
			if (count == 0) {
				RedPointRefrashEvent event = new RedPointRefrashEvent();
				Map<String, Integer> moduleRefrashList = new HashMap<String, Integer>();
				moduleRefrashList.put("DiDi", -1);
				event.setModuleRefrashList(moduleRefrashList);
				EventBus.getDefault().post(event);
			}
		} else if (map.containsKey(didiUnConfirmCount)) {
			int count = UnreadCountManager.getUnreadCountByRedCountKey(context,
					"DiDi");
			if (count > 0) {

			}
		}
	}
}
