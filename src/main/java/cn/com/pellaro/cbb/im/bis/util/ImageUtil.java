package cn.com.pellaro.cbb.im.bis.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存工具
 */
public class ImageUtil {
    /** 把图片以JPEG保存到path(覆盖原文件) */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
