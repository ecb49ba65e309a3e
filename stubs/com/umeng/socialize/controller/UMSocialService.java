// Stands in for Umeng social sharing (com.umeng.socialize, not served): the share service. No share platform (WeChat, QQ, SMS, ...) can be
// reached here, so the share content is kept nowhere and openShare only tells the user that sharing is not available.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
    public static final String NOT_AVAILABLE = "分享服务不可用";
    private final Config config = new Config();

    public void setShareContent(String content) {
    }

    public void setShareMedia(BaseShareContent media) {
    }

    public Config getConfig() {
        return config;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Toast.makeText(activity, NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
    }

    /** Platform settings; no sign-in is ever started, so no handler answers an activity result. */
    public static class Config {
        public void setSsoHandler(UMSsoHandler handler) {
        }

        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }

        public void setSinaCallbackUrl(String url) {
        }

        public void removePlatform(SHARE_MEDIA... platforms) {
        }
    }
}
