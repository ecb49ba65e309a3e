/*
 * Request codes for picking users (100) or a group (101), plus date patterns; only TARGET_FORMATE
 * can be reassigned.
 */
package cn.com.pellaro.cbb.h5plugin;

public class H5PluginConst {
    public static final int H5PLUS_SELECT_USERS = 100;
    public static final int H5PLUS_SELECT_GROUP = 101;
    public static String TARGET_FORMATE = "yyyy-MM-dd HH:mm";
    public static final String DEFAULT_FORMATE = "yyyy-MM-dd HH:mm";
}
