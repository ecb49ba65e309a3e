/*
 * Holds broadcast action strings; each except the first is the application package name plus a
 * fixed suffix.
 */
package cn.com.pellaro.cbb.contact.basic.datatype;

import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * 广播常量
 */
public class Constant {
	public static final String CONTACT_TOP_ACTION = "cn.com.pellaro.cbb.contactTop";
    /**
     * Evaluated when the class first loads, so BaseApplication.context() must already supply a
     * context at that point.
     */
    public static final String unit_person_deatil = BaseApplication.context().getPackageName()+".unit.person.detail";
    public static final String local_person_deatil = BaseApplication.context().getPackageName()+".local.person.detail";
    public static final String group_person_deatil = BaseApplication.context().getPackageName()+".group.person.detail";
    public static final String select_person = BaseApplication.context().getPackageName()+".select.person";

}
