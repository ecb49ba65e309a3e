/*
 * Fixed bounds on red packet amounts for one-to-one and group chats, kept as compile-time
 * constants alongside one packet type code.
 */
package cn.com.pellaro.cbb.redpacket.acholder;

public class Constant {
	/**
	 * Equals the strategy value 0, for which the details screen shows the pin icon.
	 */
	public static final int packetPinType=0;
	//一对一聊天红包最大值
	public static final int singleChatMaxMany=5000;
	//一对一聊天红包最小值
	public static final double singleChatMinMany=0.01;
	//群聊中的总红包金额最大值
	public static final int muchChatTotalMaxMany=5000;
	//群聊中单个红包最大值
	public static final int muchChatOneMaxMany=200;
	//群聊中单个红包最小值
	public static final double muchChatOneMinMany=0.01;
	
}
