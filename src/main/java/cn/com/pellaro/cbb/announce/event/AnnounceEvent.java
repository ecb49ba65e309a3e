package cn.com.pellaro.cbb.announce.event;

/**
 * 公告事件：评论删除成功后通知详情界面刷新评论
 */
public class AnnounceEvent {
	private boolean deleteCommSuccess;

	public boolean isDeleteCommSuccess() {
		return deleteCommSuccess;
	}

	public void setDeleteCommSuccess(boolean deleteCommSuccess) {
		this.deleteCommSuccess = deleteCommSuccess;
	}
}
