package cn.com.pellaro.callrecord.avc.callback;

import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;

import java.util.List;

//通话记录回调
public interface CallrecordCallback {
	//读取通话记录成功
	void readCacheSuccess(List<ContentInfo> callCacheList);
}
