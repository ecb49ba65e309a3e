/*
 * Turns a name into keypad digit strings for T9 search. ToPinYin gives space-separated syllables,
 * each letter is mapped to its phone-key digit, and the digits are combined into several
 * abbreviations joined by "|".
 */
package cn.com.pellaro.cbb.contact.bis.utils;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * T9拼音简拼搜索联系人
 */
public class T9Data {
	private static T9Data t9Data;

	public static boolean isRunning = false;

	private T9Data(){

	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static T9Data getSingleInstance(){
		if(t9Data==null){
			t9Data = new T9Data();
		}
		return t9Data;
	}


	/**
	 * 获得该姓名所所对应的9键数字
	 *
	 * @param name 姓名
	 */
	public static String getNameNum(String name) {
		String pinyin = "";
		try {
			// If the conversion throws, pinyin stays empty and the method returns an empty string.
			pinyin = ToPinYin.getPinYin(name);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		String result = "";
		if (pinyin == null || "".equals(pinyin)) {

		} else {
			String[] pinyins = pinyin.split(" ");
			// With n syllables there are n+1 segments. Segment k shows the first n-k syllables as
			// their initial digit and the last k in full, and each segment is followed by "|".
			// Example: "zhang san" gives "97|9726|94264726|".
			StringBuffer[] typeNum = new StringBuffer[pinyins.length + 1];
			for (int i = 0; i < typeNum.length; i++) {
				typeNum[i] = new StringBuffer();
			}
			for (int i = 0; i < pinyins.length; i++) {
				String p = pinyins[i];
				p = p.toLowerCase();
				char[] nums = new char[p.length()];
				for (int j = 0; j < p.length(); j++) {
					char char1 = getOneNumFromAlpha(p.charAt(j));
					nums[j] = char1;
				}
				for (int k = 0; k < typeNum.length; k++) {
					if (typeNum.length - 1 - i == k) {
						typeNum[k].append(nums);
					} else if (typeNum.length - 1 - i < k) {
						typeNum[k].append(nums);
					} else {
						typeNum[k].append(nums[0]);
					}
				}
			}
			StringBuffer formattedNumber = new StringBuffer();
			for (int i = 0; i < typeNum.length; i++) {
				formattedNumber.append(typeNum[i]);
				formattedNumber.append("|");
			}
			result = formattedNumber.toString();
		}
		return result;
	}

	/**
	 * Letters follow the standard phone keypad. The input must already be lower case, since any
	 * other character, capitals included, maps to '^'.
	 */
	public static char getOneNumFromAlpha(char firstAlpha) {
		char char1;
		switch (firstAlpha) {
			case 'a':
			case 'b':
			case 'c':
				char1 = '2';
				break;
			case 'd':
			case 'e':
			case 'f':
				char1 = '3';
				break;
			case 'g':
			case 'h':
			case 'i':
				char1 = '4';
				break;
			case 'j':
			case 'k':
			case 'l':
				char1 = '5';
				break;
			case 'm':
			case 'n':
			case 'o':
				char1 = '6';
				break;
			case 'p':
			case 'q':
			case 'r':
			case 's':
				char1 = '7';
				break;
			case 't':
			case 'u':
			case 'v':
				char1 = '8';
				break;
			case 'w':
			case 'x':
			case 'y':
			case 'z':
				char1 = '9';
				break;
			default:
				char1 = '^';
		}
		return char1;
	}
}
