/*
 * Expands a phone number into the spellings it may be stored under: with and without spaces, with
 * and without a +86 prefix, and split 3-4-4 with spaces. The variants are joined into one
 * comma-separated string of single-quoted values. Both getPhonesStr overloads gather variants
 * through getOneNumList, quote each one, then drop the trailing comma. The list form concatenates
 * the variants of every input in order.
 */
package cn.com.pellaro.cbb.contact.bis.utils;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberUtil {

	private static final String devider = ",";

	/**
	 * Duplicates across different inputs are kept, because getOneNumList only removes duplicates
	 * among one number's own variants. An empty list gives an empty string.
	 */
	public static String getPhonesStr(List<String> phones) {
		List<String> tempPhones = new ArrayList<String>();
		for (String phone : phones) {
			tempPhones.addAll(getOneNumList(phone));
		}

		StringBuffer phoneSb = new StringBuffer();
		for (String phone : tempPhones) {
			phoneSb.append("'" + phone + "'");
			phoneSb.append(devider);
		}
		String phonesStr = phoneSb.toString();
		if (phonesStr.endsWith(devider)) {
			phonesStr = phonesStr.substring(0, phonesStr.length() - 1);
		}
		return phonesStr;
	}

	public static String getPhonesStr(String singlePhone) {
		String phonesStr;
		// Null or empty input returns "" at once, before getOneNumList is reached.
		if (singlePhone == null || "".equals(singlePhone)) {
			phonesStr = "";
		} else {
			List<String> tempPhones = getOneNumList(singlePhone);
			StringBuffer phoneSb = new StringBuffer();
			for (String phone : tempPhones) {
				phoneSb.append("'" + phone + "'");
				phoneSb.append(devider);
			}
			phonesStr = phoneSb.toString();
			if (phonesStr.endsWith(devider)) {
				phonesStr = phonesStr.substring(0, phonesStr.length() - 1);
			}
		}
		return phonesStr;
	}

	/**
	 * The input is always the first element, and each derived variant is added only if it is not
	 * already present. Example: "13812345678" adds "+8613812345678", "138 1234 5678", "+86138 1234
	 * 5678" and "+86 138 1234 5678". The no-space and no-+86 forms equal the input, so they are
	 * skipped.
	 */
	public static List<String> getOneNumList(String phone) {
		List<String> tempNunbers = new ArrayList<String>();
		tempNunbers.add(phone);
		String  add86 = null,noSpace = null,no86 = null,
				no86_noSpace = null, addSpace = null,
				add86AddSpace = null,add86_AddSpace = null;
		if (phone != null && !"".equals(phone)) {
			noSpace = phone.replaceAll(" ", "");
			no86 = phone.replace("+86", "").trim();
			no86_noSpace = phone.replace("+86", "").trim().replaceAll(" ", "");
			if (phone.startsWith("+86") || (phone.trim().length() == 11 && phone.trim().startsWith("1"))) {
				StringBuffer strSb = new StringBuffer();
				// The split counts from the end: the last 8 characters become a 4-4 pair and the
				// rest stays in front, so "+8613812345678" becomes "+86138 1234 5678".
				strSb.append(phone.substring(0, phone.length() - 8));
				strSb.append(" ");
				strSb.append(phone.substring(phone.length() - 8,
						phone.length() - 4));
				strSb.append(" ");
				strSb.append(phone.substring(phone.length() - 4, phone.length()));
				addSpace = strSb.toString();
				add86AddSpace = "+86" + addSpace;
				add86_AddSpace = "+86 " + addSpace;
			}
			if(!phone.startsWith("+86")){
				add86 = "+86" + phone;
			}
			
			if (!tempNunbers.contains(noSpace))
				tempNunbers.add(noSpace);
			if (!tempNunbers.contains(no86))
				tempNunbers.add(no86);
			if (!tempNunbers.contains(no86_noSpace))
				tempNunbers.add(no86_noSpace);
			
			if (!tempNunbers.contains(add86))
				tempNunbers.add(add86);
			if (!tempNunbers.contains(addSpace))
				tempNunbers.add(addSpace);
			if (!tempNunbers.contains(add86AddSpace))
				tempNunbers.add(add86AddSpace);
			if (!tempNunbers.contains(add86_AddSpace))
				tempNunbers.add(add86_AddSpace);
		}
		return tempNunbers;
	}
}
