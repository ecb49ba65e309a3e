// Stands in for xUtils 2 (com.lidroid.xutils, not served): one running request; runs off the main thread, calls back on it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class HttpHandler<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Executor executor;
    private final String method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private boolean autoResume;
    private final RequestCallBack<T> callBack;
    private final int soTimeout;
    private final int retryCount;
    private final PreferencesCookieStore cookieStore;
    private volatile boolean cancelled;
    private volatile boolean finished = true;
    private volatile HttpURLConnection conn;

    public HttpHandler(Executor executor, String method, String url, RequestParams params, File target, boolean autoResume,
                       RequestCallBack<T> callBack, int soTimeout, int retryCount, PreferencesCookieStore cookieStore) {
        this.executor = executor;
        this.method = method;
        this.url = url;
        this.params = params != null ? params : new RequestParams();
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
        this.soTimeout = soTimeout;
        this.retryCount = retryCount;
        this.cookieStore = cookieStore;
    }

    /** Stops the request; onCancelled follows and no other callback comes. */
    public synchronized void cancel() {
        if (finished || cancelled) return;
        cancelled = true;
        HttpURLConnection c = conn;
        if (c != null) c.disconnect();
        main.post(callBack::onCancelled);
    }

    /** Stops a download without onCancelled; resume() goes on with it from where its file ends. */
    public synchronized void pause() {
        if (finished || cancelled || target == null) return;
        cancelled = true;
        HttpURLConnection c = conn;
        if (c != null) c.disconnect();
    }

    /** A download can be stopped with cancel() or pause() and go on later with resume(). */
    public boolean supportPause() {
        return target != null;
    }

    public boolean isPaused() {
        return cancelled && !finished;
    }

    /** Starts the request, or goes on with a stopped download from where its file ends. */
    public synchronized void resume() {
        if (!finished && !cancelled) return;
        if (cancelled) autoResume = true;
        cancelled = false;
        finished = false;
        executor.execute(this::run);
    }

    private void run() {
        deliver(callBack::onStart);
        for (int attempt = 0; ; attempt++) {
            try {
                execute();
                return;
            } catch (IOException e) {
                if (cancelled) return;
                if (attempt >= retryCount || target != null) {
                    HttpException error = new HttpException(e);
                    finish(() -> callBack.onFailure(error, error.getMessage()));
                    return;
                }
            } finally {
                conn = null;
            }
        }
    }

    private void execute() throws IOException {
        String query = params.query();
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
        conn = c;
        if (cancelled) return;
        URI uri = URI.create(full);
        c.setConnectTimeout(15000);
        c.setReadTimeout(soTimeout);
        c.setRequestMethod(method);
        String cookies = cookieStore == null ? null : cookieStore.cookieHeader(uri);
        if (cookies != null) c.setRequestProperty("Cookie", cookies);
        long start = target != null && autoResume && target.exists() ? target.length() : 0;
        if (start > 0) c.setRequestProperty("Range", "bytes=" + start + "-");
        if ("POST".equals(method)) writeBody(c);
        int code = c.getResponseCode();
        if (cookieStore != null) {
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(h.getKey())) cookieStore.save(uri, h.getValue());
            }
        }
        if (code == 416 && start > 0) {
            finish(() -> callBack.onFailure(new HttpException(code), "maybe the file has downloaded completely"));
        } else if (code < 200 || code >= 300) {
            String msg = code + " " + c.getResponseMessage();
            finish(() -> callBack.onFailure(new HttpException(code), msg));
        } else {
            try (InputStream in = c.getInputStream()) {
                Object result = target == null ? readText(in, c.getContentType()) : save(in, code == 206 ? start : 0, c.getContentLengthLong());
                if (result != null) finish(() -> callBack.onSuccess(new ResponseInfo<T>((T) result)));
            }
        }
    }

    private void writeBody(HttpURLConnection c) throws IOException {
        c.setDoOutput(true);
        if (params.fileParams.isEmpty()) {
            byte[] body = RequestParams.encode(params.bodyParams).getBytes("UTF-8");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            return;
        }
        String boundary = "----xutils" + System.nanoTime();
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setChunkedStreamingMode(8192);
        try (OutputStream out = c.getOutputStream()) {
            for (org.apache.http.NameValuePair p : params.bodyParams) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
                        + f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(f.getValue())) {
                    copy(in, out, 0, -1);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
    }

    private String readText(InputStream in, String contentType) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out, 0, -1);
        int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return cancelled ? null : out.toString(i < 0 ? "UTF-8" : contentType.substring(i + 8).replace("\"", "").trim());
    }

    private File save(InputStream in, long start, long length) throws IOException {
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (OutputStream out = new FileOutputStream(target, start > 0)) {
            copy(in, out, start, length < 0 ? -1 : start + length);
        }
        return cancelled ? null : target;
    }

    /** Copies in to out; with total >= 0 (a download) reports onLoading, counting from current, every getRate() ms. */
    private void copy(InputStream in, OutputStream out, long current, long total) throws IOException {
        byte[] buf = new byte[8192];
        long last = 0;
        for (int n; !cancelled && (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            current += n;
            if (total >= 0 && (System.currentTimeMillis() - last >= callBack.getRate() || current == total)) {
                last = System.currentTimeMillis();
                long now = current;
                deliver(() -> callBack.onLoading(total, now, false));
            }
        }
    }

    private void finish(Runnable r) {
        main.post(() -> {
            synchronized (this) {
                if (cancelled) return;
                finished = true;
            }
            r.run();
        });
    }

    private void deliver(Runnable r) {
        main.post(() -> {
            if (!cancelled) r.run();
        });
    }
}
