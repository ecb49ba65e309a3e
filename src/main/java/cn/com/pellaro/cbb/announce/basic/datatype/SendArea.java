package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;
import java.util.List;

/**
 * 公告的发送范围
 */
public class SendArea implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<SendAreaInfo> mapList;

	public List<SendAreaInfo> getMapList() {
		return mapList;
	}
	public void setMapList(List<SendAreaInfo> mapList) {
		this.mapList = mapList;
	}
}
