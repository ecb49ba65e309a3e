package cn.com.pellaro.vsnotice.basic.datatype;

/**
 * 一次呼叫的话单
 */
public class TicketList {

	private int type;//0未接通 1已接通
	private int longTime;//通话时长（秒）
	private String callTime;//呼叫时间

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLongTime() {
		return longTime;
	}

	public void setLongTime(int longTime) {
		this.longTime = longTime;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}
}
