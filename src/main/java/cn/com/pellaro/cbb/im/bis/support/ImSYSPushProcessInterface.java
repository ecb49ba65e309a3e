/*
 * Starts ReceiveSYSMessageService whenever a push arrives through PushProcessInterface, without
 * reading the PushMessage content.
 */
package cn.com.pellaro.cbb.im.bis.support;

import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.cbb.im.bis.service.ReceiveSYSMessageService;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

public class ImSYSPushProcessInterface implements PushProcessInterface {

	@Override
	public void doProcess(Context context, PushMessage pushMessage) {
		Intent serv=new Intent(context, ReceiveSYSMessageService.class);
		context.startService(serv);
	}

}
