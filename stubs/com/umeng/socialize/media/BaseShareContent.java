// Stands in for Umeng social sharing (com.umeng.socialize, not served): the content shared to one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareImage(UMImage image) {
    }
}
