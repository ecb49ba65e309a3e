/*
 * Static helpers that open ViewSinglePhotoActivity to show one image from a Drawable, a Bitmap, a
 * drawable resource id or a path string. Drawable and resource inputs become a Bitmap, which is
 * compressed to PNG bytes and sent under the "bitmap" extra with a quick enter animation. A string
 * is sent as is under "uri". A null activity or image, or a resource id of zero or less, only
 * shows a toast.
 */
package cn.com.pellaro.cbb.localphotoselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.com.pellaro.sdk.core.util.ToastUtil;

import java.io.ByteArrayOutputStream;

/**
 * 自由预览图片工具类
 */
public class SinglePhotoViewUtil {


    /**
     * 预览Drawable图片
     *
     * @param activity activity
     * @param drawable drawable
     */
    public static void showSinglePhoto(Activity activity, Drawable drawable)
    {
        if (checkActivity(activity) && checkData(drawable))
        {
            // Only a BitmapDrawable works here; any other Drawable type fails this cast with a
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            showSinglePhoto(activity, bitmap);
        }
    }

    public static void showSinglePhoto(Activity activity, Bitmap bitmap)
    {
        if (checkActivity(activity) && checkData(bitmap))
        {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. The whole image travels
            // inside the intent as bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapByte = baos.toByteArray();
            Intent intent = new Intent();
            intent.setClass(activity, ViewSinglePhotoActivity.class);
            intent.putExtra("bitmap", bitmapByte);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.sdk_base_dlg_enter_quick, R.anim.sdk_base_null);
        }
    }

    public static void showSinglePhoto(Activity activity, int resourceId)
    {
        if (checkActivity(activity))
        {
            // Zero or negative ids are rejected before any resource lookup.
            if (resourceId <= 0)
            {
                ToastUtil.showToast("图片id不存在！");
            }
            else
            {
                // Like the Drawable overload, this needs the resource to load as a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable)(BitmapDrawable)activity.getResources().getDrawable(resourceId)).getBitmap();
                showSinglePhoto(activity, bitmap);
            }
        }
    }

    public static void showSinglePhoto(Activity activity, String uri)
    {
        if (checkActivity(activity))
        {
            if (uri == null)
            {
                ToastUtil.showToast("图片路径不能为空！");
            }
            else
            {
                Intent intent = new Intent();
                intent.setClass(activity, ViewSinglePhotoActivity.class);
                // This path sets no transition override, unlike the Bitmap overload.
                intent.putExtra("uri", uri);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns false, with a toast, only for a null activity.
     */
    private static boolean checkActivity(Activity activity)
    {
        boolean flag = true;
        if (activity == null)
        {
            ToastUtil.showToast("activity 必须是活动的activity！");
            flag = false;
        }
        return flag;
    }

    /**
     * Returns false, with a toast, only for null data; the toast names a drawable even when a
     * Bitmap is checked.
     */
    private static boolean checkData(Object data)
    {
        boolean flag = true;
        if (data == null)
        {
            ToastUtil.showToast("drawable 不能为null！");
            flag = false;
        }
        return flag;
    }
}
