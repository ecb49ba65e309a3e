package cn.com.pellaro.callrecord.avc.callback;

//输入法回调
public interface ShowInputCallback {
	//有匹配结果
	void hasT9Result();
	// 没有匹配结果
	void noT9Result();
}
