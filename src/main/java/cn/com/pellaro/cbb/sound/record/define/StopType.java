/*
 * Names the ways recording can end: stop, pause, cancel or timeout.
 */
package cn.com.pellaro.cbb.sound.record.define;

/*
 * 停止的类型--停止、暂停、取消、超时
 */
public enum StopType
{
	stop, pause, cancle, timeOut;
}
