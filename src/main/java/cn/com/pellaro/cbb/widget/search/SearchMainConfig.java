/*
 * Feature switches for WGTSearchMainActivity, which reads them from getConfig in initData. The
 * back, cancel and search-button flags only set visibility there, while supportRapidList,
 * supportHotKeyWordList and supportSearchNewActivity are also read again during typing and
 * searching, so changing those later still has an effect.
 */
package cn.com.pellaro.cbb.widget.search;

public class SearchMainConfig {
	
	public boolean isSupportSearchNewActivity() {
        return supportSearchNewActivity;
    }
    public void setSupportSearchNewActivity(boolean supportSearchNewActivity) {
        this.supportSearchNewActivity = supportSearchNewActivity;
    }
    /**
     * Parameter order matters since all six are booleans: rapid list, hot words, back, cancel,
     * search button, then new-activity search.
     */
    public SearchMainConfig(boolean supportRapidList,
			boolean supportHotKeyWordList, boolean supportBackButton,
			boolean supportCancelSearchButton,boolean supportSearchButton, boolean supportSearchNewActivity) {
		this.supportRapidList = supportRapidList;
		this.supportHotKeyWordList = supportHotKeyWordList;
		this.supportBackButton = supportBackButton;
		this.supportCancelSearchButton = supportCancelSearchButton;
		this.supportSearchButton = supportSearchButton;
		this.supportSearchNewActivity = supportSearchNewActivity;
	}
	/**
	 * When false, typing never triggers rapidSearch and no result adapter is created.
	 */
	private boolean supportRapidList;
	private boolean supportHotKeyWordList;
	private boolean supportBackButton;
	private boolean supportCancelSearchButton;
	private boolean supportSearchButton;
	/**
	 * When true, search() calls gotoSearchResultActivity instead of searching in place.
	 */
	private boolean supportSearchNewActivity;	
	public boolean isSupportRapidList() {
		return supportRapidList;
	}
	public void setSupportRapidList(boolean supportRapidList) {
		this.supportRapidList = supportRapidList;
	}
	public boolean isSupportHotKeyWordList() {
		return supportHotKeyWordList;
	}
	public void setSupportHotKeyWordList(boolean supportHotKeyWordList) {
		this.supportHotKeyWordList = supportHotKeyWordList;
	}
	public boolean isSupportBackButton() {
		return supportBackButton;
	}
	public void setSupportBackButton(boolean supportBackButton) {
		this.supportBackButton = supportBackButton;
	}
	public boolean isSupportCancelSearchButton() {
		return supportCancelSearchButton;
	}
	public void setSupportCancelSearchButton(boolean supportCancelSearchButton) {
		this.supportCancelSearchButton = supportCancelSearchButton;
	}
	public boolean isSupportSearchButton() {
		return supportSearchButton;
	}
	public void setSupportSearchButton(boolean supportSearchButton) {
		this.supportSearchButton = supportSearchButton;
	}

}
