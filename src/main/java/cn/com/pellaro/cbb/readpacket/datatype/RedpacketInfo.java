package cn.com.pellaro.cbb.readpacket.datatype;

/**
 * 红包状态(打开红包前查询)
 */
public class RedpacketInfo {
	//红包唯一id
	private int luckyId;
	//发包用户ID
	private int userId;
	//祝福语
	private String description;
	//领取策略 0拼手气 1普通
	private int strategy;
	//状态 1可抢 2、3已抢完 4自己已领取
	private int status;

	public int getLuckyId() {
		return luckyId;
	}
	public void setLuckyId(int luckyId) {
		this.luckyId = luckyId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getStrategy() {
		return strategy;
	}
	public void setStrategy(int strategy) {
		this.strategy = strategy;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
