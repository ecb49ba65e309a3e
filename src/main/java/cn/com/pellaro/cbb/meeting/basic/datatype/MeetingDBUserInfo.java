/*
 * Adapts the inherited user record to the SelectObjectInter selection contract by mapping its
 * generic accessors onto user fields: id to id, name to user name, value to phone and head URL to
 * photo. Each override only delegates to the superclass and stores nothing of its own.
 */
package cn.com.pellaro.cbb.meeting.basic.datatype;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;

/**
 * @项目名：meeting
 * @包名：cn.com.pellaro.cbb.meeting.basic.datatype
 * @类名：MeetingDBUserInfo
 * @描述：群呼 选择人员实体
 */

public class MeetingDBUserInfo extends DBUserInfo implements SelectObjectInter {

    /**
     * 获取主键ID
     */
    @Override
    public int getId() {
        return super.getId();
    }


    /**
     * 设置主键ID
     */
    @Override
    public void setId(int id) {
        super.setId(id);
    }


    /**
     * 显示的名称
     */
    @Override
    public String getName() {
        return super.getUserName();
    }


    /**
     * 设置显示的名称
     */
    @Override
    public void setName(String name) {
        super.setUserName(name);
    }


    /**
     * 显示的value 如人员就是电话
     */
    @Override
    public String getValue() {
        // getValue and setValue both go through the inherited phone accessors, so they read and
        // write the same value as getPhone and setPhone.
        return super.getPhone();
    }


    /**
     * 设置 显示的value 如人员就是电话
     */
    @Override
    public void setValue(String value) {
        super.setPhone(value);
    }


    /**
     * 用户头像URl
     */
    @Override
    public String getHeadUrl() {
        return super.getPhoto();
    }


    /**
     * 设置 用户头像URl
     */
    @Override
    public void setHeadUrl(String url) {
        super.setPhoto(url);
    }
}
