/*
 * Callback contract for adding or removing a DBUserInfo person and for choosing a UsualGroup.
 */
package cn.com.pellaro.cbb.contact.avc.ui.inter;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.datatype.UsualGroup;

public interface SelectCallback {
    public void addPerson(DBUserInfo dbUserInfo);
    public void removePerson(DBUserInfo dbUserInfo);
    public void choiceGroup(UsualGroup latelyGroup);
}
