/*
 * Recording and playback events, each with an int code from -1 for a failed play to 6 for a
 * recording timeout.
 */
package cn.com.pellaro.cbb.didiremind.acv.listener;

public enum RecordEvent {
	
	failPlay(-1),
	recordStart(0), 
	recordStop(1),
	startPlay(2),
	overPlay(3),
	delete(4),
	recordFail(5),
	recordTimeOut(6);
	
	
	int value;
	private RecordEvent(int value){
			this.value = value;
	}

	public int getValue(){
			return value;
	}

}
