// Stands in for Umeng social sharing (com.umeng.socialize, not served): a platform's sign-in handler; no platform can be signed in to here.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
