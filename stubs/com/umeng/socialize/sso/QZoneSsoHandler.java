// Stands in for Umeng social sharing (com.umeng.socialize, not served): the QZoneSsoHandler sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
