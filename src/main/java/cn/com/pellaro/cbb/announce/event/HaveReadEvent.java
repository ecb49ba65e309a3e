package cn.com.pellaro.cbb.announce.event;

/**
 * 公告已读事件：列表将该公告标为已读
 */
public class HaveReadEvent {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
