package cn.com.pellaro.sdk.core.net.util;

import cn.com.pellaro.sdk.core.util.Md5Util;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 请求参数工具
 */
public class ParamUtil {

    /**
     * 请求参数转为 name=value&... 字符串(日志用)
     */
    public static String requestParams2String(RequestParams params) {
        return params == null ? "" : params.toString();
    }

    /**
     * 参数签名：追加时间戳 timestamp，再以按参数名排序的 name=value&... 串的MD5作为 signature 参数（sign 是表单字段，如个性签名）
     */
    public static void encryptParams(RequestParams params) {
        params.addQueryStringParameter("timestamp", String.valueOf(System.currentTimeMillis()));
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(params.getQueryStringParams());
        Collections.sort(pairs, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : pairs) {
            sb.append(sb.length() > 0 ? "&" : "").append(pair.getName()).append('=')
                    .append(pair.getValue() == null ? "" : pair.getValue());
        }
        params.addQueryStringParameter("signature", Md5Util.getMD5Code(sb.toString()));
    }
}
