/*
 * Plain data holder for one red packet's detail record: sender id, total amount, packet count,
 * number taken, split strategy, the viewer's own share and the list of takers. The details screen
 * takes it from the server reply and fills its views from it. A myMoney of exactly 0.0 hides the
 * viewer's amount row there, and a strategy of 0 shows the pin icon.
 */
package cn.com.pellaro.cbb.readpacket.datatype;

import java.util.List;

public class RedPackageDetails {

	 //发包用户ID
    private int createUserId;
   	//总金额
   	private double totalMoney;
   	//包个数
   	private int peopleCount;
   	//领取包个数
   	private int pickedCount;
   	//领取策略
   	private int strategy;
   	//自己金额
   	private double myMoney;
   	//领取列表
   	private List<FlushUser> data;
   	
	public int getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}
	public double getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public int getPeopleCount() {
		return peopleCount;
	}
	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}
	public int getPickedCount() {
		return pickedCount;
	}
	public void setPickedCount(int pickedCount) {
		this.pickedCount = pickedCount;
	}
	public int getStrategy() {
		return strategy;
	}
	public void setStrategy(int strategy) {
		this.strategy = strategy;
	}
	public double getMyMoney() {
		return myMoney;
	}
	public void setMyMoney(double myMoney) {
		this.myMoney = myMoney;
	}
	/**
	 * Returns the stored list itself, with no copy, so callers and this object share one list.
	 */
	public List<FlushUser> getData() {
		return data;
	}
	public void setData(List<FlushUser> data) {
		this.data = data;
	}
	
   	
}
