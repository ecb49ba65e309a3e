/*
 * Shows one attachment and drives its download through the shared DownloadUtil instance. Progress,
 * sizes and one multi-purpose button follow each download event. parseBundle fills a
 * DownLoadFileInfo from either a serialized DownLoadFileInfo (when "isFromNotify" is present) or
 * an Attachments JSON, bindView wires the views, and initData looks up an existing download for
 * the same URL to restore its paused, running or finished look. Clicks on the main button are
 * dispatched on its current label, so the labels written in onChange act as the screen's state.
 * The activity registers as event callback before starting or resuming and unregisters on success,
 * failure and destroy.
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
import android.widget.TextView;

import cn.com.pellaro.cbb.download.define.DownLoadState;
import cn.com.pellaro.cbb.download.define.Event;
import cn.com.pellaro.cbb.download.entity.Attachments;
import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;
import cn.com.pellaro.cbb.download.exception.NoThisDownloadException;
import cn.com.pellaro.cbb.download.inter.SimpleEventCallBack;
import cn.com.pellaro.cbb.download.services.DownloadUtil;
import cn.com.pellaro.cbb.download.util.HttpUtil;
import cn.com.pellaro.cbb.download.util.OpenFiles;
import cn.com.pellaro.cbb.download.util.Tools;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.example.download_cbb.R;

import java.io.File;

/**
 * 附件下载界面
 *
 */
public class AttachDownloadActivity extends BaseActivity implements View.OnClickListener, SimpleEventCallBack {
    private ProgressBar pb_bar;
    private ImageView iv_icon;
    private TextView tv_attach_size;
    private TextView tv_attach_name;
    private TextView tv_pogress;
    private Button btn_down;
    private Button btn_pause;
    private LinearLayout ll_back;
    private LinearLayout ll_status;

    /**
     * File described by the launching intent; onNewIntent can replace it, and downloadOnClick
     * hands it to DownloadUtil.
     */
    private DownLoadFileInfo downLoadFileInfo;
    /**
     * Set only by the onSuccess branch of onChange, so it stays null until a download has finished
     * or initData finds a finished one.
     */
    private File currentPath;  //打开文件的地址

