/*
 * Lists message media kinds and gives each one an integer code, a directory name for local
 * storage, an optional file suffix and two display texts loaded from app resources. The
 * constructor derives all of these from the integer code. LocalDirUtil reads localDir and
 * fileSuffix to build file paths.
 */
package cn.com.pellaro.cbb.didiremind.acv.util;

import android.content.Context;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * 消息媒体类型
 * 
 */
public enum MediaType
{
    // 文本消息
    TEXT(0),
    // 图片
    IMG(1),
    // 声音
    VOICE(2),
    // 视频
    VIDEO(3),
    // 位置信息
    POSITION(4),
    // 文件
    FILE(5),
    // 链接
    URL(6);

    int intValue;
    String stringValue;
    String showValue;
    /**
     * Field initialisers run before the constructor body, so this context is ready for the
     * branches below. The application context must exist before MediaType is first used, because
     * all constants are created together.
     */
    private Context mContext = BaseApplication.context();

    /**
     * 媒体类型对应本地文件存储路径
     * 
     */
    String localDir;

    /**
     * 媒体类型对应的描述
     */
    String description;

    /**
     * 文件存储的后缀
     */
    String fileSuffix;
    
    /**
     * A code outside 0..6 would match no branch and leave every derived field null.
     */
    private MediaType(int value)
    {
        this.intValue = value;
        if (value == 0)
        {
            stringValue = "TEXT";
            localDir = "text";
            showValue = mContext.getResources().getString(R.string.cbb_didi_text);
            description = mContext.getResources().getString(R.string.cbb_didi_text_detail);
        }
        else if (value == 1)
        {
            stringValue = "IMG";
            localDir = "img";
            showValue = mContext.getResources().getString(R.string.cbb_didi_imageview);
            description = mContext.getResources().getString(R.string.cbb_didi_imageview_detail);
        }
        else if (value == 2)
        {
            stringValue = "VOICE";
            localDir = "voice";
            showValue = mContext.getResources().getString(R.string.cbb_didi_voice);
            description = mContext.getResources().getString(R.string.cbb_didi_voice_detail);
            // Only VOICE (".amr") and VIDEO (".mp4") set a suffix. The other constants keep null,
            // which LocalDirUtil turns into no suffix for received files.
            fileSuffix = ".amr";
        }
        else if (value == 3)
        {
            stringValue = "VIDEO";
            localDir = "video";
            showValue = mContext.getResources().getString(R.string.cbb_didi_video);
            description = mContext.getResources().getString(R.string.cbb_didi_video_detail);
            fileSuffix = ".mp4";
        }
        else if (value == 4)
        {
            stringValue = "POSITION";
            localDir = "position";
            showValue = mContext.getResources().getString(R.string.cbb_didi_position);
            description = mContext.getResources().getString(R.string.cbb_didi_position_detail);
        }
        else if (value == 5)
        {
            stringValue = "FILE";
            localDir = "file";
            showValue = mContext.getResources().getString(R.string.cbb_didi_file);
            description = mContext.getResources().getString(R.string.cbb_didi_file_detail);
        }
        else if (value == 6)
        {
            stringValue = "URL";
            localDir = "url";
            showValue = mContext.getResources().getString(R.string.cbb_didi_url);
            description = mContext.getResources().getString(R.string.cbb_didi_url_detail);
        }
    }

    public int intValue()
    {
        return intValue;
    }

    public String stringValue()
    {
        return stringValue;
    }

    public String showValue()
    {
        return showValue;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Checks the input against the constant names with valueOf, which is case-sensitive. "VOICE"
     * gives true; "voice", null and "" give false.
     */
    public static boolean isMediaType(String tempStr)
    {
        boolean flag = true;
        try
        {
            // Null and empty input are rejected first, because valueOf throws NullPointerException
            // for null and the IllegalArgumentException catch would not handle it.
            if (tempStr != null && !"".equals(tempStr))
            {
                MediaType.valueOf(tempStr);
            }
            else
            {
                flag = false;
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public String getLocalDir()
    {
        return localDir;
    }

    public String getFileSuffix()
    {
        return fileSuffix;
    }

}
