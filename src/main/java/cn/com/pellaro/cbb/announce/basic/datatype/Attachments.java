package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;

/**
 * 公告附件，以JSON交给下载模块(即下载模块的附件)
 */
public class Attachments extends cn.com.pellaro.cbb.download.entity.Attachments implements Serializable {
	private static final long serialVersionUID = 1L;
}
