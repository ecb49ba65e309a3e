/*
 * Composes a post of text or photos with an optional place. newtype selects the mode: 1 shows the
 * photo grid and needs at least one photo, while other values need text and open the keyboard
 * after 500 ms. Photos come from the launching intent, the camera (request 10002) or the album
 * picker (10001). The place comes from SelectLocationActivity (10004). Sending hands text, photos
 * and place to the view model; on success it posts RefreshFriendsListEvent and finishes.
 */
package cn.com.pellaro.workmatezone.avc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.localphotoselect.SelectPhotoActivity;
import cn.com.pellaro.cbb.localphotoselect.ViewPhotoActivity;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogSelectView;
import cn.com.pellaro.cbb.widget.view.NoScrollGridView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.KeyBordUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.workmatezone.R;
import cn.com.pellaro.workmatezone.avc.adapter.AddPicAdapter;
import cn.com.pellaro.workmatezone.avc.vmodel.WorkMateNewVModel;
import cn.com.pellaro.workmatezone.event.RefreshFriendsListEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkMateNewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout btn_back;
    private TextView btn_send;
    private EditText et_input;
    private NoScrollGridView gv_add_pic;//照片gv
    private LinearLayout ll_location;
    private TextView tv_location;

    private List<PhotoInfo> photoInfos;//照片列表
    private AddPicAdapter addPicAdapter;

    private WorkMateNewVModel workMateNewVModel;

    /**
     * Read in parseBundle and used by initData and onClick, so parseBundle must run before
     * initData.
     */
    private int newtype=0;
    /**
     * Set just before the camera starts and read back in doPhotoHraph when request 10002 returns.
     */
    private String photoPath; //拍照后返回的路径
    private DialogSelectView dialogSelectView;

    /**
     * Sent unchanged if no place is picked; longitude and latitude then stay at 0.0.
     */
    private String location = "";
    private double longitude;
    private double latitude;
    private ImageView iv_address;

    /**
     * Failure only shows the message and keeps the editor open so the user can retry.
     */
    private  WorkMateNewVModel.SendCallBack sendCallBack=new WorkMateNewVModel.SendCallBack() {
        @Override
        public void sendSuccess() {
            ToastUtil.showToast("发布成功");
            EventBus.getDefault().post(new RefreshFriendsListEvent());
            finish();
        }

        @Override
        public void sendFail(String failCause) {
            ToastUtil.showToast(failCause);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_workmate_new);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        photoInfos=new ArrayList<>();
        // getInt yields 0 when the key is absent, so text mode is the default.
        newtype=bundle.getInt("newtype");
        // Any exception while reading the "list" extra is printed and leaves photoInfos empty.
        try{
            PhotoSerializable targetPs= (PhotoSerializable) getIntent().getSerializableExtra("list");
            if(targetPs != null){
                if(targetPs.getList()!=null){
                    if(targetPs.getList().size()>0){
                        photoInfos.addAll(targetPs.getList());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void bindView(View view) {
        btn_back= (LinearLayout) findViewById(R.id.btn_back);
        btn_send= (TextView) findViewById(R.id.btn_send);
        et_input= (EditText) findViewById(R.id.et_input);
        gv_add_pic= (NoScrollGridView) findViewById(R.id.gv_add_pic);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_location.setOnClickListener(this);
        tv_location = (TextView) findViewById(R.id.tv_location);
        iv_address = (ImageView) findViewById(R.id.iv_address);
    }

    @Override
    public void initData() {
        btn_send.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // The adapter holds this same list, so later additions show after notifyDataSetChanged.
        addPicAdapter=new AddPicAdapter(this,photoInfos);
        gv_add_pic.setAdapter(addPicAdapter);

        workMateNewVModel=new WorkMateNewVModel();
        String[] selectItem=new String[]{"拍照","从相册选择图片"};
        // Item 0 opens the camera, item 1 opens the album picker.
        dialogSelectView=new DialogSelectView(this, "无标题", selectItem, true, new DialogSelectView.OnSelectListener() {
            @Override
            public void onselect(int which) {
                if(which==0){
                    toTakePhoto();
                }else  if(which==1){
                    //图片选择
                    if(!TDevice.isSdcardReady()){
                        // Without a ready SD card the album picker is not opened and nothing is
                        // shown.
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Keeps the total at nine, e.g. with 3 photos already chosen the picker allows
                    // 6 more.
                    bundle.putInt("maxCount",9-photoInfos.size());
                    Intent intent=new Intent(WorkMateNewActivity.this,SelectPhotoActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,10001);
                }
            }
        });


        if(newtype==1){
            gv_add_pic.setVisibility(View.VISIBLE);
            et_input.setMinLines(5);
        }else{
            et_input.setMinLines(8);
            // Focus and keyboard are delayed 500 ms before being requested on the text field.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    et_input.setFocusable(true);
                    et_input.setFocusableInTouchMode(true);
                    et_input.requestFocus();
                    KeyBordUtil.showKeybord(WorkMateNewActivity.this,et_input);
                }
            }, 500);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId=v.getId();
        String input = et_input.getText().toString();
        if(viewId==R.id.btn_send){
            // Each mode checks only its own field, e.g. photo mode with empty text passes if at
            // least one photo is present.
            if(newtype==0&&StringUtils.isNullOrEmpty(input)){
                ToastUtil.showToast("输入不能为空");
            }else  if(newtype==1&&photoInfos.size()<=0){
                ToastUtil.showToast("至少选择一张图片");
            }else{
                hideKeyBord(et_input);
                // Location and coordinates are whatever the last 10004 result set, or the
                // defaults.
                workMateNewVModel.send(this,input,photoInfos,sendCallBack, location, longitude, latitude);
            }
        } else if(viewId==R.id.btn_back){
            exitEdit();
        } else if (viewId == R.id.ll_location) {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            // The result is handled by the 10004 branch of onActivityResult.
            this.startActivityForResult(intent, 10004);

        }
    }
    //退出编辑
    public void exitEdit(){
        // Only typed text triggers the confirmation; photos alone exit at once.
        if(et_input.getText().length()>0){
            DialogConfirmView dlg=new DialogConfirmView(this, "", "退出此次编辑？", true, new DialogConfirmView.OnConfirmListener() {
                @Override
                public void OnConfirm() {
                    finish();
                    hideKeyBord(et_input);
                }
            });
            dlg.show();
        }else{
            finish();
            hideKeyBord(et_input);
        }
    }

    //调用摄像头
    private void toTakePhoto(){
        // The directory must exist before the camera is asked to write into it.
        File fileDir=new File(Environment.getExternalStorageDirectory()+"/qytx/workMateZone/");
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        // File name is the current time in milliseconds plus ".img", so each shot gets a new path.
        photoPath=Environment.getExternalStorageDirectory()+"/qytx/workMateZone/"+System.currentTimeMillis()+".img";
        Intent  i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the image to this file, so doPhotoHraph checks the file rather than
        // the result intent.
        i.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(photoPath)));
        startActivityForResult(i, 10002);
    }

    /**
     * Shows the chooser built in initData, so it works only after initData has run.
     */
    public void toPhotoLibrary(){
        dialogSelectView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, including a back press in
        // SelectLocationActivity; request 10003 has no branch.
        if (resultCode == RESULT_OK) {
            if(requestCode==10001){
                doSelectPhoto(data);
            }else if(requestCode == 10002){
                doPhotoHraph();
            } else if (requestCode == 10004) {
                // The select row sends an empty string with no coordinates, which gives 0 here and
                // the no-location branch below.
                location = data.getStringExtra("location");
                longitude = data.getDoubleExtra("longitude", 0);
                latitude = data.getDoubleExtra("latitude", 0);

                if (location != null && !location.equals("")) {
                    tv_location.setText(location);
                    iv_address.setImageResource(R.drawable.location_blue);
                } else {
                    tv_location.setText("不显示位置");
                    iv_address.setImageResource(R.drawable.location);
                }
            }
        }
    }

    //图片选择返回选中图片
    public void doSelectPhoto(Intent data){
        // A null intent adds nothing; a cast failure is printed and leaves the list unchanged.
        if(data!=null){
            try{
                PhotoSerializable targetPs= (PhotoSerializable) data.getSerializableExtra("list");
                List<PhotoInfo> selectPhotoInfos= targetPs != null ? targetPs.getList() : null;
                // Appended without a limit here; the nine-photo cap relies on maxCount given to
                // the picker.
                if(selectPhotoInfos!=null){
                    photoInfos.addAll(selectPhotoInfos);
                    addPicAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //拍照返回照片
    public void doPhotoHraph(){
        try{
            File photoFile=new File(photoPath);
            // If the camera wrote no file the user sees a failure toast and no photo is added.
            if(!photoFile.exists()){
                ToastUtil.showToast("保存失败");
            }else{
                PhotoInfo photoInfo=new PhotoInfo();
                photoInfo.setPath_file("file:///" + photoFile.getAbsolutePath());
                photoInfo.setPath_absolute(photoFile.getAbsolutePath());
                photoInfos.add(photoInfo);
                addPicAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
            TLog.w("内存不足，聊天页面重启了...");
        }
    }


    /**
     * 图片预览
     * @param index
     */
    public  void showPIC(int index){
        // Wraps the live photo list and opens the viewer at index under request 10003.
        PhotoSerializable targetPs=new PhotoSerializable();
        targetPs.setList(photoInfos);
        Intent intent=new Intent(this,ViewPhotoActivity.class);
        intent.putExtra("targetList", targetPs);
        intent.putExtra("position",index);
        startActivityForResult(intent,10003);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only exitEdit decides whether the activity
        // closes.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            exitEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏软键盘
     *
     * @param view
     *
     */
    private void hideKeyBord(View view) {
        // Uses the given view's window token; flag 0 applies no extra hide conditions.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
