/*
 * Shows user avatars. getNameDrawable builds a NameDrawable from at most the last two non-space
 * characters of the name. When a non-blank picture address is given, ImageLoadUtil loads it and
 * the name drawable stands in while loading and on failure; otherwise the name drawable is shown
 * at once. Views that are not ImageViews get the drawable as their background instead. The
 * overloads without img_type pass 0.
 */
package cn.com.pellaro.cbb.widget.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.com.pellaro.cbb.widget.view.NameDrawable;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.imageloader.BaseViewAware;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * View.setBackground exists only from API 16, so the lint check for newer APIs is suppressed.
 */
@SuppressLint("NewApi")
public class PhotoUtil {
    public static void loadNamePhoto(Context context, View view,
                                     String userName) {
        Drawable drawable = getNameDrawable(context, view, userName, 0);
        // A view that is not an ImageView throws ClassCastException on the cast, and the catch
        // shows the drawable as the background instead.
        try {
            ((ImageView) view).setImageDrawable(drawable);
        } catch (Exception e) {
            view.setBackground(drawable);
        }
    }

    public static void loadNamePhoto(Context context, View view,
                                     String userName, int img_type) {
        Drawable drawable = getNameDrawable(context, view, userName, img_type);
        try {
            ((ImageView) view).setImageDrawable(drawable);
        } catch (Exception e) {
            view.setBackground(drawable);
        }
    }

    public static void loadUserPhoto(Context context, View cureView,
                                     String uName, String pic) {
        ImageLoadUtil loaderUtil = ImageLoadUtil.getSingleTon();
        Drawable drawable = getNameDrawable(context, cureView, uName, 0);
        // A null, empty or whitespace-only pic skips network loading.
        if (pic != null && pic.trim().length() > 0) {
            // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, and results are
            // cached both in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(drawable).cacheInMemory(true)
                    .showImageOnFail(drawable).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer()).build();
            loaderUtil.disPlay(pic, new BaseViewAware(cureView), options);
        } else {
            try {
                ((ImageView) cureView).setImageDrawable(drawable);
            } catch (Exception e) {
                cureView.setBackground(drawable);
            }
        }
    }

    public static void loadUserPhoto(Context context, View cureView,
                                     String uName, String pic, int img_type) {
        ImageLoadUtil loaderUtil = ImageLoadUtil.getSingleTon();
        Drawable drawable = getNameDrawable(context, cureView, uName, img_type);
        if (pic != null && pic.trim().length() > 0) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(drawable).cacheInMemory(true)
                    .showImageOnFail(drawable).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer()).build();
            // Unlike the overload above, img_type is also passed to disPlay.
            loaderUtil.disPlay(pic, new BaseViewAware(cureView), options,
                    img_type);
        } else {
            try {
                ((ImageView) cureView).setImageDrawable(drawable);
            } catch (Exception e) {
                cureView.setBackground(drawable);
            }
        }

    }

    private static Drawable getNameDrawable(Context context, View cureView,
                                            String uName, int img_type) {
        Drawable drawable = null;
        try {
            // A null or empty name is passed to NameDrawable unchanged.
            if (StringUtils.isNullOrEmpty(uName)) {
                drawable = new NameDrawable(context, cureView, uName, img_type);

            } else {
                // For example, "Zhang San" becomes "ZhangSan" and then "an"; a name of two
                // characters or fewer is kept whole.
                String temp = uName.replaceAll(" ", "");
                temp = temp.length() > 2 ? (temp.substring(temp.length() - 2))
                        : temp;
                drawable = new NameDrawable(context, cureView, temp, img_type);
            }
        } catch (Exception e) {
            // If NameDrawable throws, the stack trace is printed and null is returned, so callers
            // may set a null drawable.
            e.printStackTrace();
        }
        return drawable;
    }


}
