package cn.com.pellaro.callrecord.avc.constant;

//通话记录常量
public class Constant {
	//页码
	public static final int PAGE = 0;
	//每页条数
	public static final int PAGENUM = 100;
}
