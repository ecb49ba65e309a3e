/*
 * Adapts a contact user record to generic select-item accessors. The id maps to the inherited id,
 * the name to the user name, the value to the phone number and the head URL to the photo; each
 * getter and setter reads or writes that same inherited field.
 */
package cn.com.pellaro.cbb.feedback_core.basic;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;

public class SmsDBUserInfo extends DBUserInfo implements SelectObjectInter {

	@Override
	public int getId() {
		return super.getId();
	}

	@Override
	public void setId(int id) {
		super.setId(id);
	}

	@Override
	public String getName() {
		return super.getUserName();
	}

	@Override
	public void setName(String name) {
		super.setUserName(name);
	}

	@Override
	public String getValue() {
		return super.getPhone();
	}

	@Override
	public void setValue(String value) {
		super.setPhone(value);
	}

	@Override
	public String getHeadUrl() {
		return super.getPhoto();
	}

	@Override
	public void setHeadUrl(String url) {
		super.setPhoto(url);
	}

}
