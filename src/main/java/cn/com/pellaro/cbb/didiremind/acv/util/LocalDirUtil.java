/*
 * Builds file-system paths under external storage for sent, received and log files. Most paths
 * start from getDefaultHeader, which gives "<external storage>/qytx/im/", and then add a
 * FolderName and the MediaType's local directory. The save-path methods create the directories
 * they return, and the object-path methods add a file name to them.
 */
package cn.com.pellaro.cbb.didiremind.acv.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件存储路径辅助类
 * 
 */
public class LocalDirUtil
{

    /**
     * The constant names, in upper case, are used as directory names, so renaming a constant moves
     * its folder.
     */
    public static enum FolderName
    {
        // 发送到服务端的文件
        SEND,
        // 接收到的文件
        RECEIVE,
        // 头像缓存
        HEAD,
        // 日志
        LOGS
    };

    private static final String IM_FOLDERNAME = "im";

    /**
     * 得到对应媒体类型下的文件保存路径
     * 
     * @param mediaType
     * @return
     */
    public static String getMediaSavePath(MediaType mediaType, FolderName type)
    {
        // Example: RECEIVE with VOICE gives "<external storage>/qytx/im/RECEIVE/voice/". A null
        // argument just skips its segment.
        StringBuffer sb = getDefaultHeader();
        if (type != null)
        {
            sb.append(type.name());
            sb.append("/");
        }
        if (mediaType != null)
        {
            sb.append(mediaType.getLocalDir());
            sb.append("/");
        }
        File file = new File(sb.toString());

        if (!file.exists())
        {
            file.mkdirs();
        }
        return sb.toString();
    }

    /**
     * 得到对应媒体类型下的文件保存路径
     * 
     * @param mediaType
     * @return
     */
    public static String getMediaTempSavePath(MediaType mediaType, FolderName type)
    {
        StringBuffer sb = getDefaultHeader();
        if (type != null)
        {
            sb.append(type.name());
            sb.append("/");
        }
        if (mediaType != null)
        {
            sb.append(mediaType.getLocalDir());
            sb.append("/");
        }
        sb.append("temp/");
        File file = new File(sb.toString());

        if (!file.exists())
        {
            file.mkdirs();
        }
        return sb.toString();
    }

    /**
     * 得到对应媒体类型下的文件保存路径
     * 
     * @param mediaType
     * @return
     */
    public static String getReceiveObjectPath(MediaType mediaType, String mediaId)
    {
        String path = getMediaSavePath(mediaType, FolderName.RECEIVE);
        // mediaType must not be null here. Types with no suffix (TEXT, IMG, POSITION, FILE, URL)
        // get the bare mediaId, while VOICE gives, for example, ".../RECEIVE/voice/abc.amr".
        return path + mediaId + (mediaType.getFileSuffix() == null ? "" : mediaType.getFileSuffix());
    }

    /**
     * 获取发送的文件路径
     * 
     * @param mediaType
     * @return
     */
    public static String getSendObjectPath(MediaType mediaType)
    {
        // The directory is always SEND/voice, whatever type is passed. Only the suffix comes from
        // the argument, and the file name is the current time in milliseconds.
        String path = getMediaSavePath(MediaType.VOICE, FolderName.SEND);
        return path + System.currentTimeMillis() + mediaType.getFileSuffix();
    }

    /**
     * 得到日志文件的路径（均值天来创建）
     * 
     * @return
     */
    public static String getLogsFilePath()
    {
        // Builds ".../qytx/im/LOGS/logs_yyyy-MM-dd.txt", one file per calendar day by the device
        // clock. Unlike the save-path methods, it creates no directory.
        StringBuffer sb = getDefaultHeader();
        sb.append(FolderName.LOGS.toString());
        sb.append("/");
        sb.append("logs_");
        sb.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        sb.append(".txt");
        return sb.toString();
    }

    /**
     * 得到图片保存路径
     * 
     * @return
     */
    public static String getSaveImgPath()
    {
        // 获取sdcard路径:
		String path = Environment.getExternalStorageDirectory().getPath();
		// This path sits directly under external storage, outside the qytx/im base, and no
		// directory is created for it.
		String IMGPath = path + "/ydtxzl/img/";
		return IMGPath;
    }

    /**
     * 得到 sd根目录下全民公开路径路径
     * 
     * @return
     */
    private synchronized static StringBuffer getDefaultHeader()
    {
        StringBuffer sb = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append("/");
        sb.append(MyConst.BASEFOLDER);
        sb.append("/");
        sb.append(IM_FOLDERNAME);
        sb.append("/");
        return sb;
    }
}
