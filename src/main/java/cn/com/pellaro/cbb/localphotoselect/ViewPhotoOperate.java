package cn.com.pellaro.cbb.localphotoselect;

/**
 * 功能 :图片浏览界面暴露给外界的操作接口
 */

public interface ViewPhotoOperate {
	/*
	 * 功能描述:showMenu
	 * 参数名称:@param title
	 * 参数名称:@param menuNames
	 * 参数名称:@param cancelAble
	 */
	public abstract void showMenu(String title, String[] menuNames,
			boolean cancelAble);
	/*
	 * 功能描述:doFinish
	 */
	public abstract void doFinish();
}
