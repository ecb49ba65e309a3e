// Stands in for xUtils 2 (com.lidroid.xutils, not served): request methods used with HttpUtils_2.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { POST }
}
