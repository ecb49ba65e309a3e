/*
 * Plain field container for one chat dialog's state. chatRank starts at 1, lastTime at 0 and
 * isStartSendMessage at false.
 */
package cn.com.pellaro.cbb.im.avc.acholder;

import java.util.List;

public class ImPersonalDialogActivityHolder {
	public String chatId;
	public int chatGroupType;
	public List<String> atNameList;
	public int chatRank = 1;
	public String anotherUser;
	public Object message;
	public boolean isStartSendMessage = false;
	public String messageMediaType;
	public static final int PAGE_MAX_LINE = 20;
	public long lastTime = 0;
	public int from;
}
