/*
 * Works out display widths for voice-message bubbles from the screen width, then sizes a view by
 * recording duration. The constructor reads the screen metrics and fills a 15-entry width table.
 * setVoiceItemLength maps a duration to one table entry and writes that width, plus a 40 dp
 * height, into the view's layout parameters.
 */
package cn.com.pellaro.cbb.didiremind.acv.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pellaro.cbb.didiremind.R;

public class VoiceShowLengthUtil
{
    /**
     * Entries 0-9 serve durations of 1 to 10 seconds. Entries 10-14 serve the ranges 11-20 through
     * 51-60 seconds.
     */
    private int[] voiceShowLengthByDurationArray = new int[15];

    // 屏幕的宽高对象
    protected DisplayMetrics dm = null;

    public VoiceShowLengthUtil(Activity ac)
    {
        try
        {
            dm = new DisplayMetrics();
            ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        initVoiceShowLengthByDurationArray(ac);
    }

    protected void initVoiceShowLengthByDurationArray(Context context)
    {
        try
        {
            if (dm != null)
            {
                float headIconWidth = context.getResources().getDimension(R.dimen.cbb_didi_headIcocWidth);
                float leftPaddingWidth = context.getResources().getDimension(R.dimen.cbb_didi_itemLeftPadding);
                float rightPaddingWidth = context.getResources().getDimension(R.dimen.cbb_didi_itemRightPadding);
                float selfLeft = dm.widthPixels * 0.0625F;
                // Example: with widthPixels 1080, a head icon of 100 px and paddings of 20 px
                // each, selfLeft is 67.5, remainder 772.5, minWidth 216 and step 39.75. Entry 0 is
                // then 216, entry 9 is 251, entry 10 is 330 and entry 14 is 648.
                float remainder = dm.widthPixels - headIconWidth * 2 - leftPaddingWidth - rightPaddingWidth - selfLeft;
                float minWidth = dm.widthPixels * 0.2F;
                float step = (remainder - minWidth) / (voiceShowLengthByDurationArray.length - 1);
                int length = voiceShowLengthByDurationArray.length;
                // The first ten entries grow slowly, by a tenth of a step per second. The last
                // five add two steps each, starting from entry 9.
                for (int i = 1; i <= length; i++)
                {
                    if (i <= 10)
                    {
                        voiceShowLengthByDurationArray[i - 1] = (int) (minWidth + (i - 1) * step * 0.1);
                    }
                    else
                    {
                        voiceShowLengthByDurationArray[i - 1] = (int) (voiceShowLengthByDurationArray[9] + (i - 10) * step * 2F);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setVoiceItemLength(int dration, View view)
    {
        int width = getVoxShowLengthByDration(dration);
        // A width of zero leaves the layout parameters untouched. This is what the whole table
        // holds if the screen metrics could not be read.
        if (width != 0)
        {
            // 获取item布局控件的布局参数对象
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // 将当前item View的高度指定
            layoutParams.height = Dp2Px(40);
            // 将当前item View的宽度指定
            layoutParams.width = width;
        }
    }

    protected int getVoxShowLengthByDration(int dration)
    {
        int width;
        if (dration >= 1 && dration <= 10)
        {
            width = voiceShowLengthByDurationArray[dration - 1];
        }
        else if (dration > 10 && dration <= 20)
        {
            width = voiceShowLengthByDurationArray[10];
        }
        else if (dration > 20 && dration <= 30)
        {
            width = voiceShowLengthByDurationArray[11];
        }
        else if (dration > 30 && dration <= 40)
        {
            width = voiceShowLengthByDurationArray[12];
        }
        else if (dration > 40 && dration <= 50)
        {
            width = voiceShowLengthByDurationArray[13];
        }
        else if (dration > 50 && dration <= 60)
        {
            width = voiceShowLengthByDurationArray[14];
        }
        else
        {
            // Durations of zero, below zero or above 60 fall back to the shortest width. For
            // comparison, 25 seconds uses entry 11.
            width = voiceShowLengthByDurationArray[0];
        }
        return width;
    }

    public int Dp2Px(float dp)
    {
        // Uses scaledDensity, which includes the user's font scale, so with scaledDensity 3 a 40
        // dp height becomes 120 px.
        final float scale = dm.scaledDensity;
        return (int) (dp * scale + 0.5f);
    }

}
