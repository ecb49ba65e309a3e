package cn.com.pellaro.cbb.xrkjlib.demon;

import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;

/**
 * 选人控件的默认人员对象：手动输入的号码等没有对应人员时使用
 */
public class DefSelectUser implements SelectObjectInter {
	private int id;
	private String name;
	private String value;
	private String headUrl;
	private String userPY;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getHeadUrl() {
		return headUrl;
	}

	@Override
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	@Override
	public String getUserPY() {
		return userPY;
	}

	@Override
	public void setUserPY(String userPY) {
		this.userPY = userPY;
	}
}
