package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;

/**
 * 全部公告列表(ListModel)中的一条
 */
public class AllWapNotify implements Serializable {
	private static final long serialVersionUID = 1L;
}
