// Stands in for Umeng social sharing (com.umeng.socialize, not served): the kind of service asked of UMServiceFactory.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
