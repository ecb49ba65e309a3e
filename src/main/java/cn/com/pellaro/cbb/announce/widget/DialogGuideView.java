/*
 * Shows a full-screen guide dialog with one image and passes taps on its root layout to a listener
 * supplied by the caller. The constructor stores its arguments and then calls init, which inflates
 * the layout and uses the boolean flag to choose which of the two image views is visible and
 * receives the image. Touching outside the dialog cancels it. setImage can change the picture
 * later.
 */
package cn.com.pellaro.cbb.announce.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.pellaro.cbb.announce.R;

public class DialogGuideView extends Dialog {

    /**
     * Static, so every instance passes this same style to the Dialog constructor.
     */
    private static int dialogStyle = R.style.cbb_ann_dialog_fullscreen;

    private Context context;
    private RelativeLayout rl_guide;
    private ImageView imc;
    private ImageView imc_2;
    /**
     * When true, imc shows the image and imc_2 is hidden. When false, the roles are swapped.
     */
    private boolean Visi;
    private View.OnClickListener clickListener;
    private int imageId;


    public DialogGuideView(Context context,int imageId,View.OnClickListener clickListener,boolean Visi) {
        super(context, dialogStyle);
        this.context=context;
        this.imageId = imageId;
        this.Visi=Visi;
        this.clickListener=clickListener;
        // init reads imageId, Visi and clickListener, so these fields must be assigned before it
        // runs.
        init();

    }
    private void init(){
        View dialogView = LayoutInflater.from(context).inflate(R.layout.cbb_ann_dl_guide_scope, null);
        imc = (ImageView) dialogView.findViewById(R.id.iv_imc);
        rl_guide = (RelativeLayout) dialogView.findViewById(R.id.rl_guide);
        imc_2 = (ImageView) dialogView.findViewById(R.id.iv_imc_2);
        if(Visi == true){
            imc.setVisibility(View.VISIBLE);
            imc_2.setVisibility(View.GONE);
            imc.setImageResource(imageId);
        }else{
            imc.setVisibility(View.GONE);
            imc_2.setVisibility(View.VISIBLE);
            imc_2.setImageResource(imageId);
        }
        // Taps anywhere on rl_guide go to the caller's listener. Nothing in this class dismisses
        // the dialog on such a tap.
        rl_guide.setOnClickListener(clickListener);
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.sdk_base_dialogWindowAnim);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        getWindow().setAttributes(params);
    }

    /**
     * 可设置不用的引导图
     * @param resourceId 图片id
     */
    public void setImage(int resourceId){
        // Both views get the new image, so the change shows whichever view the constructor flag
        // made visible.
        imc.setImageResource(resourceId);
        imc_2.setImageResource(resourceId);
    }
}
