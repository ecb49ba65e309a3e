/*
 * Shows a start-page picture from the server. setLoadingImage reads a JSON record saved under
 * loadingImage in shared preferences. When that record's isExpire and startpageUsed fields both
 * equal 1, it loads the picture from the file server into the given ImageView.
 */
package cn.com.pellaro.app.zqcy.app.avc.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.LoadingPicInfo;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;

import java.util.Date;

public class LoadingSupport {
    private static final String dateKey = "loadingDate";

    public static void setLoadingText(Context context, TextView textView) {
        Date now = new Date();
        int day = now.getDate();
        int month = now.getMonth();
        int year = now.getYear();
        int date = day + month + year;
        int loadingTextDate = SharedPreferencesUtil.getPreferenceIntData(context, dateKey, 0);

    }

    public static void setLoadingImage(Context context, ImageView imageView) {
        String loadingImagejson = SharedPreferencesUtil.getPreferenceData(context, "loadingImage", "");
        LoadingPicInfo loadingPicInfo = null;
        try {
            // A parse exception is ignored and loadingPicInfo stays null, so the image view is
            // left as it was.
            loadingPicInfo = JSON.parseObject(loadingImagejson, LoadingPicInfo.class);
        } catch (Exception e) {
        }
        String path = "";
        if (loadingPicInfo != null && loadingPicInfo.isExpire == 1 && loadingPicInfo.getStartpageUsed() == 1) {
            ImageLoadUtil loadUtil = ImageLoadUtil.getSingleTon();
            // The URL is the ydzjMobile file-server address followed directly by filePath= and the
            // stored photo path, so the server address must end where that parameter can be
            // appended.
            path = ServerInterfaceAddrManager.getInstance().getInterfaceURL("ydzjMobile", "fileServer") + "filePath=" + loadingPicInfo.getStartpagePhoto();
            loadUtil.disPlay(path, imageView, R.color.white);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
