package cn.com.pellaro.cbb.xrkjlib.entity;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;

/**
 * 收件人列表中的人员：通讯录人员加上是否选中，传入的人员默认选中
 */
public class SendeeSelectUserInfo extends DBUserInfo {
    private boolean isSelect = true;

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
