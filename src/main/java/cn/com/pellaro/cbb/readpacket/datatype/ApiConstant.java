/*
 * Holds the module name and the lucky-money operation names as shared static strings, one for each
 * request kind.
 */
package cn.com.pellaro.cbb.readpacket.datatype;

public class ApiConstant {

	public static String moduleName="luckmoney";
	
	public static String sendLuckyMoney="sendLuckyMoney";
	public static String getBalance="getBalance";
	public static String getLuckyMoney="getLuckyMoney";
	public static String flushLuckyMoney="flushLuckyMoney";
	public static String getLuckyMoneyRecord="getLuckyMoneyRecord";
}
