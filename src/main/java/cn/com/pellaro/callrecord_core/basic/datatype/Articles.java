/*
 * Constants for the contact content authorities and the user table name, plus integer codes for
 * user id, search keyword, dialled number, department and parent department.
 */
package cn.com.pellaro.callrecord_core.basic.datatype;

public class Articles {
    public static String USER_AUTHORITY = "cn.com.pellaro.contact.user";
    public static String GROUP_AUTHORITY = "cn.com.pellaro.contact.group";
    public static String USERDB = "user_list";
    //用户id
    public static final int USERID = 1;
    //搜索关键字
    public static final int SEARCH = 2;
    //拨打的电话号码
    public static final int PHONE = 3;
    //部门Id
    public static final int GROUPID = 4;
    //父部门id
    public static final int PARENTID= 5;
}
