package cn.com.pellaro.photogetcbb.avc.support;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.pellaro.photogetcbb.widget.DialogSelectPhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 取图：弹出“拍照/从相册选择”，启动相机或相册，在 onActivityResult 中由 operationResult 得到图片文件
 */
public class PhotoGetHelper {
    public static final int REQUEST_CAMERA = 3021;
    public static final int REQUEST_ALBUM = 3022;
    private static final String MAKE_PHOTO = "拍照", FROM_ALBUM = "从相册选择";
    private final Activity activity;
    private final File photoFile;
    /** 相机拍摄的照片存入的媒体库条目 */
    private Uri cameraUri;

    public PhotoGetHelper(Activity activity) {
        this.activity = activity;
        this.photoFile = new File(activity.getCacheDir(), "photo_get.jpg");
    }

    public void showDialog() {
        DialogSelectPhotoView dialog = new DialogSelectPhotoView(activity, null);
        dialog.setMenuString(MAKE_PHOTO, FROM_ALBUM);
        dialog.setOnSelectMenuListener(new DialogSelectPhotoView.OnSelectMenuListener() {
            @Override
            public void onSelect(String menuString) {
                if (MAKE_PHOTO.equals(menuString)) {
                    cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    activity.startActivityForResult(camera, REQUEST_CAMERA);
                } else {
                    Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(album, REQUEST_ALBUM);
                }
            }
        });
        dialog.show();
    }

    /**
     * 处理相机、相册的返回：图片复制到 savePath（为空时用缓存文件）；不是取图的返回时为 null
     */
    public ResultInfo operationResult(int requestCode, int resultCode, Intent data, String savePath) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return null;
        }
        if (resultCode != Activity.RESULT_OK) {
            return new ResultInfo(false, null);
        }
        File target = savePath == null ? photoFile : new File(savePath);
        Uri source = requestCode == REQUEST_CAMERA ? cameraUri : data.getData();
        try (InputStream in = activity.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new ResultInfo(true, target.getAbsolutePath());
        } catch (Exception e) {
            return new ResultInfo(false, null);
        }
    }
}
