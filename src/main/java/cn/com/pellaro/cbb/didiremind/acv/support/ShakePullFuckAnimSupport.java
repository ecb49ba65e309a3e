/*
 * Runs the voice-send screen's animations: press to record, drag down to delete, and the rocket
 * launch. It works on views found in a supplied layout. shakePullFuckAnimSupport must run before
 * any other instance method, because it fills the view fields, builds the launch animation and
 * attaches the touch listener to the record button; the one-argument constructor stores only the
 * Context. A press shows the timer views and fires RecordListener, a downward drag past a
 * threshold arms delete mode, and release fires DeleteListener or FuckListener. Callers then use
 * setPerFuck, then either startFuckAnimation, which opens ShakeDetailsActivity, or setFailure,
 * which shows a resend button. The touch handler writes touchStartY and isCanDelete, and the move
 * and release handling read them.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.activity.ShakeDetailsActivity;
import cn.com.pellaro.cbb.didiremind.acv.activity.ShakeNewActivity;
import cn.com.pellaro.cbb.didiremind.acv.util.RotateAnimation;
import cn.com.pellaro.cbb.didiremind.acv.view.RoundProgressBar;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.util.NetUtil;

import com.alibaba.fastjson.JSON;

public class ShakePullFuckAnimSupport {

    /**
     * View references filled by shakePullFuckAnimSupport; they stay null until it runs.
     */
    ImageView iv_delete,iv_rocket,iv_record,gif_rocket,iv_clock,iv_rocket_boom,iv_resend;
    TextView tv_second,tv_time_long,tv_hint;
    RelativeLayout rl_move;
    RelativeLayout.LayoutParams rl_move_Parm;
    TranslateAnimation fuckAnim;
    /**
     * Drag distance in pixels at which the finger offset is clamped; set to 40dp in setup.
     */
    int maxMove=0;

    /**
     * True while the drag is inside the delete zone; set in reSetLayoutParms, read and reset to
     * false on ACTION_UP.
     */
    boolean isCanDelete=false;

    DeleteListener deleteListener;  //删除监听
    FuckListener fuckListener;  //发射监听
    RecordListener recordListener;  //录音监听

    Context context;
    RoundProgressBar roundProgressBar;

    public ShakePullFuckAnimSupport(Context context){this.context=context;}

    public void shakePullFuckAnimSupport(Context context,View view){
        this.context=context;
        roundProgressBar= (RoundProgressBar)view.findViewById(R.id.roundProgressBar);
        rl_move= (RelativeLayout) view.findViewById(R.id.rl_move);
        iv_delete= (ImageView) view.findViewById(R.id.iv_delete);
        iv_record= (ImageView) view.findViewById(R.id.iv_record);
        rl_move_Parm= (RelativeLayout.LayoutParams) rl_move.getLayoutParams();
        tv_time_long= (TextView) view.findViewById(R.id.tv_time_long);
        tv_hint= (TextView) view.findViewById(R.id.tv_hint);
        iv_resend= (ImageView) view.findViewById(R.id.iv_resend);
        gif_rocket= (ImageView) view.findViewById(R.id.gif_rocket);
        iv_rocket_boom= (ImageView) view.findViewById(R.id.iv_rocket_boom);
        tv_second= (TextView) view.findViewById(R.id.tv_second);
        iv_clock= (ImageView) view.findViewById(R.id.iv_clock);
        iv_rocket= (ImageView) view.findViewById(R.id.iv_rocket);

        //1500是第一次创建的时候的发射时间
        fuckAnim=new TranslateAnimation(0,0,0,-3000);
        // The animation moves the rocket up by 3000 pixels from its laid-out position;
        // startFuckAnimation replaces this duration based on the network type before each launch.
        fuckAnim.setDuration(1500);
        fuckAnim.setInterpolator(new AccelerateInterpolator());

        // At density 3.0 this gives 40*3+0.5 = 120.5, truncated to 120 px.
        maxMove=Dp2Px(context, 40);
        iv_record.setOnTouchListener(new TouchListener(context));

    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public static int Dp2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 5dp at
        // density 2.75 is 13.75+0.5 = 14.25, giving 14.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 在这里,返回的rawY是相当于整个屏幕上的坐标*/
    int touchStartY;
    /**
     * Despite the name, no layout params change here; only the delete state toggles. moveY is
     * positive when the finger moves down from touchStartY, and it is clamped to 0..maxMove.
     */
    public void reSetLayoutParms(Context context,MotionEvent event){
        int moveY = (int)(event.getRawY()-touchStartY);  //得到手移动的高度
        /** 移动的最大距离不应该大于最大值*/
        if(moveY>maxMove){      //如果大于最大的移动距离,则按最大的移动距离来计算(移动的距离需要最大的不能超出最顶层)
            moveY=maxMove;
        }
        if(moveY<0){     //如果手移动的距离是负数,则将它变为0
            moveY=0;
        }

        /**当手的位移高度小于10的时候,不做处理*/
        if(moveY>=10){
            // Hysteresis keeps the state from flickering. At density 3, maxMove is 120, so delete
            // arms above 105 px (120-15) and disarms only below 60 px (120-60). Offsets between 60
            // and 105 keep the current state, and offsets under 10 px are ignored.
            if(moveY>maxMove-Dp2Px(context, 5) && !isCanDelete){
                isCanDelete=true;
                tv_hint.setText(context.getResources().getString(R.string.cbb_didi_let_go_delete));
                tv_hint.setTextColor(context.getResources().getColor(R.color.sdk_base_text_red));

                iv_delete.setImageResource(R.mipmap.cbb_didi_ic_shake_delect_big);
                startRotateAnim(iv_record,true);

            }else if(moveY<maxMove-Dp2Px(context, 20) && isCanDelete){
                // Leaving the zone restores the send hint and color, and rotates the record image
                // back.
                isCanDelete=false;
                iv_delete.setImageResource(R.mipmap.cbb_didi_ic_shake_delect_click);
                tv_hint.setText(context.getResources().getString(R.string.cbb_didi_send_delete));
                tv_hint.setTextColor(context.getResources().getColor(R.color.sdk_base_text_theme));
                startRotateAnim(iv_record,false);

            }
        }





    }

    /**
     * 删除和发送图片旋转动画
     * @param isToDelete   true,旋转到删除,false旋转出来
     */
    public void startRotateAnim(final ImageView view, final boolean isToDelete){
        // Sets the starting image first; the listener then swaps to the other image when the
        // reported interpolated time is between 0.4 and 0.5, so the change lands mid-rotation. The
        // pivot is the view's centre from getWidth/getHeight, which are 0 before layout.
        if(isToDelete){
            view.setImageResource(R.mipmap.cbb_didi_ic_voice_record_click);
        }else{
            view.setImageResource(R.mipmap.cbb_didi_ic_voice_record_delet);
        }
        RotateAnimation rotateAnim=new RotateAnimation(view.getWidth()/2, view.getHeight()/2, true);
        rotateAnim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
            @Override
            public void interpolatedTime(float interpolatedTime) {
                if(interpolatedTime>0.4f && interpolatedTime<0.5f){
                    if(isToDelete){
                        view.setImageResource(R.mipmap.cbb_didi_ic_voice_record_delet);
                    }else{
                        view.setImageResource(R.mipmap.cbb_didi_ic_voice_record_click);
                    }
                }
            }
        });
        // Keeps the final transform applied after the animation ends instead of snapping back.
        rotateAnim.setFillAfter(true);
        view.startAnimation(rotateAnim);
    }

    /**删除事件接口*/
    public interface DeleteListener{
        /**
         * Called on release inside the delete zone, just before the preparing rocket is hidden.
         */
        public void Ondelete();
    }

    /**发射事件接口*/
    public interface FuckListener{
        /**
         * Called on release outside the delete zone.
         */
        public void Onfuck();
    }
    /** 发送失败重发事件*/
    public interface ReSendListener{
        /**
         * Called when the resend button is tapped, after setPerFuck has started and the button has
         * been disabled.
         */
        public void Onresend();
    }
    /**录音监听事件*/
    public interface RecordListener{
        /**
         * Called on every ACTION_DOWN on the record button.
         */
        public void Onrecord();
    }
    public void setDeleteListener(DeleteListener deleteListener){
        this.deleteListener=deleteListener;
    }
    public void setFuckListener(FuckListener fuckListener){
        this.fuckListener=fuckListener;
    }
    public void setRecordListener(RecordListener recordListener){
        this.recordListener=recordListener;
    }


    //火箭从底部向上飞,结束后显示准备发射的帧动画
    public void setPerFuck(){
        // Slides iv_rocket from 1000 px below its place up into position over 300 ms.
        TranslateAnimation perFuckAnim=new TranslateAnimation(0,0,1000,0);
        perFuckAnim.setDuration(300);
        perFuckAnim.setInterpolator(new AccelerateInterpolator());
        perFuckAnim.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_rocket.setVisibility(View.GONE);
                gif_rocket.setVisibility(View.VISIBLE);
                tv_hint.setText(BaseApplication.context().getResources().getString(R.string.cbb_didi_plan_send));
                // Blocks new recording presses while the rocket is prepared and the send is in
                // flight.
                iv_record.setEnabled(false);
                prepareRocket(gif_rocket);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
        });
        iv_rocket.setVisibility(View.VISIBLE);
        iv_rocket.startAnimation(perFuckAnim);
    }
    /**设置提示文字*/
    public void setHint(String hint){
        tv_hint.setText(hint);
    }
    /**准备发射的帧动画*/
    public void prepareRocket(ImageView iv_rocket){
        // The background resource is cast to AnimationDrawable, so it must be a frame-animation
        // list.
        iv_rocket.setBackgroundResource(R.anim.cbb_didi_shake_rocket_prepare);
        AnimationDrawable anim = (AnimationDrawable) iv_rocket.getBackground();
        anim.start();
    }
    /**取消按下录音后的发射动画效果*/
    public void stopPerFuck(){
        // Hiding gif_rocket is the only step here.
        gif_rocket.setVisibility(View.GONE);
    }
    //开始发送的时候的动画,结束后跳转到详情
    public void startFuckAnimation(final Context context, final APIProtocolFrame<String> data, final CallInfo callInfo){
        // Launch sequence. The record button shrinks, and 1100 ms later the rocket flies and the
        // launch sound plays. When the flight ends, the code opens ShakeDetailsActivity and
        // finishes the current screen. The context must be a ShakeNewActivity, because the end
        // handler casts it.
        stopPerFuck();

        int fucktime=1500;
        /** 发射的时间根据网络类型来*/
        NetUtil.reSetNetState(context);
        if(NetUtil.getNetworkState(context) != NetState.NETWORKTYPE_WIFI && NetUtil.getNetworkState(context) != NetState.NETWORKTYPE_4G){
            fucktime=3000;
            fuckAnim.setDuration(fucktime);
        }else{
            fuckAnim.setDuration(fucktime);
        }
        iv_rocket.setVisibility(View.VISIBLE);

        fuckAnim.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                iv_rocket.setVisibility(View.GONE);

                //跳转到摇一摇列表详情,传入摇一摇id
                Intent intent = new Intent(context, ShakeDetailsActivity.class);
                // Integer.valueOf throws NumberFormatException if getRetValue is not a decimal
                // integer; this would happen inside onAnimationEnd, after the rocket is already
                // hidden.
                intent.putExtra("callInfoId", Integer.valueOf(data.getRetValue()));
                intent.putExtra("callInfo", JSON.toJSONString(callInfo));
                // The casts that follow throw ClassCastException if the context is not a
                // ShakeNewActivity, and by then the new activity has already been started.
                context.startActivity(intent);

                //动画
                ((ShakeNewActivity)context).overridePendingTransition(R.anim.sdk_base_null,R.anim.sdk_base_null);
                ((ShakeNewActivity)context).finishWhitOutAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        toMissRecord(iv_record);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread with
        // one. The 1100 ms delay lets the 1000 ms shrink of the record button finish first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_rocket.startAnimation(fuckAnim);
                try {
                    // Audio failures are caught and printed, so the flight and the navigation
                    // still happen.
                    playLocalAudio_usingDescriptor(R.raw.cbb_didi_voice_rocket_fuck);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1100);
    }

    //按住录音按钮逐渐消失
    public void toMissRecord(View view){
        // Shrinks from full size to zero on both axes about the view's centre.
        ScaleAnimation scaleAnimation=new ScaleAnimation(
                1, 0f, 1, 0f, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setDuration(1000);
        view.setVisibility(View.GONE);
        view.startAnimation(scaleAnimation);
    }
    //用来获取状态栏的高度
    public static int getStatusHeight(Context context){
        // Reads the internal status_bar_height dimen id by reflection, then resolves it to pixels.
        // If any step throws, the method returns -1.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Returns true for every event, so the record button receives the whole gesture from down to
     * up.
     */
    class TouchListener implements View.OnTouchListener{
        Context context;
        public TouchListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                // Aligns the flying rocket's top with the preparing rocket before recording
                // begins.
                setRocketXY(iv_rocket,gif_rocket);
                tv_time_long.setVisibility(View.VISIBLE);
                tv_second.setVisibility(View.VISIBLE);
                roundProgressBar.setVisibility(View.VISIBLE);
                iv_clock.setVisibility(View.VISIBLE); //闹钟可见
                // Baseline for the drag offset computed on each move.
                touchStartY=(int) event.getRawY();
                iv_delete.setVisibility(View.VISIBLE);
                tv_hint.setText(context.getResources().getString(R.string.cbb_didi_send_delete));
                tv_hint.setTextColor(context.getResources().getColor(R.color.sdk_base_text_theme));
                iv_record.setImageResource(R.mipmap.cbb_didi_ic_voice_record_click);
                if(recordListener!=null){
                    recordListener.Onrecord();
                }
            }
            if(event.getAction()==MotionEvent.ACTION_MOVE) {
                reSetLayoutParms(context,event);
            }
            // Release. The hint, clock and timer views are reset whichever action fires.
            if(event.getAction()==MotionEvent.ACTION_UP){
                setHint(context.getResources().getString(R.string.cbb_didi_long_press));
                roundProgressBar.setProgress(0,0);
                iv_clock.setVisibility(View.INVISIBLE); //闹钟不可见
                // The two conditions are complementary on isCanDelete, so at most one listener
                // fires per release. Neither fires if the matching listener is unset.
                if(isCanDelete && deleteListener!=null){
                    deleteListener.Ondelete();
                    stopPerFuck();
                }
                if(!isCanDelete && fuckListener!=null){
                    fuckListener.Onfuck();
                }
                iv_record.setImageResource(R.mipmap.cbb_didi_ic_voice_record);
                iv_delete.setImageResource(R.mipmap.cbb_didi_ic_shake_delect_click);
                iv_delete.setVisibility(View.GONE);
                tv_time_long.setVisibility(View.GONE);
                tv_second.setVisibility(View.GONE);
                // Cleared so the next press starts outside delete mode, even if no move event
                // arrived.
                isCanDelete=false;
                tv_hint.setTextColor(context.getResources().getColor(R.color.sdk_base_text_theme));
            }
            return true;
        }
    }


    //发送失败的时候,处理图片和位置信息
    public void setFailure(final ReSendListener reSendListener){
        // Shows the failure state 500 ms after the call, on the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FailureToDo(reSendListener);
            }
        }, 500);
    }

    /**
     * Hides the record button in favour of the resend button and shows the explosion image for
     * 1000 ms, then changes the hint. Each call installs a new click listener that closes over the
     * given reSendListener.
     */
    private void FailureToDo(final ReSendListener reSendListener) {
        iv_clock.setVisibility(View.INVISIBLE);
        stopPerFuck();
        tv_hint.setText(BaseApplication.context().getResources().getString(R.string.cbb_didi_send_fail_again_send));
        iv_record.setVisibility(View.INVISIBLE);
        iv_resend.setVisibility(View.VISIBLE);
        iv_resend.setEnabled(true);
        iv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing and the button stays enabled.
                if (reSendListener != null) {
                    setPerFuck();
                    iv_resend.setEnabled(false);
                    reSendListener.Onresend();
                }
            }
        });
        iv_rocket_boom.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_rocket_boom.setVisibility(View.GONE);
                tv_hint.setText(BaseApplication.context().getResources().getString(R.string.cbb_didi_again_send));
            }
        }, 1000);
    }




    /**
     * Converts gif_rocket's window Y to a top margin by subtracting the status bar height. For
     * example, window Y 900 with a 75 px status bar gives an 825 px margin; if the height lookup
     * fails, the -1 adds one pixel. The rocket's parent must be a RelativeLayout for the cast.
     */
    public void setRocketXY(View rocketView,View gifRocket){
        //将火箭移动到准备发射的火箭所在的高度
        int[] position = new int[2];
        gifRocket.getLocationInWindow(position);
        position[1]=position[1]-getStatusHeight(context);
        RelativeLayout.LayoutParams relay = (RelativeLayout.LayoutParams) rocketView.getLayoutParams();
        relay.setMargins(0, position[1], 0, 0);
        rocketView.setLayoutParams(relay);
    };


    //发送成功后要播放的发射的音乐

    public  void playLocalAudio_usingDescriptor(int resouceId) throws Exception {
        // The offset and length pick the resource's span within the shared file. The descriptor is
        // closed once the player has its data source.
        AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(resouceId);
        if(descriptor != null) {
            MediaPlayer player = new MediaPlayer ();
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare() blocks until the player is ready, so start() follows on the same thread.
            player.prepare();
            player.start();
        }
    }
}
