/*
 * Carries the paging state and pull-to-refresh flag into CListFragment; it is Serializable so it
 * can travel in the arguments bundle, and the fragment changes page.pageIndex in place.
 */
package cn.com.pellaro.cbb.widget.refreshlistview;

import cn.com.pellaro.sdk.core.net.PageInfo;

import java.io.Serializable;

/**
 * 列表界面的配置信息
 */
public class CListFragmentConfig implements Serializable {

   private PageInfo page;
   private boolean pullRefreshEnable;
	public PageInfo getPage() {
		return page;
	}
   public void setPage(PageInfo page) {
		this.page = page;
	}
	public boolean isPullRefreshEnable() {
		return pullRefreshEnable;
	}
	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		this.pullRefreshEnable = pullRefreshEnable;
	}
	
}
