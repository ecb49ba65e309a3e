/*
 * Sample launcher code for the photo screens. One method opens ViewPhotoActivity with an empty
 * list wrapped in a PhotoSerializable and a start index of 0. Another starts SelectPhotoActivity
 * for a result, and onActivityResult unpacks the PhotoSerializable returned under the "list" key
 * when the result is OK and the request code matches.
 */
package cn.com.pellaro.cbb.localphotoselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;

import java.util.ArrayList;
import java.util.List;

public class Test extends Activity{
    int SELECT_PHOTO_REQUESTCODE=1000;
    /**
     * 
     * 功能 : 跳转到图片浏览界面      <br>
     */
    public void testViewPhotoActivity(Context context){
        List<PhotoInfo> targetList=new ArrayList<PhotoInfo>();
        Intent intenta=new Intent(context,ViewPhotoActivity.class);
        PhotoSerializable psi=new PhotoSerializable();
        psi.setList(targetList);
        // The viewer reads this key and falls back to an empty list and index 0 when the wrapper
        // or its list is missing.
        intenta.putExtra("targetList", psi);
        intenta.putExtra("position", 0);
        context.startActivity(intenta);
    }
    
    /**
     * 
     * 功能 : 跳转到选择图片界面              <br>
     */
    public void testSelectPhotoActivity(Context context){
        Intent intenta=new Intent(context,SelectPhotoActivity.class);
        // This runs on this activity rather than on the passed context, so the result comes back
        // to onActivityResult below with request code 1000.
        startActivityForResult(intenta, SELECT_PHOTO_REQUESTCODE);
    }
    
    /*
     * 功能描述:接收选中的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Activity.RESULT_OK == resultCode && requestCode ==SELECT_PHOTO_REQUESTCODE) {
            if (data != null) {
                PhotoSerializable content =null;
                try {
                    // A failed cast is caught and logged, leaving content null so the list is
                    // never read.
                    content = (PhotoSerializable) data.getSerializableExtra("list");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    if(content!=null &&content.getList()!=null){
                        List<PhotoInfo> list=content.getList();
                    }
                  
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        }
    }
}
