// Stands in for Umeng social sharing (com.umeng.socialize, not served): the share platforms that the app removes from the share board.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    RENREN, DOUBAN, EMAIL, SINA
}
