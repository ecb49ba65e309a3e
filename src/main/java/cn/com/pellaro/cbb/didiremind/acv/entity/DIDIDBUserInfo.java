/*
 * Adapts a contact record to the SelectObjectInter shape used when picking people. Each getter and
 * setter reads or writes an inherited DBUserInfo field: the id maps straight through, the name
 * maps to the user name, the value to the phone number, and the head URL to the photo.
 */
package cn.com.pellaro.cbb.didiremind.acv.entity;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;

/**
 * 选人时用的实体-人员
 * 继承DBUserInfo，可返回对应的参数值
 */
public class DIDIDBUserInfo extends DBUserInfo implements SelectObjectInter{

    public DIDIDBUserInfo(){}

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

    /**
     * The phone number serves as the selectable value.
     */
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
