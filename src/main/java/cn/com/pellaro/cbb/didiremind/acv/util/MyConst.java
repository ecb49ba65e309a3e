/*
 * Holds constant values shared across the code. BASEFOLDER names the top directory that
 * LocalDirUtil places under external storage.
 */
package cn.com.pellaro.cbb.didiremind.acv.util;

/**
 * 静态常量
 * <p>
 *
 */
public class MyConst {

	public final static String TEMP_TIME="1900-10-11 12:20:00";

	public static final int startActivityForSelectUser = 1000;
	
	// 服务器是否需要压缩的常量定义
	public static final int notCompression = 0;
	public static final int compression = 1;
	
	public static final int NOTIFY_ID = 2321;
	
	/**
	 * Changing this moves every path built through LocalDirUtil.getDefaultHeader.
	 */
	public final static String BASEFOLDER = "qytx";

	private final static String NOTIFY = "notify";
	private final static String NEWS = "news";

	public static final int IO_BUFFER_SIZE = 2048;

	

}
