/*
 * Handles tap, long-press and menu-choice events from the photo viewer. A tap closes the viewer,
 * and a long press shows a two-item menu. A menu choice is matched by its text against the same
 * string resources that built the menu. The save choice copies the photo into the image save
 * folder under a timestamp name and toasts the result. The forward choice puts the photo path and
 * the IMG media type into shared fields on the ImApplication instance and opens IMMainActivity
 * with the isForTransmitSelect flag, where IMForwardVModel.chatRecordForward later reads those
 * fields.
 */
package cn.com.pellaro.cbb.im.avc.support;

import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;
import cn.com.pellaro.cbb.localphotoselect.ViewPhotoEvent;
import cn.com.pellaro.cbb.localphotoselect.ViewPhotoOperate;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* ViewPhotoEvent的实现类
*/
public class ViewPhotoEventCallBack extends ViewPhotoEvent
{
    @Override
    public void onPicClick(Context context, ViewPhotoOperate operatons,
                           PhotoInfo photoInfo)
    {
        // 关闭窗口
        operatons.doFinish();
    }

    @Override
    public void onPicLongClick(Context context, ViewPhotoOperate operatons,
                               PhotoInfo photoInfo)
    {
        // The items are forward first and save second; onMenuClick matches on text rather than
        // menuIndex, so reordering them here does not change which action runs.
        operatons.showMenu(context.getResources().getString(R.string.cbb_im_no_title), new String[]{context.getResources().getString(R.string.im_forward),context.getResources().getString(R.string.cbb_im_save_local)}, true);
    }

    @Override
    public void onMenuClick(Context context, ViewPhotoOperate operatons,
                            int menuIndex, final String menuText,
                            final PhotoInfo photoInfo)
    {
        if(context.getResources().getString(R.string.cbb_im_save_local).equals(menuText))
        {
            String copyFile = copyFile(photoInfo.getPath_absolute());
            ToastUtil.showToast(copyFile);
        }
        else if( context.getResources().getString(R.string.im_forward).equals(menuText)){
            // These two fields must be set before the activity starts. chatRecordForward first
            // tries to parse transmitMessage as JSON and, when that fails, uses the raw path
            // stored here.
            ImApplication.getInstance().transmitMediaType = MediaType.IMG.stringValue();
            ImApplication.getInstance().transmitMessage = photoInfo.getPath_absolute();
            Intent intent1 = new Intent();
            intent1.setClass(context,IMMainActivity.class);
            intent1.putExtra("isForTransmitSelect",true);
            context.startActivity(intent1);
            // The viewer is finished only after the main activity has been started.
            operatons.doFinish();
        }
    }

    //保存文件方法
    private static String copyFile(String oldPath) {
        // This default is what gets returned if any exception is thrown during the copy.
        String toast = BaseApplication.context().getResources().getString(R.string.cbb_im_core_save_fail);
        try {
            int bytesum = 0;
            int byteread = 0;
            long time = System.currentTimeMillis();
            // The name has second precision, for example 14 digits from yyyyMMddHHmmss. Two saves
            // in the same second get the same path, and FileOutputStream truncates it, so the
            // later copy replaces the earlier one. The extension is always .png whatever the
            // source format.
            SimpleDateFormat sampleDate = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(time);
            String fileName=  sampleDate.format(date);
            String newPath = LocalDirUtil.getSaveImgPath() + fileName +".png";
            File newfile = new File(newPath);
            //如果不存在  就 mkdirs()创建此文件夹
            if (!newfile.getParentFile().exists()) {
                if(!newfile.getParentFile().mkdirs()){
                    newfile.createNewFile();
                }
            }
            File oldfile = new File(oldPath);
            // A missing source returns a different message and creates no output file.
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newfile);
                // The copy reads in 1444-byte chunks. A 3000-byte file reads 1444, 1444 and 112
                // bytes, then -1 ends the loop. bytesum is only printed.
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            } else {
                toast=BaseApplication.context().getResources().getString(R.string.cbb_im_core_save_error);
                return toast;
            }
            // The success message is built from two string resources placed around the new file
            // path.
            toast= BaseApplication.context().getResources().getString(R.string.cbb_im_core_file_save_)+newPath+BaseApplication.context().getResources().getString(R.string.cbb_im_core_folder);
            return toast;
        } catch (Exception e) {
            System.out.println(BaseApplication.context().getResources().getString(R.string.cbb_im_core_copy_error));
            e.printStackTrace();
        }
        return toast;
    }

}
