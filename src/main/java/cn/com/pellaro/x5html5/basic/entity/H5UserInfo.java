/*
 * Adapts the contact record DBUserInfo to the selection interface SelectObjectInter by mapping
 * name to userName, value to phone and headUrl to photo, with each getter and setter reading or
 * writing the same parent field.
 */
package cn.com.pellaro.x5html5.basic.entity;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;

/**
 *
 * 通讯录人员列表页实体类.
 *
 *
 */
public class H5UserInfo extends DBUserInfo implements SelectObjectInter {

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
        return getPhoto();
    }

    @Override
    public void setHeadUrl(String headUrl) {
        super.setPhoto(headUrl);
    }
}
