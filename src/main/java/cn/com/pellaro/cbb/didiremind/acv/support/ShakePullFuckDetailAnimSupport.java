/*
 * Animates a detail view between call states: each status change slides the current status icon
 * out to the left while the caption drops and fades, then brings in the new icon from the right
 * and the new caption from above. setStatus records the new state in the shared status field
 * before it calls setImageInAnim and setTextInAnim, and both animation end listeners read that
 * field to decide what to show next. For the REPLYED state the icon's out animation ends in
 * setReplyAnim instead. setReplyAnim hides the status block, brings in the reply block, and
 * reveals its voice area one animation length later.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.sdk.core.util.TLog;

/**
 * Function:摇一摇弹出页面动画
 */
public class ShakePullFuckDetailAnimSupport
{
    /**
     * Used only to reach resources and display metrics; the view references below all come from
     * root_content.
     */
    Context context;

    /**
     * Root of the layout whose children are looked up by id in initView and setReplyAnim.
     */
    View root_content;

    /**
     * Duration in milliseconds shared by every translate and alpha animation here, and also the
     * delay before the voice area appears in setReplyAnim.
     */
    int animTime = 1000;

    /**
     * Horizontal slide distance in pixels for the icon; a quarter of it is the vertical drop of
     * the caption. The 720 start value is replaced in the constructor.
     */
    int trans = 720;

    /**
     * Last state applied by setStatus; it starts empty so the first recognized status always
     * animates, and the animation listeners compare against it when they fire, not when they are
     * created.
     */
    String status = "";

    /**
     * The status strings are loaded from resources in the constructor and are static, so they stay
     * null until an instance is built and are reassigned by every new instance; callers pass one
     * of them to setStatus.
     */
    public static String CONNET;

    public static String LISTEN;

    public static String REPLY;

    public static String FINISH;

    public static String REPLYED;

    public static String UNCALL;
    public static String UNLISTEN;

    /**
     * Container shown for ordinary states; setReplyAnim hides it.
     */
    LinearLayout ll_status;

    /**
     * Container shown only by setReplyAnim; every setImageInAnim call hides it again.
     */
    LinearLayout ll_reply;

    ImageView iv_status;

    TextView tv_status;

    public ShakePullFuckDetailAnimSupport(Context context, View view)
    {
        this.context = context;
        this.root_content = view;
        initView();

        CONNET = context.getResources().getString(R.string.cbb_didi_connet);
        LISTEN = context.getResources().getString(R.string.cbb_didi_answering_);
        REPLY = context.getResources().getString(R.string.cbb_didi_replying_);
        FINISH = context.getResources().getString(R.string.cbb_didi_already_hang_up);
        REPLYED = context.getResources().getString(R.string.cbb_didi_already_reply);
        UNCALL = context.getResources().getString(R.string.cbb_didi_uncall);
        UNLISTEN = context.getResources().getString(R.string.cbb_didi_unlisten);
        // Slide distance is half the screen width plus 45 dp. Example: width 1080 px at density 3
        // gives 540 + 135 = 675 px, and the caption drop trans / 4 is then 168 px by integer
        // division.
        trans = context.getResources().getDisplayMetrics().widthPixels / 2 + Dp2Px(45);

    }

    private void initView()
    {
        ll_status = (LinearLayout) root_content.findViewById(R.id.ll_status);
        ll_reply = (LinearLayout) root_content.findViewById(R.id.ll_reply);
        iv_status = (ImageView) root_content.findViewById(R.id.iv_status);
        tv_status = (TextView) root_content.findViewById(R.id.tv_status);

    }

