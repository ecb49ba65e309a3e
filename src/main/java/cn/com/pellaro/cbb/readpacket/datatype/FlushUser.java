package cn.com.pellaro.cbb.readpacket.datatype;

/**
 * 红包领取人
 */
public class FlushUser {
	//领取人ID
	private int userId;
	//领取金额
	private double money;
	//领取时间
	private String createTime;
	//是否手气最佳 1是
	private int isTop;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
}
