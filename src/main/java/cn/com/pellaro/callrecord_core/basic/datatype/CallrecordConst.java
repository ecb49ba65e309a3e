/*
 * String keys for a new-login flag and the assistant's mobile number.
 */
package cn.com.pellaro.callrecord_core.basic.datatype;

public class CallrecordConst {

    public static final String isLoginedNew="isLoginedNew";
    /**
     * 云电助理手机号码
     */
    public static final String ydzjMobile="ydzjMobile";

}
