// Stands in for Umeng social sharing (com.umeng.socialize, not served): the SinaSsoHandler sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
