/*
 * Plain mutable carrier for a red packet event: the luck id, a package state, the creator's user
 * id, a description and an end flag. It offers getters and setters only, with no validation or
 * defaults beyond Java's zero and null.
 */
package cn.com.pellaro.cbb.redpacket.bis.event;

public class RedpacketEvent {
	private int luckId;
	private int redPackageState;
	private int creatUerId;
	private String description;
	private int isEnd;

	public int getIsEnd() {
		return isEnd;
	}
	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}
	public int getRedPackageState() {
		return redPackageState;
	}
	public void setRedPackageState(int redPackageState) {
		this.redPackageState = redPackageState;
	}
	public int getLuckId() {
		return luckId;
	}
	public void setLuckId(int luckId) {
		this.luckId = luckId;
	}
	public int getCreatUerId() {
		return creatUerId;
	}
	public void setCreatUerId(int creatUerId) {
		this.creatUerId = creatUerId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