    /**
     * Zero until downloadOnClick or initData assigns it; onChange uses it to ignore events that
     * belong to other downloads.
     */
    private int downLoadId;  //下载的文件id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cbb_download_ac_attach_download);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only notification intents replace the shown file; other new intents leave the screen as
        // it is.
        if (null != bundle && bundle.containsKey("isFromNotify")) {
            String downLoadFile = bundle.getString("downLoadFile");
            downLoadFileInfo = JSON.parseObject(downLoadFile, DownLoadFileInfo.class);
            // initData re-runs for the new file so the button and progress match that file's
            // existing download, if any.
            if (downLoadFileInfo != null) {
                initData();
            }
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_down) {
            // The label decides the action: for example, after onPause it reads "continue
            // download", so a click resumes instead of starting a new download; any label not
            // listed, such as the downloading text, does nothing.
            String text = btn_down.getText().toString().trim();
            if (getResources().getString(R.string.cbb_download_download).equals(text)) {
                this.downloadOnClick();
            } else if (getResources().getString(R.string.cbb_download_continue_download).equals(text)) {
                this.continueDownLoadOnClick();
            } else if (getResources().getString(R.string.cbb_download_open_file).equals(text)) {
                this.openFile();//打开文件
            } else if (getResources().getString(R.string.cbb_download_download_fail).equals(text)) {
                this.reDownLoad();
            }
        } else if (vId == R.id.ll_status) {
            // Tapping the status row pauses just like the pause button; the UI changes only when
            // the onPause event arrives.
            this.pauseDownLoad();
        } else if (vId == R.id.btn_pause) {
            this.pauseDownLoad();
        } else if (vId == R.id.ll_back) {
            this.finish();
        }
    }

    // 重新开始下载
    private void reDownLoad() {
        // onChange unregisters the callback on failure, so it is registered again before resuming
        // the same id; if DownloadUtil no longer knows the id, the exception is only printed and
        // the screen stays in its failed state.
        try {
            DownloadUtil.getSimpleInstance(this).registEventCallBack(this);
            DownloadUtil.getSimpleInstance(this).resumeDown(downLoadId);
        } catch (NoThisDownloadException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChange(Event event, DownLoadFileInfo downLoadFileInfo, String msg) {
        // DownloadUtil reports events for its downloads through the registered callback, so the id
        // check keeps other files from changing these views.
        if (downLoadFileInfo.getId() == downLoadId) {
            if (Event.onStart == event) {
                // Pause stays disabled on start and is enabled by the first onLoading event.
                ll_status.setVisibility(View.VISIBLE);
                ll_status.setOnClickListener(this);
                btn_down.setClickable(false);
                btn_pause.setEnabled(false);
            } else if (Event.onPause == event) {
                ll_status.setVisibility(View.INVISIBLE);
                btn_down.setClickable(true);
                btn_pause.setEnabled(false);
                btn_down.setText(getResources().getString(R.string.cbb_download_continue_download));
                // Shows the saved progress as "current/total", both sizes formatted by
                // Tools.formetFileSize.
                pb_bar.setProgress(downLoadFileInfo.getProgressInt());
                String curSize = Tools.formetFileSize(downLoadFileInfo.getCurrentLength());
                String attSize = Tools.formetFileSize(downLoadFileInfo.getFileLegth());
                String val = curSize + "/" + attSize;
                tv_pogress.setText(val);
            } else if (Event.onLoading == event) {
                // While loading the main button cannot be clicked, so its "downloading" label is
                // never dispatched by onClick.
                btn_down.setClickable(false);
                btn_pause.setEnabled(true);
                btn_down.setText(getResources().getString(R.string.cbb_download_downloadling));
                ll_status.setVisibility(View.VISIBLE);
                btn_down.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
                pb_bar.setProgress(downLoadFileInfo.getProgressInt());
                String curSize = Tools.formetFileSize(downLoadFileInfo.getCurrentLength());
                String attSize = Tools.formetFileSize(downLoadFileInfo.getFileLegth());
                String val = curSize + "/" + attSize;
                tv_pogress.setText(val);
            } else if (Event.onSuccess == event) {
                btn_pause.setEnabled(false);
                btn_down.setClickable(true);
                btn_down.setText(getResources().getString(R.string.cbb_download_open_file));
                ll_status.setVisibility(View.INVISIBLE);
                // A finished file shows its total on both sides of the slash.
                String attSize = Tools.formatFileSize(String.valueOf(downLoadFileInfo.getFileLegth()));
                tv_pogress.setText(attSize + "/" + attSize);
                // The real file path is kept for openFile; the callback is then removed, so later
                // events for this id no longer reach the screen.
                currentPath = new File(downLoadFileInfo.getRealFilePath());
                // 去掉监听
                DownloadUtil.getSimpleInstance(this).unRegistEventCallBack(this);
            } else if (Event.onFail == event) {
                // The failure label matches the last branch of onClick, so the next tap calls
                // reDownLoad.
                btn_pause.setEnabled(false);
                btn_down.setClickable(true);
                String ex = getResources().getString(R.string.cbb_download_download_fail);
                btn_down.setText(ex);
                ToastUtil.showToast(ex);
                ll_status.setVisibility(View.INVISIBLE);

                // 去掉监听
                DownloadUtil.getSimpleInstance(this).unRegistEventCallBack(this);
            }
        }
    }

    // 暂停下载
    private void pauseDownLoad() {
        // Asks DownloadUtil to pause; the views change only when the onPause event comes back.
        DownloadUtil.getSimpleInstance(this).pauseDownLoad(downLoadId);
    }

    // 打开文件
    private void openFile() {
        // Reached only when the label reads "open file", which onSuccess sets together with
        // currentPath.
        OpenFiles.openFile(this, currentPath);
    }

    // 开始下载
    private void downloadOnClick() {
        // The package name and "/file/" are appended to the existing save path, e.g. "X/" becomes
        // "X/<package name>/file/".
        downLoadFileInfo.setSavePath(downLoadFileInfo.getSavePath() + this.getPackageName() + "/file/");
        // Registering before downNewFile lets the events of the new download reach onChange; the
        // returned id becomes downLoadId for filtering.
        DownloadUtil.getSimpleInstance(this).registEventCallBack(this);
        downLoadId = DownloadUtil.getSimpleInstance(this).downNewFile(downLoadFileInfo, true, AttachDownloadActivity.class);
    }

    // 继续下载
    private void continueDownLoadOnClick() {
        try {
            DownloadUtil.getSimpleInstance(this).registEventCallBack(this);
            // Resumes the download known by downLoadId; an unknown id is only printed.
            DownloadUtil.getSimpleInstance(this).resumeDown(downLoadId);
        } catch (NoThisDownloadException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {
        String newsStr;
        // Notification intents carry a serialized DownLoadFileInfo; other callers pass an
        // Attachments JSON under "attment".
        if (bundle.containsKey("isFromNotify")) {
            newsStr = bundle.getString("downLoadFile");
            if (!StringUtils.isNullOrEmpty(newsStr)) {
                // An empty or missing string leaves downLoadFileInfo unchanged.
                downLoadFileInfo = JSON.parseObject(newsStr, DownLoadFileInfo.class);
            }
        } else {
            newsStr = bundle.getString("attment");
            // Without an "attment" value no info is built, and initData then returns at once.
            if (newsStr != null) {
                try {
                    Attachments attment = JSON.parseObject(newsStr, Attachments.class);
                    downLoadFileInfo = new DownLoadFileInfo();
                    downLoadFileInfo.setUrl(attment.getUrl());
                    downLoadFileInfo.setPreViewUrl(attment.getViewUrl());
                    downLoadFileInfo.setSuffix(attment.getSuffix());
                    downLoadFileInfo.setFileName(attment.getAttachmentName());
                    try {
                        // A non-numeric size is caught and leaves the constructed length; if that
                        // is 0, initData asks the server for the length.
                        if(!StringUtils.isNullOrEmpty(attment.getFileSize()))
                        downLoadFileInfo.setFileLegth(Long.parseLong(attment.getFileSize()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Any other failure is only logged; downLoadFileInfo may then be null or
                    // partly filled.
                    e.printStackTrace();
                    TLog.e(e.getMessage());
                }
            }
        }
    }

    @Override
    public void bindView(View view) {
        pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_attach_size = (TextView) findViewById(R.id.tv_attach_size);
        tv_attach_name = (TextView) findViewById(R.id.tv_attach_name);
        tv_pogress = (TextView) findViewById(R.id.tv_pogress);
        btn_down = (Button) findViewById(R.id.btn_down);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        // The status row starts hidden and, when tapped, pauses the download.
        ll_status.setOnClickListener(this);
        ll_status.setVisibility(View.INVISIBLE);
        btn_pause = (Button) findViewById(R.id.btn_pause);
        btn_pause.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        btn_down.setOnClickListener(this);


    }

    @Override
    public void initData() {
        // Without file info the screen keeps its layout defaults.
        if (this.downLoadFileInfo == null) return;
        tv_attach_name.setText(this.downLoadFileInfo.getFileName());

            // A known length is shown as the raw number; a zero length starts an HTTP length
            // request whose callback shows the formatted size.
            if (this.downLoadFileInfo.getFileLegth() != 0) {
                tv_attach_size.setText(String.valueOf(this.downLoadFileInfo.getFileLegth()));
            }else{
                getFileLenth=new GetFileLenth();
              HttpUtil.getFileLength(this.downLoadFileInfo.getUrl(),getFileLenth);
            }

        // The icon is picked by Tools.getImage from the file name.
        int resId = Tools.getImage(this.downLoadFileInfo.getFileName());
        iv_icon.setBackgroundResource(resId);
        DownLoadFileInfo downLoadFileInfo;
        String url = this.downLoadFileInfo.getUrl();
        // The local variable shadows the field: the field keeps the intent's info, and the local
        // holds DownloadUtil's record for the same URL.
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
                // onSuccess sets the open label and currentPath, then removes the callback
                // registered just above.
                onChange(Event.onSuccess, downLoadFileInfo, null);
            }
        }
    }
    /**
     * Callback handed to HttpUtil.getFileLength when the intent gave no length.
     */
    private GetFileLenth getFileLenth;




    /**
     * Receives the result of the HTTP length request started in initData.
     */
    private class GetFileLenth implements HttpUtil.GetFileLenthCallBack{


        @Override
        public void onSuccess(long fileLength) {
            // Tools.formatFileSize(null) supplies the current-size part of the text.
            String currentSize = Tools.formatFileSize(null);
            String totalSize = Tools.formetFileSize(fileLength);
            String val = currentSize + "/" + totalSize;
            // Progress text already written by a download event is not overwritten.
            if ("".equals(tv_pogress.getText().toString())){
                tv_pogress.setText(val);
            }
            tv_attach_size.setText(Tools.formetFileSize(Long.valueOf(fileLength)));
        }

        /**
         * A failed length request leaves the size text empty.
         */
        @Override
        public void onFail(String errorMessage) {

        }
    }
    @Override
    protected void onDestroy() {
        // Removing the callback here stops DownloadUtil from calling back into a destroyed
        // activity.
        DownloadUtil.getSimpleInstance(this).unRegistEventCallBack(this);
        super.onDestroy();
    }
}
