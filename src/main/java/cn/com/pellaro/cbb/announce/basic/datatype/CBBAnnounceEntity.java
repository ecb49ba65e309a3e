/*
 * Mutable holder of display settings for an announcement view: an int icon, a title, an int column
 * flag and three visibility switches. The attach, share and more switches default to true.
 */
package cn.com.pellaro.cbb.announce.basic.datatype;

public class CBBAnnounceEntity {
	private int notifyIcon ;
	
	private String title ;
	
	private boolean isShowAttach =  true ;
	
	private boolean isShowShare = true ;
	
	private boolean visMore = true ;
	private int columnFlag ;

	public int getNotifyIcon() {
		return notifyIcon;
	}

	public void setNotifyIcon(int notifyIcon) {
		this.notifyIcon = notifyIcon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	

	/**
	 * Writes the same field as setShowAttach. Both setter names change isShowAttach.
	 */
	public void setIsShowAttach(boolean isShowAttach) {
		this.isShowAttach = isShowAttach;
	}

	/**
	 * Writes the same field as setShowShare.
	 */
	public void setIsShowShare(boolean isShowShare) {
		this.isShowShare = isShowShare;
	}
	

	public boolean isVisMore() {
		return visMore;
	}

	/**
	 * The parameter is named visibleModel, but the value is stored in visMore.
	 */
	public void setVisMore(boolean visibleModel) {
		this.visMore = visibleModel;
	}
	

	public int getColumnFlag() {
		return columnFlag;
	}

	public void setColumnFlag(int columnFlag) {
		this.columnFlag = columnFlag;
	}
	
	public boolean isShowAttach() {
		return isShowAttach;
	}

	public void setShowAttach(boolean isShowAttach) {
		this.isShowAttach = isShowAttach;
	}

	public boolean isShowShare() {
		return isShowShare;
	}

	public void setShowShare(boolean isShowShare) {
		this.isShowShare = isShowShare;
	}
	
	

}
