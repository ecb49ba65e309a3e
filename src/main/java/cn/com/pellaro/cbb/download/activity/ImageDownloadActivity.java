/*
 * Shows an image attachment as a preview and downloads the full file through the shared
 * DownloadUtil instance, switching between a download button and a progress row as events arrive.
 * parseBundle fills a DownLoadFileInfo from a notification's serialized info or from an
 * Attachments JSON. initData shows the preview and restores the state of any existing download for
 * the same URL. The main button dispatches on its label, with only "download" and "continue
 * download" acting. When a download succeeds, the button row is hidden and the downloaded file is
 * passed to Tools.imageLibrary.
 */
package cn.com.pellaro.cbb.download.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.download.define.DownLoadState;
import cn.com.pellaro.cbb.download.define.Event;
import cn.com.pellaro.cbb.download.entity.Attachments;
import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;
import cn.com.pellaro.cbb.download.exception.NoThisDownloadException;
import cn.com.pellaro.cbb.download.inter.SimpleEventCallBack;
import cn.com.pellaro.cbb.download.services.DownloadUtil;
import cn.com.pellaro.cbb.download.util.Tools;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.alibaba.fastjson.JSON;
import com.example.download_cbb.R;

/**
 * 图片下载
 *
 */
public class ImageDownloadActivity extends BaseActivity implements View.OnClickListener, SimpleEventCallBack {
    private ProgressBar pb_bar;
    private ImageView iv_icon;

    /**
     * 下载进度
     */
    private TextView tv_pogress;

    /**
     * 开始下载
     */
    private Button btn_down;

    /**
     * 暂停下载
     */
    private Button btn_stop;
    private LinearLayout ll_back;
    private RelativeLayout rl_status;
    private RelativeLayout rl_btn;

    /**
     * Info from the launching intent; onNewIntent can replace it, and downloadOnClick hands it to
     * DownloadUtil.
     */
    private DownLoadFileInfo downLoadFileInfo;

