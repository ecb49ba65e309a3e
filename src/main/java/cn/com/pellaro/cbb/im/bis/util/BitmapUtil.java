package cn.com.pellaro.cbb.im.bis.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.List;

import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.MyBitmapEntity;

/**
 * 群组头像:把多个成员头像拼成一张图并保存
 */
public class BitmapUtil {
    /** 按entity给出的位置把bitmaps画到一张图上,图的大小取最右下的位置 */
    public static Bitmap getCombineBitmaps(List<MyBitmapEntity> entitys, Bitmap[] bitmaps) {
        float w = 0, h = 0;
        for (MyBitmapEntity e : entitys) {
            w = Math.max(w, e.x + e.width + 3);
            h = Math.max(h, e.y + e.height + 3);
        }
        Bitmap out = Bitmap.createBitmap(Math.max(1, (int) w), Math.max(1, (int) h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.LTGRAY);
        for (int i = 0; i < entitys.size() && i < bitmaps.length; i++) {
            MyBitmapEntity e = entitys.get(i);
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], null, new RectF(e.x, e.y, e.x + e.width, e.y + e.height), null);
            }
        }
        return out;
    }

    /** 保存为头像目录下的name.png,返回文件路径,失败返回null */
    public static String saveBitmap(String name, Bitmap bitmap) {
        String path = LocalDirUtil.getMediaSavePath(MediaType.IMG, LocalDirUtil.FolderName.HEAD) + name + ".png";
        try {
            ImageUtil.saveBitmapToFile(bitmap, path);
            return path;
        } catch (Exception e) {
            return null;
        }
    }
}
