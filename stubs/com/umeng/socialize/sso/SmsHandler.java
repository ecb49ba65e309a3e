// Stands in for Umeng social sharing (com.umeng.socialize, not served): sharing by SMS.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
    public String mShareContent;
}
