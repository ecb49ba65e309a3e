// Stands in for Umeng social sharing (com.umeng.socialize, not served): the UMQQSsoHandler sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
