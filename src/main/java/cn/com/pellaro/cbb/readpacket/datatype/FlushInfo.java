package cn.com.pellaro.cbb.readpacket.datatype;

/**
 * 抢红包结果
 */
public class FlushInfo {
	//结果 1抢到 2已领取完毕 其他见msg
	private int result;
	//是否抢到最后一个 1是
	private int isLast;
	//提示信息
	private String msg;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getIsLast() {
		return isLast;
	}
	public void setIsLast(int isLast) {
		this.isLast = isLast;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
