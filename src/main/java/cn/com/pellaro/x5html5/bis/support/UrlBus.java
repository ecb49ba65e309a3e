/*
 * Keeps a history stack of finished page URLs for one X5 WebView and uses it to step back, reload
 * and show or hide a progress bar. doCheckAddUrlStack pushes each finished URL after stripping a
 * trailing '#', skipping error pages and repeats of the top entry. doCheckBack takes the page to
 * load from that stack, or finishes the hosting Activity when no earlier page remains. reLoad
 * reloads the latest finished URL on the UI thread.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.pellaro.sdk.core.util.KeyBordUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.x5html5.R;
import cn.com.pellaro.x5html5.basic.constant.UrlBusDefine;
import cn.com.pellaro.x5html5.bis.utils.TaskExecutor;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class UrlBus {
    /**
     * Finished URLs, oldest first; the last element is the current page. getBackUrl replaces it
     * with a subList view of itself.
     */
    private List<String> urlStack = new ArrayList<String>();
    private WebView webView;
    private final String tag = "UrlBus";
    private String curentPageUrl;
    private String latestFinishedUrl;
    private String latestStartUrl;

    public UrlBus(WebView webView) {
        this.webView = webView;
        urlStack.clear();
    }

    /***
     * 开始加载url的时候，调用
     */
    public void checkUrlLoading(ProgressBar h5_progressBar, Object[] params) {
        if (h5_progressBar != null) {
            try {
                TLog.i(tag, "checkUrlLoading start....");
                // Starts the bar at 10 so it shows before any real progress arrives.
                h5_progressBar.setProgress(10);
                h5_progressBar.setVisibility(View.VISIBLE);
                TLog.i(tag, "checkUrlLoading end .");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 成功加载完成 调用
     */
    public void checkUrlFinished(ProgressBar h5_progressBar, Object[] params) {
        if (h5_progressBar != null) {
            try {

                // params[1] must hold the HTTP status as an Integer; a short array or another type
                // throws, is caught and leaves the bar as it was.
                int httpStatus = (Integer) params[1];
                TLog.i("H5WebView", "checkUrlFinished httpStatus:" + httpStatus);
                // Only a non-200 status hides the bar here; on 200 it stays visible.
                if (httpStatus != 200) {
                    h5_progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 如果不是错误页面且与栈顶不同，则加入到堆栈中
     *
     * @param url
     */
    public void doCheckAddUrlStack(String url) {
        try {
            synchronized (url) {
                String temp = url;
                // Example: "a.html#" becomes "a.html", so both forms count as the same page.
                if (url.endsWith("#")) {
                    temp = url.substring(0, url.length() - 1);
                }
                if (!UrlBusDefine.getSingleTon().isErrorPage(temp)) {
                    // Set only for non-error pages, so reLoad never picks an error page from this
                    // field.
                    latestFinishedUrl = temp;
                    int sindex = urlStack.size();

                    if (sindex > 0) {
                        // Only consecutive duplicates are skipped: loading a, a gives [a], but a,
                        // b, a gives [a, b, a].
                        if (!urlStack.get(sindex - 1).equals(temp)) {
                            urlStack.add(temp);
                        }
                    } else {
                        urlStack.add(temp);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void doCheckBack() {
        try {
            KeyBordUtil.hideKeyBord(webView.getContext(), webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Error pages are never pushed, so the top entry is the last good page; it is removed
            // and loaded, or with an empty stack the page is finished.
            if (UrlBusDefine.getSingleTon().isErrorPage(curentPageUrl)) {
                String url = getAndDeleteLastUrlIfExit();
                if (url != null && !"".equals(url)) {
                    webView.loadUrl(url);
                } else {
                    doPageFinish(webView);
                }
            } else {

                // Otherwise step back one entry; a null result, meaning fewer than two usable
                // entries, finishes the page.
                String url = getBackUrl();
                if (url != null && !"".equals(url)) {
                    webView.loadUrl(url);
                } else {
                    doPageFinish(webView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 如果能关闭，就关闭，如果不能关闭就返回上一页
     */
    private void doPageFinish(WebView webView) {
        // Inside an Activity the history is cleared and the Activity closed; any other context
        // falls back to the WebView's own back history.
        if (webView.getContext() instanceof Activity) {
            urlStack.clear();
            ((Activity) webView.getContext()).finish();
        } else {
            webView.goBack();
        }

    }


    /**
     * 重新加载
     */
    public void reLoad() {

        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = null;
                    // Prefers the last finished URL, then the last started one; with neither, a
                    // toast reports the failure.
                    if (latestFinishedUrl != null && !"".equals(latestFinishedUrl)) {
                        url = latestFinishedUrl;
                    } else {
                        if (latestStartUrl != null && !"".equals(latestStartUrl)) {
                            url = latestStartUrl;
                        }
                    }
                    if (url != null && !"".equals(url)) {
                        webView.loadUrl(url);
                    } else {
                        Toast.makeText(webView.getContext(), webView.getContext().getResources().getString(R.string.cbb_x5_again_load_fail), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(webView.getContext(), webView.getContext().getResources().getString(R.string.cbb_x5_again_load_fail), Toast.LENGTH_LONG).show();
                }
            }
        });
    }



    /***
     * 获得回去的的路由
     *
     * @return
     */
    private String getBackUrl() {
        String reString = null;
        try {
            // With one entry there is nothing to go back to, so null is returned.
            if (urlStack.size() > 1) {
                String curent = getLastUrl();
                if (curent != null && !"".equals(curent)) {
                    // indexOf finds the first occurrence of the top URL. Example: for [a, b, c], c
                    // is at index 2, so b is returned and the stack becomes [a, b].
                    int sIndex = urlStack.indexOf(curent);
                    if (sIndex > 0) {
                        reString = urlStack.get(sIndex - 1);
                        // Once b finishes loading, doCheckAddUrlStack sees b already on top and
                        // does not push it again.
                        urlStack = urlStack.subList(0, sIndex);//不包含sIndex
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reString;
    }

    /***
     * 获得最新的那个
     *
     * @return
     */
    public String getLastUrl() {
        String reUrl = null;
        try {
            if (urlStack != null && urlStack.size() > 0) {
                // Reads the top without removing it, or returns null when empty.
                reUrl = urlStack.get(urlStack.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reUrl;
    }

    private String getAndDeleteLastUrlIfExit() {
        String reUrl = null;
        try {
            if (urlStack != null && urlStack.size() > 0) {
                reUrl = urlStack.get(urlStack.size() - 1);
                // remove(Object) deletes the first entry equal to the top URL.
                urlStack.remove(reUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reUrl;
    }

}
