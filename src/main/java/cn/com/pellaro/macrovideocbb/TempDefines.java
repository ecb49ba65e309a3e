package cn.com.pellaro.macrovideocbb;

import android.app.Application;

import com.ralnoto.sdk.custom.RecordFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName TempDefines
 * @Description 用来临时保存录像回放文件信息列表
 */
public class TempDefines extends Application{
	/**保存当前要播放的本地录像文件列表*/
	public static  List<RecordFileInfo> listMapPlayerBackFile = new ArrayList<RecordFileInfo>();
}
