/*
 * Sizes and animates voice-message bubbles in a chat record list. At construction it fills a
 * 15-entry width table from the screen width and dimension resources. setVoiceItemLength maps a
 * message's duration to one of those widths and writes it into the bubble's layout params.
 * startAnims plays the view's frame animation and starts a background thread that polls the
 * record's voice state every half second, then posts stopAnims back to the view, which restores
 * the still image; both read resource ids from the view's tags, so those tags must be set first.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.support.MsgInfoHelp;

/**
 * ChatRecordItem_Voice 语音
 */

public abstract class ChatRecordItem_Voice extends ChatRecordItem{


    public ChatRecordItem_Voice(Chat pchat, ChatRecord pchatRecord, int pposition, Context pcontext, ChatDialogueEventInterface plistener) {
        super(pchat, pchatRecord, pposition, pcontext, plistener);
        // Each instance builds its own width table after the superclass constructor has run.
        initVoiceShowLengthByDurationArray(pcontext);
    }

    /**
     * 语音时长后面加"
     */
    protected String getVoicesDration(int voices) {
        return voices + "\"";

    }

    /**
     * 语音显示宽度，第一个为最小宽度，其余按步长递增
     */
    private int[] voiceShowLengthByDurationArray = new int[15];

    //初始化语音显示宽度
    protected void initVoiceShowLengthByDurationArray(Context context) {
        try {
            // When dm is null the table keeps its default zeros, and setVoiceItemLength then
            // leaves views untouched.
            if (dm != null) {
                float headIconWidth = context.getResources().getDimension(R.dimen.headIcocWidth);
                float leftPaddingWidth = context.getResources().getDimension(R.dimen.itemLeftPadding);
                float rightPaddingWidth = context.getResources().getDimension(R.dimen.itemRightPadding);

                float selfLeft = dm.widthPixels * 0.0625f;// 自己拉过去时候，距离左边大小

                float remainder = dm.widthPixels - 2 * headIconWidth - leftPaddingWidth - rightPaddingWidth - selfLeft;// 剩余大小

                float minWidth = dm.widthPixels * 0.2f - 0;
                // The step spreads the gap between minWidth and remainder over the 14 intervals
                // between the 15 entries.
                float step = (remainder - minWidth) / (voiceShowLengthByDurationArray.length - 1);

                int length = voiceShowLengthByDurationArray.length;
                // The first ten entries grow by half a step each and the last five by 1.25 steps
                // from entry 10, so with minWidth 216 and step S, entry 10 is 216+4.5S and entry
                // 15 is 216+10.75S, short of the full 216+14S.
                for (int i = 1; i <= length; i++) {
                    if (i <= 10) {
                        voiceShowLengthByDurationArray[i - 1] = (int) (minWidth + (i - 1) * step * 0.5);
                    } else {
                        voiceShowLengthByDurationArray[i - 1] = (int) (voiceShowLengthByDurationArray[10 - 1] + (i - 10) * step * 1.25);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setVoiceItemLength(MsgInfo msg, View chat_text) {
        int l = getVoxShowLengthByDration(MsgInfoHelp.getDuration(msg));
        // A zero width means the table was never filled, so the layout is left as it is.
        if (l == 0) {
            return;
        }
        // The existing params object is changed in place.
        ViewGroup.LayoutParams params = chat_text.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = l;
    }

    /**
     * Durations 1 to 10 get their own entry; each later ten-second band up to 60 shares one entry
     * (25 gives index 11); zero, negative or over-60 values fall back to the minimum width.
     */
    protected int getVoxShowLengthByDration(int v) {
        int vox;
        if (v >= 1 && v <= 10) {
            vox = voiceShowLengthByDurationArray[v - 1];
        } else if (v > 10 && v <= 20) {
            vox = voiceShowLengthByDurationArray[10];
        } else if (v > 20 && v <= 30) {
            vox = voiceShowLengthByDurationArray[11];
        } else if (v > 30 && v <= 40) {
            vox = voiceShowLengthByDurationArray[12];
        } else if (v > 40 && v <= 50) {
            vox = voiceShowLengthByDurationArray[13];
        } else if (v > 50 && v <= 60) {
            vox = voiceShowLengthByDurationArray[14];
        } else {
            vox = voiceShowLengthByDurationArray[0];
        }
        return vox;
    }

    /**
     * 开始动画设置
     */
    protected void startAnims(final ImageView voicelevel, final MsgInfo msgInfo, final ChatRecord chatRecord) {
        try {
            // The default_anim tag must hold a resource id whose drawable is an AnimationDrawable,
            // or the cast fails and is only logged.
            voicelevel
                    .setImageResource((Integer) voicelevel.getTag(R.string.default_anim));

            final AnimationDrawable anims = (AnimationDrawable) voicelevel
                    .getDrawable();

            anims.start();

            Thread t = new Thread() {
                public void run() {
                    try {
                        int waitTimes = 0;
                        int dration = MsgInfoHelp.getDuration(msgInfo);
                        // Waiting ends when the voice state leaves 1 or after duration+1 seconds,
                        // e.g. at most 6000 ms (12 polls) for a 5-second clip.
                        while ((chatRecord.getVoicestate()) == 1) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            waitTimes += 500;
                            if (waitTimes >= (dration + 1) * 1000) {
                                break;
                            }

                        }
                        // Posting to the view runs stopAnims on the UI thread rather than this
                        // worker thread.
                        voicelevel.post(new Runnable() {
                            public void run() {
                                stopAnims(voicelevel);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止动画
     */
    protected void stopAnims(ImageView v) {
        AnimationDrawable anims = null;

        try {
            // The type check keeps a still image from failing the cast.
            if (v.getDrawable() instanceof AnimationDrawable) {
                anims = (AnimationDrawable) v.getDrawable();
            }

            if (anims != null && anims.isRunning()) {
                anims.stop();
            }

            v.setImageResource((Integer) v.getTag(R.string.default_img));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
