/*
 * Lists the recorder operations, each with a fixed numeric code and a Chinese display name chosen
 * by that code in the constructor; RecordState uses these constants to say which operations each
 * state allows.
 */
package cn.com.pellaro.cbb.sound.record.define;

public enum Method {
	doInit(0),start(1),pause(2),pauseStart(3),stop(4),delete(5),cancle(6),prePare(7);
	int value;
	String valueName;
	private Method(int value){
		this.value = value;
		if(value == 0){
			valueName = "复位";
		}else if(value == 1){
			valueName = "开始";
		}else if(value == 2){
			valueName = "暂停";
		}else if(value == 3){
			valueName = "继续";
		}else if(value == 4){
			valueName = "停止";
		}else if(value == 5){
			valueName = "删除";
		}else if(value == 6){
			valueName = "取消";
		}else if(value == 6){
			valueName = "取消";
		}else if(value == 7){
			valueName = "准备";
		}
	}
	public int value(){
		return value;
	}
	
	public String valueName(){
		return valueName;
	}
}