    /**
     * Only a recognized status that differs from the current one changes anything, so repeating
     * the same status or passing an unknown string is ignored. status is assigned before the
     * animations start because setImageInAnim, setTextInAnim and their end listeners branch on it.
     */
    public void setStatus(String statusStr)
    {
        if (UNCALL.equals(statusStr) && !status.equals(statusStr)) {
            status = UNCALL;
            this.setImageInAnim(iv_status, R.mipmap.cbb_didi_ic_shake_detail_status_uncall);
            setTextInAnim(tv_status, context.getResources().getString(R.string.cbb_didi_uncall));
        } else if (CONNET.equals(statusStr) && !status.equals(statusStr)) {
            status = CONNET;
            this.setImageInAnim(iv_status, R.mipmap.cbb_didi_ic_shake_detail_status_connet);
            setTextInAnim(tv_status, context.getResources().getString(R.string.cbb_didi_connet));
        } else if (UNLISTEN.equals(statusStr) && !status.equals(statusStr)) {
            status = UNLISTEN;
            this.setImageInAnim(iv_status, R.mipmap.cbb_didi_ic_shake_detail_status_unlisten);
            setTextInAnim(tv_status, context.getResources().getString(R.string.cbb_didi_unlisten));
        } else if (LISTEN.equals(statusStr) && !status.equals(statusStr)) {
            status = LISTEN;
            this.setImageInAnim(iv_status, R.mipmap.cbb_didi_ic_shake_detail_status_listen);
            setTextInAnim(tv_status, context.getResources().getString(R.string.cbb_didi_answering_));
        } else if (REPLY.equals(statusStr) && !status.equals(statusStr)) {
            status = REPLY;
            this.setImageInAnim(iv_status, R.mipmap.cbb_didi_ic_shake_detail_status_reply);
            setTextInAnim(tv_status, context.getResources().getString(R.string.cbb_didi_replying_));
        } else if (FINISH.equals(statusStr) && !status.equals(statusStr)) {
            status = FINISH;
            this.setImageInAnim(iv_status, R.mipmap.cbb_didi_ic_shake_detail_status_finish);
            setTextInAnim(tv_status, context.getResources().getString(R.string.cbb_didi_already_hang_up));
        } else if (REPLYED.equals(statusStr) && !status.equals(statusStr)) {
            // For REPLYED the text listener skips the caption swap and the icon listener runs
            // setReplyAnim instead of showing the new icon.
            status = REPLYED;
            this.setImageInAnim(iv_status, R.mipmap.cbb_didi_ic_shake_detail_status_finish);
            setTextInAnim(tv_status, context.getResources().getString(R.string.cbb_didi_already_hang_up));
        }
    }

