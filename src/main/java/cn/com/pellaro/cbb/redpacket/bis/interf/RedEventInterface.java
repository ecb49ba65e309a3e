/*
 * Single-method callback that receives a RedpacketEvent; the send and grab managers each hold one
 * registered instance.
 */
package cn.com.pellaro.cbb.redpacket.bis.interf;

import cn.com.pellaro.cbb.redpacket.bis.event.RedpacketEvent;

public interface RedEventInterface {
	void opreatSuccess(RedpacketEvent event);
}
