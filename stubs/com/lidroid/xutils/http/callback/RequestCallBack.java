// Stands in for xUtils 2 (com.lidroid.xutils, not served): request callbacks, all delivered on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    /** Progress, at most once per getRate() ms (and once at the end). */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }

    public int getRate() {
        return 1000;
    }
}
