// Stands in for Umeng social sharing (com.umeng.socialize, not served): the TencentWBSsoHandler sign-in handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
