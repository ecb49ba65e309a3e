/*
 * Holds a single shared int constant, 1000, named startActivityForSelectUser.
 */
package cn.com.pellaro.cbb.didiremindcore.basic.constant;

public class Const
{
    public static final int startActivityForSelectUser = 1000;
}
