package cn.com.pellaro.cbb.im.bis.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取raw资源中的properties文件
 */
public class PropertiesUtil {
    /** 返回raw资源rawId中key对应的值,没有时返回空字符串 */
    public static String readData(Context context, String key, int rawId) {
        Properties props = new Properties();
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            props.load(in);
        } catch (Exception e) {
            return "";
        }
        return props.getProperty(key, "");
    }
}
