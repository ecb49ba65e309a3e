/*
 * Callback contract for handling one received push message with an Android context.
 */
package cn.com.pellaro.sdk.push.basic.interfac;

import android.content.Context;

import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;

public interface PushProcessInterface {
public void  doProcess(Context context, PushMessage message);
}
