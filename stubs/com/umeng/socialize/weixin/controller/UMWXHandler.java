// Stands in for Umeng social sharing (com.umeng.socialize, not served): the WeChat (friends or moments) share handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId) {
    }

    public void setToCircle(boolean toCircle) {
    }
}
