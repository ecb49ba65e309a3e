package cn.com.pellaro.cbb.voicenotice.ui.viewmodel;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;

/**
 * 语音通知 选择接收人实体
 */
public class TztDBUserInfo extends DBUserInfo implements SelectObjectInter {

    /** 显示的名称 */
    @Override
    public String getName() {
        return super.getUserName();
    }

    @Override
    public void setName(String name) {
        super.setUserName(name);
    }

    /** 显示的value，人员就是电话 */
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
