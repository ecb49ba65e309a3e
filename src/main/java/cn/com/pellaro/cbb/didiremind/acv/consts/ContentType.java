package cn.com.pellaro.cbb.didiremind.acv.consts;

/**
 * 滴滴发送内容类型：语音、短语、文字
 */
public enum ContentType {

	voice(1),
	phrases(2),
	text(3);

	int value;
	ContentType(int value){
		this.value = value;
	}

	public int intValue(){
		return value;
	}

}
