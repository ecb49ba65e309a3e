package cn.com.pellaro.callrecord_core.bis.utils;

import android.widget.EditText;

/**
 * T9 键盘的数字与字母、姓名的高亮显示
 */
public class StringDealUtils {
    private static final String[] KEYS = {"", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    /** 数字键上的字母，0、1 没有字母时为 null */
    public static char[] digit2Char(int digit) {
        return digit < 2 || digit > 9 ? null : KEYS[digit].toCharArray();
    }

    /**
     * 按输入的数字高亮姓名：拼音（空格分隔，与姓名的字一一对应）中首字母或整个拼音与输入匹配的字标为蓝色
     */
    public static String getHtmlName(String name, String pinyin, EditText et_digits) {
        String digits = et_digits.getText().toString().trim();
        if (name == null || pinyin == null || digits.length() == 0) {
            return name;
        }
        String[] pys = pinyin.trim().toLowerCase().split("\\s+");
        if (pys.length != name.length()) {
            return name;
        }
        StringBuilder html = new StringBuilder();
        int at = 0;
        for (int i = 0; i < pys.length; i++) {
            String keys = toDigits(pys[i]);
            boolean hit = at < digits.length() && keys.length() > 0 && keys.charAt(0) == digits.charAt(at);
            if (hit) {
                at += digits.startsWith(keys, at) ? keys.length() : 1;
                html.append("<font color='#66cccc'>").append(name.charAt(i)).append("</font>");
            } else {
                html.append(name.charAt(i));
            }
        }
        return html.toString();
    }

    private static String toDigits(String letters) {
        StringBuilder sb = new StringBuilder();
        for (char c : letters.toCharArray()) {
            for (int d = 2; d <= 9; d++) {
                if (KEYS[d].indexOf(c) >= 0) sb.append(d);
            }
        }
        return sb.toString();
    }
}
