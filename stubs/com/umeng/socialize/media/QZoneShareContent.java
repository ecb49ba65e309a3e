// Stands in for Umeng social sharing (com.umeng.socialize, not served): the content shared to QZoneShareContent.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
