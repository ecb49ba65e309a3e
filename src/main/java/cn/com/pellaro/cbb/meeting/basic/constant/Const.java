/*
 * Holds one shared int constant, 1000, tagged for selecting people.
 */
package cn.com.pellaro.cbb.meeting.basic.constant;

/**
 * 常量类
 */

public class Const {
    public static final int startActivityForSelectUser = 1000; //选择人员
}
