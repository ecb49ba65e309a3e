// Stands in for xUtils 2 (com.lidroid.xutils, not served): the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int exceptionCode) {
        super(String.valueOf(exceptionCode));
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
