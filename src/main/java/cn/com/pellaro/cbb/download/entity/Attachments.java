package cn.com.pellaro.cbb.download.entity;

/**
 * 附件信息：由公告、聊天等页面以json交给下载页面（键 "attment"）
 */
public class Attachments {
	/** 下载地址 */
	private String url;
	/** 预览地址 */
	private String viewUrl;
	/** 附件名称 */
	private String attachmentName;
	/** 后缀（图片为 filepicture） */
	private String suffix;
	/** 文件大小（字节） */
	private String fileSize;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