    /**
     * 正在下载文件的id
     */
    private int downLoadId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, as window features must precede content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cbb_download_ac_image_download);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only notification intents replace the file, and initData runs again only when parsing
        // produced an object.
        if (null != bundle && bundle.containsKey("isFromNotify")) {
            String downLoadFile = bundle.getString("downLoadFile");
            downLoadFileInfo = JSON.parseObject(downLoadFile, DownLoadFileInfo.class);
            if (downLoadFileInfo != null) {
                initData();
            }
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_down) {
            // onFail does not change the label, so after a failure the next tap acts on whatever
            // label the earlier events left.
            String text = btn_down.getText().toString().trim();
            if (getResources().getString(R.string.cbb_download_download).equals(text)) {
                this.downloadOnClick();
            } else if (getResources().getString(R.string.cbb_download_continue_download).equals(text)) {
                this.continueDownLoadOnClick();
            }
        } else if (viewId == R.id.btn_pause) {
            // The view with id btn_pause is held in the btn_stop field.
            DownloadUtil.getSimpleInstance(this).pauseDownLoad(downLoadId);
        } else if (viewId == R.id.rl_status) {
            // Tapping the progress row pauses too; the UI changes only when the onPause event
            // comes back.
            DownloadUtil.getSimpleInstance(this).pauseDownLoad(downLoadId);
        } else if (viewId == R.id.ll_back) {
            this.finish();
        }

    }

    @Override
    public void onChange(Event event, DownLoadFileInfo downLoadFileInfo, String msg) {
        // Events for other download ids are ignored.
        if (downLoadFileInfo.getId() == downLoadId) {
            // The download button is hidden behind the progress row until a pause or failure
            // brings it back.
            if (Event.onStart == event) {
                btn_down.setEnabled(false);
                btn_stop.setEnabled(false);
                rl_status.setVisibility(View.VISIBLE);
                btn_down.setVisibility(View.GONE);
            } else if (Event.onPause == event) {
                btn_stop.setEnabled(false);
                btn_down.setEnabled(true);
                rl_status.setVisibility(View.GONE);
                btn_down.setVisibility(View.VISIBLE);
                btn_down.setText(getResources().getString(R.string.cbb_download_continue_download));
            } else if (Event.onLoading == event) {
                btn_down.setEnabled(false);
                btn_stop.setEnabled(true);
                rl_status.setVisibility(View.VISIBLE);
                btn_down.setVisibility(View.GONE);
                // Shows "current/total", both formatted by Tools.formetFileSize.
                pb_bar.setProgress(downLoadFileInfo.getProgressInt());
                String curSize = Tools.formetFileSize(downLoadFileInfo.getCurrentLength());
                String attSize = Tools.formetFileSize(downLoadFileInfo.getFileLegth());
                String val = curSize + "/" + attSize;
                tv_pogress.setText(val);
            } else if (Event.onSuccess == event) {
                // Shows the total on both sides, hides the whole button row so no further download
                // can be started here, and passes the file to Tools.imageLibrary.
                btn_stop.setEnabled(false);
                String attSize = Tools.formatFileSize(String.valueOf(downLoadFileInfo.getFileLegth()));
                tv_pogress.setText(attSize + "/" + attSize);
                rl_btn.setVisibility(View.GONE);
                Tools.imageLibrary(this, downLoadFileInfo);
            } else if (Event.onFail == event) {
                // The failure only shows a toast and restores the button; unlike the attachment
                // screen, the label is left as it was.
                String ex = getResources().getString(R.string.cbb_download_download_fail);
                ToastUtil.showToast(ex);
                btn_stop.setEnabled(false);
                btn_down.setEnabled(true);
                btn_down.setVisibility(View.VISIBLE);
                rl_status.setVisibility(View.GONE);
            }
        }
    }

    // 开始下载
    private void downloadOnClick() {
        // The package name and "/file/" are appended to the existing save path before the download
        // is created.
        downLoadFileInfo.setSavePath(downLoadFileInfo.getSavePath() + this.getPackageName() + "/file/");
        // Registering before downNewFile lets this download's events reach onChange; the returned
        // id filters them.
        DownloadUtil.getSimpleInstance(this).registEventCallBack(this);
        downLoadId = DownloadUtil.getSimpleInstance(this).downNewFile(downLoadFileInfo, true, ImageDownloadActivity.class);
    }

    // 继续下载
    private void continueDownLoadOnClick() {
        try {
            DownloadUtil.getSimpleInstance(this).registEventCallBack(this);
            // Resumes downLoadId; an unknown id is only printed.
            DownloadUtil.getSimpleInstance(this).resumeDown(downLoadId);
        } catch (NoThisDownloadException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {
        String newsStr;
        // Notification intents carry a serialized DownLoadFileInfo; other callers carry an
        // Attachments JSON under "attment".
        if (bundle.containsKey("isFromNotify")) {
            newsStr = bundle.getString("downLoadFile");
            if (!StringUtils.isNullOrEmpty(newsStr)) {
                downLoadFileInfo = JSON.parseObject(newsStr, DownLoadFileInfo.class);
            }

        } else {
            newsStr = bundle.getString("attment");
            try {
                Attachments attment = JSON.parseObject(newsStr, Attachments.class);
                downLoadFileInfo = new DownLoadFileInfo();
                downLoadFileInfo.setUrl(attment.getUrl());
                downLoadFileInfo.setPreViewUrl(attment.getViewUrl());
                downLoadFileInfo.setSuffix(attment.getSuffix());
                downLoadFileInfo.setFileName(attment.getAttachmentName());
                try {
                    // A non-numeric size is caught and leaves the constructed length.
                    if(!StringUtils.isNullOrEmpty(attment.getFileSize()))
                    downLoadFileInfo.setFileLegth(Long.parseLong(attment.getFileSize()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                TLog.e(e.getMessage());
            }
        }
    }

    @Override
    public void bindView(View view) {
        tv_pogress = (TextView) findViewById(R.id.tv_pogress);
        pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        btn_down = (Button) findViewById(R.id.btn_down);
        rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
        rl_status = (RelativeLayout) findViewById(R.id.rl_status);
        rl_status.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        // The pause button is bound under the btn_stop field name.
        btn_stop = (Button) findViewById(R.id.btn_pause);
        ll_back.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_stop.setOnClickListener(this);
        rl_status.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (this.downLoadFileInfo == null) return;
        // The known length, 0 if none was given, forms the initial "current/total" text; no length
        // request is made here.
        String size = String.valueOf(this.downLoadFileInfo.getFileLegth());
        String currentSize = Tools.formatFileSize(null);
        String totalSize = Tools.formatFileSize(size);
        String val = currentSize + "/" + totalSize;
        tv_pogress.setText(val);
        // The preview URL is displayed, with the load-fail icon passed for both image arguments.
        ImageLoadUtil.getSingleTon().disPlay(this.downLoadFileInfo.getPreViewUrl(), iv_icon,
                R.mipmap.cbb_download_icon_load_fail, R.mipmap.cbb_download_icon_load_fail);
        DownLoadFileInfo downLoadFileInfo;
        String url = this.downLoadFileInfo.getUrl();
        // The local shadows the field and holds DownloadUtil's record for the same URL.
        downLoadFileInfo = DownloadUtil.getSimpleInstance().getDownloadInfoByUrl(url);
        if (downLoadFileInfo != null) {
            downLoadId = downLoadFileInfo.getId();
            int downLoadState = downLoadFileInfo.getDownloadState();

            // 暂停下载
            if (DownLoadState.pause.getValue() == downLoadState && downLoadFileInfo.isTempFileExit()) {
                DownloadUtil.getSimpleInstance(this).registEventCallBack(this);  //加入监听
                onChange(Event.onStart, downLoadFileInfo, null);
                onChange(Event.onPause, downLoadFileInfo, null);  //先显示开始下载，在显示暂停下载（要关联进度条）
            } else if (DownLoadState.downLoading.getValue() == downLoadState && downLoadFileInfo.isTempFileExit()) {
                DownloadUtil.getSimpleInstance(this).registEventCallBack(this);  //加入监听
                onChange(Event.onStart, downLoadFileInfo, null);
            } else if (DownLoadState.successed.getValue() == downLoadState && downLoadFileInfo.isRealFileExit()) {
                DownloadUtil.getSimpleInstance(this).registEventCallBack(this);  //加入监听
                // For a finished download, onSuccess hides the buttons and passes the file to
                // Tools.imageLibrary again.
                onChange(Event.onSuccess, downLoadFileInfo, null);
            }
        }
    }
}
