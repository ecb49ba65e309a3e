package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;

/**
 * 公告附件，以JSON交给下载模块(字段名与下载模块的附件一致)
 */
public class Attachments implements Serializable {
	private static final long serialVersionUID = 1L;

	private String attachmentName;
	private String url;
	private String viewUrl;
	/** 文件类型，图片为 filepicture */
	private String suffix;
	private String fileSize;

	public String getAttachmentName() {
		return attachmentName;
	}
	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}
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
