/*
 * Fallback SelectEventInter in which every method only shows a long toast with the
 * cbb_xrkj_shi_xian string and then returns a placeholder: a new DefSelectUser for the two object
 * lookups, false for the comparison, null for the adapter and nothing for the rest. None of the
 * methods invoke the DataCallBack they are given, so a caller waiting on onSearched,
 * onRecentFinished or onSelected gets no reply. Each method first prepares a Looper on the current
 * thread if it has none.
 */
package cn.com.pellaro.cbb.xrkjlib.inter.impl;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cn.com.pellaro.cbb.xrkjlib.R;
import cn.com.pellaro.cbb.xrkjlib.demon.DefSelectUser;
import cn.com.pellaro.cbb.xrkjlib.inter.DataCallBack;
import cn.com.pellaro.cbb.xrkjlib.inter.SearchAdapter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectEventInter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;

import java.util.List;

/**
 * 在处理小部件中事件时会调用的默认类，为了防止接口没有初始化
 * 
 */
public class DefEventListenerImp implements SelectEventInter {

	@Override
	public SelectObjectInter getObjectByValue(Context context, String value) {
		// Toast.makeText needs a Looper on the calling thread; preparing one lets a call from a
		// background thread create the toast instead of throwing.
		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				context,
				context.getResources().getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();
		// Returns a new placeholder on each call, so the caller gets a non-null object even though
		// no lookup by value is done.
		return new DefSelectUser();
	}

	@Override
	public boolean isValueCompare(Context context,
			SelectObjectInter selectObjectInter, String value) {
		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				context,
				context.getResources().getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();
		// Always false, so no object is ever treated as matching the given value.
		return false;
	}

	@Override
	public SelectObjectInter getDefaultSelectObject(Context context) {
		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				context,
				context.getResources().getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();
		// Like getObjectByValue, a new DefSelectUser on each call, which gives callers a non-null
		// default object.
		return new DefSelectUser();
	}

	@Override
	public void doSelect(Context context, List<SelectObjectInter> list,
			DataCallBack dataCallBack) {
		// dataCallBack is not called here, so neither onSelected variant fires and the selection
		// is not passed back.
		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				context,
				context.getResources().getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();

	}

	@Override
	public void goToSendeeActiviy(Context context, List<SelectObjectInter> list) {
		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				context,
				context.getResources().getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void getRecent(Context context, final DataCallBack dataCallBack) {
		// No recent contacts are loaded and onRecentFinished is never called.
		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				context,
				context.getResources().getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();

	}

	@Override
	public void doSerch(Context context, String serchText,
			final DataCallBack dataCallBack) {
		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				context,
				context.getResources().getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelected(Context context, SelectObjectInter selectUser) {

		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				context,
				context.getResources().getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void delete(Context context, SelectObjectInter mSelectObject,
			int position) {
		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				context,
				context.getResources().getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public SearchAdapter getSerchAdapter(Context mContext) {
		if (Looper.myLooper() == null) Looper.prepare();
		Toast.makeText(
				mContext,
				mContext.getResources()
						.getString(R.string.cbb_xrkj_shi_xian),
				Toast.LENGTH_LONG).show();
		// Returns null, so callers must check the result before using it as a SearchAdapter.
		return null;
	}

}
