/*
 * Carries the T9 search cache, keyed by the typed digit string. T9SearchSupport posts one through
 * EventBus after each search, holding a copy of its map.
 */
package cn.com.pellaro.callrecord.avc.event;

import cn.com.pellaro.cbb.contact.basic.datatype.ContactUser;

import java.util.List;
import java.util.Map;

public class T9SearchEvent {
	private Map<String, List<ContactUser>> map;

	public Map<String, List<ContactUser>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<ContactUser>> map) {
		this.map = map;
	}
}