    /**
     * Builds two sets: textOut moves the view down by trans / 4 while fading out, and textIn moves
     * it from trans / 4 below back into place while fading in, both accelerating over animTime.
     * The new text is applied only when textOut ends, so the old caption is what slides away.
     */
    public void setTextInAnim(final TextView view, final String textStr)
    {

        // 1.创建动画集合
        AnimationSet textOut = new AnimationSet(true);
        // 创建位移动画
        TranslateAnimation outTranslateAnimation = new TranslateAnimation(0, 0, 0, trans / 4);
        // 设置动画执行时间
        outTranslateAnimation.setDuration(animTime);
        // 设置插值器
        outTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        // 创建透明渐变动画
        AlphaAnimation outAlphaAnimation = new AlphaAnimation(1, 0);
        // 设置动画执行时间
        outAlphaAnimation.setDuration(animTime);
        // 添加子动画
        textOut.addAnimation(outTranslateAnimation);
        textOut.addAnimation(outAlphaAnimation);

        // 1.创建动画集合
        AnimationSet textIn = new AnimationSet(true);
        // 创建位移动画
        TranslateAnimation InTranslateAnimation = new TranslateAnimation(0, 0, trans / 4, 0);
        // 设置动画执行时间
        InTranslateAnimation.setDuration(animTime);
        // 设置插值器
        InTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        // 创建透明渐变动画
        AlphaAnimation InAlphaAnimation = new AlphaAnimation(0, 1);
        // 设置动画执行时间
        InAlphaAnimation.setDuration(animTime);
        // 添加子动画
        textIn.addAnimation(InTranslateAnimation);
        textIn.addAnimation(InAlphaAnimation);

        textOut.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {

            }

            public void onAnimationRepeat(Animation animation)
            {

            }

            public void onAnimationEnd(Animation animation)
            {
                // 回复状态不播放动画
                if (!status.equals(REPLYED)) {
                    view.setText(textStr);
                    view.startAnimation(textIn);

                }
            }
        });
        view.setVisibility(View.VISIBLE);
        // The UNCALL state skips the out phase: textIn starts at once and the new text is set
        // immediately.
        if (UNCALL.equals(status)) {
            view.startAnimation(textIn);
            view.setText(textStr);
        } else {
            view.startAnimation(textOut);
        }

    }

    /**
     * Uses the same two-phase pattern as setTextInAnim but moves horizontally: imageOut slides
     * left by trans and fades, and imageIn enters from trans to the right. It first shows
     * ll_status and hides ll_reply, so any new status undoes a reply layout shown by setReplyAnim.
     */
    public void setImageInAnim(final ImageView view, final int ImageId)
    {

        ll_status.setVisibility(View.VISIBLE);
        ll_reply.setVisibility(View.GONE);

        // 1.创建动画集合
        AnimationSet imageOut = new AnimationSet(true);
        // 创建位移动画
        TranslateAnimation outTranslateAnimation = new TranslateAnimation(0, -trans, 0, 0);
        // 设置动画执行时间
        outTranslateAnimation.setDuration(animTime);
        // 设置插值器
        outTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        // 创建透明渐变动画
        AlphaAnimation outAlphaAnimation = new AlphaAnimation(1, 0);
        // 设置动画执行时间
        outAlphaAnimation.setDuration(animTime);
        // 添加子动画
        imageOut.addAnimation(outTranslateAnimation);
        imageOut.addAnimation(outAlphaAnimation);

        // 1.创建动画集合
        AnimationSet imageIn = new AnimationSet(true);
        // 创建位移动画
        TranslateAnimation inTranslateAnimation = new TranslateAnimation(trans, 0, 0, 0);
        // 设置动画执行时间
        inTranslateAnimation.setDuration(animTime);
        // 设置插值器
        inTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        // 创建透明渐变动画
        AlphaAnimation InAlphaAnimation = new AlphaAnimation(0, 1);
        // 设置动画执行时间
        InAlphaAnimation.setDuration(animTime);
        // 添加子动画
        imageIn.addAnimation(inTranslateAnimation);
        imageIn.addAnimation(InAlphaAnimation);

        imageOut.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {

            }

            public void onAnimationRepeat(Animation animation)
            {

            }

            public void onAnimationEnd(Animation animation)
            {
                // 回复状态改为播放回复动画
                if (!status.equals(REPLYED)) {
                    view.setImageResource(ImageId);
                    view.startAnimation(imageIn);

                } else {
                    setReplyAnim();
                }
            }
        });
        view.setVisibility(View.VISIBLE);
        // As with the caption, UNCALL skips imageOut and shows the new icon directly through
        // imageIn, so its end listener is not reached from this state.
        if (status.equals(UNCALL)) {
            view.startAnimation(imageIn);
            view.setImageResource(ImageId);
        } else {
            view.startAnimation(imageOut);
        }

    }

    /**
     * Switches from the status block to the reply block. The voice area is hidden first, and
     * ll_user_name rises by trans / 4 while fading in. A Handler bound to the calling thread's
     * Looper (here the UI thread, via the animation end callback) then starts the voice area's own
     * rise after animTime, as the name finishes.
     */
    public void setReplyAnim()
    {
        TLog.i("LXJ", context.getResources().getString(R.string.cbb_didi_implement_animation));
        ll_status.setVisibility(View.GONE);
        ll_reply.setVisibility(View.VISIBLE);

        LinearLayout ll_voice_content = (LinearLayout) root_content.findViewById(R.id.ll_voice_content);
        ll_voice_content.setVisibility(View.GONE);

        TextView tv_userName = (TextView) root_content.findViewById(R.id.tv_userName);
        tv_userName.setText(tv_userName.getText().toString());

        // 1.创建动画集合
        AnimationSet replyTextIn = new AnimationSet(true);
        // 创建位移动画
        TranslateAnimation textInTranslateAnimation = new TranslateAnimation(0, 0, trans / 4, 0);
        // 设置动画执行时间
        textInTranslateAnimation.setDuration(animTime);
        // 设置插值器
        textInTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        // 创建透明渐变动画
        AlphaAnimation textInAlphaAnimation = new AlphaAnimation(0, 1);
        // 设置动画执行时间
        textInAlphaAnimation.setDuration(animTime);
        // 添加子动画
        replyTextIn.addAnimation(textInTranslateAnimation);
        replyTextIn.addAnimation(textInAlphaAnimation);

        // 1.创建动画集合
        AnimationSet replyVoiceIn = new AnimationSet(true);
        // 创建位移动画
        TranslateAnimation voiceInTranslateAnimation = new TranslateAnimation(0, 0, trans / 4, 0);
        // 设置动画执行时间
        voiceInTranslateAnimation.setDuration(animTime);
        // 设置插值器
        voiceInTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        // 创建透明渐变动画
        AlphaAnimation voiceInAlphaAnimation = new AlphaAnimation(0, 1);
        // 设置动画执行时间
        voiceInAlphaAnimation.setDuration(animTime);
        // 添加子动画
        replyVoiceIn.addAnimation(voiceInTranslateAnimation);
        replyVoiceIn.addAnimation(voiceInAlphaAnimation);
        final LinearLayout ll_user_name = (LinearLayout) root_content.findViewById(R.id.ll_user_name);
        ll_user_name.startAnimation(replyTextIn);

        // 文字动画结束后再显示语音区域
        new android.os.Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Visibility is restored just before replyVoiceIn so the view is drawn while it
                // animates.
                ll_voice_content.setVisibility(View.VISIBLE);
                ll_voice_content.startAnimation(replyVoiceIn);

            }
        }, animTime);
    }

    /***
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
     */
    public int Dp2Px(float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; for example 45 dp at density
        // 2.75 gives 123.75 + 0.5 = 124.25, returned as 124.
        return (int) (dpValue * scale + 0.5f);
    }

}
