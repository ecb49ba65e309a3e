/*
 * Asks the user whether to download, using a dialog that shows the app's icon. "Yes" calls statAll
 * on the shared DownloadUtil and closes the activity, while "no" only closes it.
 */
package cn.com.pellaro.cbb.download.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import cn.com.pellaro.cbb.download.services.DownloadUtil;

import com.example.download_cbb.R;

/**
 * 下载文件提示框
 */

public class ShowDialogActivity extends Activity {
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialog == null) {
            // If the package lookup fails, the dialog is built with a null icon.
            Drawable drawable = null;
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                drawable = getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                dialog = new AlertDialog.Builder(this).setIcon(drawable).setTitle(getResources().getString(R.string.cbb_download_ti_shi))
                        .setMessage(getResources().getString(R.string.cbb_download_shi_fou_down))
                        .setPositiveButton(getResources().getString(R.string.cbb_download_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // statAll runs on the shared DownloadUtil instance; finish then
                                // closes this dialog-only activity.
                                DownloadUtil.getSimpleInstance(ShowDialogActivity.this).statAll();
                                finish();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cbb_download_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining starts nothing and only closes the activity.
                                finish();
                            }
                        })
                        .show();

            } catch (Exception e) {
                // If building the dialog fails, the error is printed and the activity stays open
                // with no dialog.
                e.printStackTrace();
            }

        }
    }
}
