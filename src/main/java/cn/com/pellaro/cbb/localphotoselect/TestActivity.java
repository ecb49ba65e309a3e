/*
 * Demo screen with two buttons: one starts SelectPhotoActivity and one starts ViewPhotoActivity,
 * each for a result with its own request code. Only the select result is handled: onActivityResult
 * reads the PhotoSerializable stored under "list" and shows a long toast with how many photos were
 * chosen. The view launch passes no extras, so the viewer shows its missing-parameter message and
 * adds no fragment.
 */
package cn.com.pellaro.cbb.localphotoselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能 :  手机自带图片文件夹测试        <br>
 */

public class TestActivity extends Activity implements View.OnClickListener{
    private Button select,view;
    /**
     * The two request codes tell the launches apart in onActivityResult, which acts only on 1000.
     */
    private final int select_requestCode=1000;
    private final int view_requestCode=1001;
    Map<String ,Integer > map=new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_localphoto_ac_test);
        initView();
    }

    /**
     * 
     * 功能 :      初始化布局      <br>
     */
    private void initView(){
        select=(Button) findViewById(R.id.select);
        view=(Button) findViewById(R.id.view);
        select.setOnClickListener(this);
        view.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.select){
            Intent intent = new Intent();
            intent.setClass(this, SelectPhotoActivity.class);
            TestActivity.this.startActivityForResult(intent, select_requestCode);
        }else if(v.getId()==R.id.view){
            Intent intent = new Intent();
            intent.setClass(this, ViewPhotoActivity.class);
            TestActivity.this.startActivityForResult(intent, view_requestCode);
        }
        
    }
    /*
     * 功能描述:显示选中的图片数量
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the request code is compared here. A null data intent skips everything, so no toast
        // appears.
        if (select_requestCode == requestCode) {
            if (data != null) {
                PhotoSerializable content =null;
                try {
                    // A wrong type under "list" is caught and logged, leaving content null so the
                    // toast is skipped.
                    content = (PhotoSerializable) data.getSerializableExtra("list");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if(content!=null &&content.getList()!=null){
                    List<PhotoInfo> list=content.getList();
                    if(list!=null){
                        Toast.makeText(this, "选中了:"+list.size()+"个", Toast.LENGTH_LONG).show();
                    }
                   
                }

            }
        }
    }
}
