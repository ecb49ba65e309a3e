/*
 * Why a list load ended without new rows, passed to onGetDataFail.
 */
package cn.com.pellaro.cbb.widget.refreshlistview.datatype;

/**
 * 刷新的状态情况 
 */
public enum STOPREASON {
	NODATA,
	ERRORDATA,
	FAIL}
