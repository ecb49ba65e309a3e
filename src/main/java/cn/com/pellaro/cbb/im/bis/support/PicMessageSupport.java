/*
 * Works out the on-screen size and the image loader options for picture messages. A lazily created
 * singleton captures the display metrics. getImageSize passes a message's stored pixel width and
 * height through GetLayoutParamsUtil. When those values are missing or unusable, it falls back to
 * a square two fifths of the screen width.
 */
package cn.com.pellaro.cbb.im.bis.support;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.util.GetLayoutParamsUtil;
import cn.com.pellaro.sdk.core.util.TDevice;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class PicMessageSupport {

    private DisplayMetrics dm;
    private static PicMessageSupport instance;

    private PicMessageSupport() {

    }

    /**
     * 获取单例
     */
    public static PicMessageSupport getInstance() {
        if (instance == null) {
            instance = new PicMessageSupport();
            // dm is set only here, so getImageSize depends on the instance having been obtained
            // through getInstance.
            instance.dm = TDevice.getDisplayMetrics();
        }
        return instance;
    }

    /**
     * 获取发送图片的imagesize
     */
    public ImageSize getImageSize(MsgInfo msgInfo) {
        float bit_width = 0;
        float bit_hight = 0;
        if (msgInfo != null) {
            float width = 0;
            float hight = 0;
            // If either value fails to parse, that side stays 0, which sends the method to the
            // fallback size below.
            try {
                width = Float.parseFloat(msgInfo.getI_width());
                hight = Float.parseFloat(msgInfo.getI_hight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!(width == 0 || hight == 0)) {
                try {
                    // A fresh helper is made for each call because GetLayoutParamsUtil keeps its
                    // bounds and its result in instance fields.
                    GetLayoutParamsUtil pramsUtil = new GetLayoutParamsUtil();
                    int[] params = pramsUtil.getLayoutParams(dm.widthPixels, dm.heightPixels, (int) width,
                            (int) hight);
                    bit_width = params[0];
                    bit_hight = params[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ImageSize imageSize = null;
        if (bit_width == 0 || bit_hight == 0) {
            // Fallback square: on a screen 1080 pixels wide, both sides become 432.
            bit_width = 2.0f * dm.widthPixels / 5;
            bit_hight = 2.0f * dm.widthPixels/ 5;
            imageSize = new ImageSize((int) bit_width, (int)bit_hight);
        } else {
            imageSize = new ImageSize((int) bit_width, (int)bit_hight);
        }
        return imageSize;
    }
    /**
     * 返回对方图片消息的DisplayImageOptions
     */
    public DisplayImageOptions getLeftPicDisplayImageOptions() {
        // Caches in memory and on disk and decodes as RGB_565, which uses two bytes per pixel and
        // has no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        return options;
    }
}
