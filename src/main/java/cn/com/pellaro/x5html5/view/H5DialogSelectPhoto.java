/*
 * Shows a dialog at the bottom of the screen with three choices: take a photo, pick one from the
 * album, or cancel. The constructor stores the three optional listeners and then builds the view
 * in init. Each button first dismisses the dialog and then calls its listener only when one was
 * given. The context passed in has to be an Activity, because init reads the display height from
 * that Activity's window manager.
 */
package cn.com.pellaro.x5html5.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.pellaro.x5html5.R;

/**
 * @ClassName: H5DialogSelectPhoto
 * @功能描述：从底部弹出的原生dialog选择窗口
 * 此页面用于用户选择 选择拍照或选择照片
 */
public class H5DialogSelectPhoto extends Dialog{
    private Context mContext = null;
    private static int style_2 = R.style.h5_select_photo;
    public H5DialogSelectPhoto(Context context, OnCameraListenerNew onCamera, OnSelectPhotoListenerNew onPhoto, OnCancleListenerNew onCancle){
        super(context, style_2);
        mContext = context;
        // The field initializers declared below run right after super() and before these
        // assignments, so they do not reset the listeners even though they appear later in the
        // source.
        oncamera = onCamera;
        onphoto = onPhoto;
        oncancle = onCancle;
        init();
    }
    private OnCameraListenerNew oncamera = null;
    private OnSelectPhotoListenerNew onphoto = null;
    private OnCancleListenerNew oncancle = null;
    /**
     * This is never set to true here, so a tap outside the dialog never closes it. The cancel
     * listener is reached only through the cancel button.
     */
    private boolean iscancleable = false;
    /**
     * @方法名称: OnCameraListenerNew
     * @功能描述：该接口在用户选择拍照时回调
     */
    public interface OnCameraListenerNew {
        void OnCamera();
    }
    /**
     * @方法名称: OnSelectPhotoListenerNew
     * @功能描述：该接口在用户选择从相册中选择照片时回调
     */
    public interface OnSelectPhotoListenerNew {
        void OnSelectPhoto();
    }
    /**
     * @方法名称: OnCancleListenerNew
     * @功能描述：该接口在用户选择取消时回调
     */
    public interface OnCancleListenerNew{
        void OnCancle();
    }
    private void init(){
        View selectIconView = LayoutInflater.from(mContext).inflate(R.layout.h5_pop_select_photo, null);
        Button btn_photo = (Button)selectIconView.findViewById(R.id.btn_photo); // 从相册中选择.
        Button btn_camera = (Button)selectIconView.findViewById(R.id.btn_camera); // 拍照.
        Button btn_dimis = (Button)selectIconView.findViewById(R.id.btn_dimis); // 取消.
        btn_dimis.setOnClickListener(new View.OnClickListener(){@Override
        public void onClick(View v) {
            // The dialog is dismissed before the callback runs, so anything the listener opens
            // appears after this dialog is gone.
            H5DialogSelectPhoto.this.dismiss();
            if (oncancle != null){
                oncancle.OnCancle();
            }
        }
        });
        btn_camera.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                H5DialogSelectPhoto.this.dismiss();
                if(oncamera != null){
                    oncamera.OnCamera();
                }
            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                H5DialogSelectPhoto.this.dismiss();
                if (onphoto != null){
                    onphoto.OnSelectPhoto();
                }
            }
        });
        setContentView(selectIconView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(iscancleable);
        Window window = getWindow();
        window.setWindowAnimations(R.style.h5_select_photo_animation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Moves the window down by the full display height so that it sits at the bottom edge. The
        // cast throws ClassCastException if the context is not an Activity.
        wl.y = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Dims the content behind the dialog to 30 percent, and onWindowAttributesChanged then
        // applies all of these attributes to the window.
        wl.dimAmount = 0.3f;
        this.onWindowAttributesChanged(wl);
    }
}
