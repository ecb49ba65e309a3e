package cn.com.pellaro.cbb.im.bis.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import cn.com.pellaro.cbb.download.util.OpenFiles;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;

/**
 * 文件工具:删除、由Uri取路径、图片尺寸与压缩、用其它应用打开
 */
public class FileUtil {
    /** 发送前压缩图片的最长边 */
    private static final int ZOOM_MAX_SIDE = 1280;

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** file:// 直接取路径,content:// 查询媒体库的_data列 */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** 图片的宽和高,不是图片时返回null */
    public static String[] getPicWeidthAndHeight(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        return new String[]{String.valueOf(opts.outWidth), String.valueOf(opts.outHeight)};
    }

    /** 最长边超过ZOOM_MAX_SIDE的图片缩小后存到发送目录,返回要发送的文件;不需要或不能缩小时返回原文件 */
    public static File getZoomSendFile(Context context, File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int side = Math.max(opts.outWidth, opts.outHeight);
        if (side <= ZOOM_MAX_SIDE) {
            return file;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = (int) Math.ceil(side / (double) ZOOM_MAX_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null) {
            return file;
        }
        File out = new File(LocalDirUtil.getMediaSavePath(MediaType.IMG, LocalDirUtil.FolderName.SEND)
                + System.currentTimeMillis() + ".jpg");
        try {
            ImageUtil.saveBitmapToFile(bitmap, out.getAbsolutePath());
            return out;
        } catch (Exception e) {
            return file;
        }
    }

    /** 用其它应用打开文件(与下载模块相同) */
    public static void openFile(Context context, String path) {
        OpenFiles.openFile(context, new File(path));
    }
}
