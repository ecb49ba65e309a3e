// Stands in for Umeng social sharing (com.umeng.socialize, not served): the content shared to CircleShareContent.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
