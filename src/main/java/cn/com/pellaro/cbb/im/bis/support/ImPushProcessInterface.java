/*
 * Reacts to each push delivered through PushProcessInterface by logging the time and starting
 * ReceiveMessageService. The PushMessage content is never read, so the push serves only as a
 * wake-up signal.
 */
package cn.com.pellaro.cbb.im.bis.support;

import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.cbb.im.bis.service.ReceiveMessageService;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

/**
 * 推送自定义具体实现
 * @Package cn.com.pellaro.cbb.im.bis.support
 * @ClassName: ImPushProcessInterface
 * @Description: 收到推送后启动消息接收服务
 *
 */
public class ImPushProcessInterface implements PushProcessInterface {
	private String tag = ImPushProcessInterface.class.getSimpleName();
	@Override
	public void doProcess(Context context, PushMessage pushMessage) {
		TLog.i(tag, "doProcess:"+DateUtil.getCurrentTimeAndTimeDifference());
		Intent serv=new Intent(context, ReceiveMessageService.class);
		// If the service is already running, Android hands it another start request rather than
		// creating a second instance.
		context.startService(serv);
		
	}

}
