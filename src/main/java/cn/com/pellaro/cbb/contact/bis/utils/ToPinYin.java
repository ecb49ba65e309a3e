package cn.com.pellaro.cbb.contact.bis.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class ToPinYin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 全拼，每个汉字一节，节间以空格分隔（如 "张三" 为 "zhang san"）；非汉字原样连成一节
     */
    public static String getPinYin(String src) throws BadHanyuPinyinOutputFormatCombination {
        StringBuilder sb = new StringBuilder();
        if (src == null) return "";
        boolean lastHan = true;
        for (char c : src.trim().toCharArray()) {
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (py != null && py.length > 0) {
                sb.append(sb.length() > 0 ? " " : "").append(py[0]);
                lastHan = true;
            } else if (!Character.isWhitespace(c)) {
                sb.append(lastHan && sb.length() > 0 ? " " : "").append(c);
                lastHan = false;
            } else {
                lastHan = true;
            }
        }
        return sb.toString();
    }
}
