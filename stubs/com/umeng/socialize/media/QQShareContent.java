// Stands in for Umeng social sharing (com.umeng.socialize, not served): the content shared to QQShareContent.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
