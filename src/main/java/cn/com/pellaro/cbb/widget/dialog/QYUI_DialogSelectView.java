/*
 * Shows a dialog listing choices taken from a '#'-separated string, in either single-choice or
 * multi-choice mode. The constructor inflates the layout, applies the title and sets the enter and
 * exit animations. show() attaches a new adapter, caps the list height at showSum rows when there
 * are more items, and adds a staggered slide-in when there are more than two items. In single mode
 * a row click dismisses the dialog and reports through onSelect. In multi mode clicks toggle
 * checkedIndex, and the confirm button reports every checked row through onSelectMore.
 */
package cn.com.pellaro.cbb.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.base.BaseDialog;
import cn.com.pellaro.cbb.widget.base.EnterAnim;
import cn.com.pellaro.cbb.widget.base.ExitAnim;
import cn.com.pellaro.sdk.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择单个或多个提醒对话框
 * 
 */
public class QYUI_DialogSelectView extends BaseDialog<QYUI_DialogSelectView> {

	private TextView tv_title, tv_cancle;
	private View v_line;
	private ListView lv_select;
	private OnSelectListener onSelectListener;
	
	/** 默认选中 */
	private int defaultChecked = -1;;
	
	/** 可多选 */
	private boolean isMoreSelect = false;
	
	/** 默认选中多个 */
	private boolean[] checkedIndex;
	
	/** 标题 */
	private String titleStr;
	
	/** 条目 */
	private String[] itemsStr;
	
	/** 可以显示的条目 */
	private int showSum = 4;
	
	/** 布局 */
	private View dialogView;
	
	private Context context;
	
	/** 是否要执行listview条目显示动画*/
	private  boolean isListViewWithAnim = true;

	public QYUI_DialogSelectView(Context context,String title,String itemsstr,OnSelectListener onSelectListener) {
		super(context);
		this.context = context;
		this.titleStr = title;
		this.onSelectListener=onSelectListener;
		// Each '#'-separated piece becomes one row, so "A#B#C" gives three items; checkedIndex is
		// sized to match and starts all false.
		itemsStr = itemsstr.split("#");
		checkedIndex = new boolean[itemsStr.length];
		initView();
	}

	@Override
	public View onCreateView() {
		return dialogView;
	}

	@Override
	public void setUiBeforShow() {
	}

	private void initView() {
		dialogView = LayoutInflater.from(context).inflate(R.layout.sdk_base_dlg_select, null);
		tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		v_line = dialogView.findViewById(R.id.v_line);
		lv_select = (ListView) dialogView.findViewById(R.id.lv_select);
		tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
		// The label is set here, but the button gets its click handler only through
		// setIsHaveButton(true).
		tv_cancle.setText("确定");
		
		// A null or empty title hides both the title and its divider line.
		if (titleStr == null || titleStr.length() == 0) {// 没有标题
			setIsHaveTitle(false);
		} else {
			setTitleText(titleStr);
		}
		
		showAnim(new EnterAnim());
		dismissAnim(new ExitAnim());
	}

	@Override
	public void show() {
		// The adapter is created at show time, so it reads the items and flags as they are at this
		// moment.
		lv_select.setAdapter(new Adapter());
		// With 6 items and showSum 4, the list height becomes the summed height of the first 4
		// rows and the rest scroll; with 4 items or fewer the layout height is left alone.
		if (showSum < itemsStr.length) {
			getTotalHeightofListView(lv_select, showSum);
		}
		// The slide-in animation is only applied when there are at least three items.
		if (itemsStr.length > 2){
			initListViewAnim(lv_select);
		}
		super.show();
	}

	public void setShowSum(int showSum) {
		this.showSum = showSum;
	}

	/**
	 * Builds each of the first totalItemSum rows through the adapter, measures it with unspecified
	 * specs, adds up the measured heights and assigns the sum as the list's height. totalItemSum
	 * must not exceed the adapter count; show() only calls this when showSum is smaller than the
	 * item count. Without an adapter nothing changes.
	 */
	public static void getTotalHeightofListView(ListView listview, int totalItemSum) {
		ListAdapter mAdapter = listview.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < totalItemSum; i++) {
			View mView = mAdapter.getView(i, null, listview);
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight;
		listview.setLayoutParams(params);
		listview.requestLayout();
	}

	/**
	 * Turning multi-select on also shows and wires the confirm button; passing false does not hide
	 * it.
	 */
	public void setIsMoreSelect(boolean isMoreSelect) {
		this.isMoreSelect = isMoreSelect;
		if (isMoreSelect == true)
			setIsHaveButton(true);
	}

	public void setItemsStr(String[] itemsStr) {
		this.itemsStr = itemsStr;
		// Replacing the items resets every check flag, which discards any earlier
		// setDefaultCheckedMore call.
		checkedIndex = new boolean[itemsStr.length];
	}

	/**
	 * Clears all flags and then sets the listed ones; for 5 items and {0, 3} only rows 0 and 3
	 * start checked. The call is ignored if more indices are given than there are items.
	 */
	public void setDefaultCheckedMore(int[] willCheckIndex) {
		if (checkedIndex == null || willCheckIndex.length > checkedIndex.length) {
			return;
		}
		int i = 0;
		for (i = 0; i < checkedIndex.length; i++) {
			checkedIndex[i] = false;
		}
		for (i = 0; i < willCheckIndex.length; i++) {
			checkedIndex[willCheckIndex[i]] = true;
		}
	}

	/**
	 * Row index marked in single mode; the default -1 marks no row.
	 */
	public void setDefaultChecked(int defaultChecked) {
		this.defaultChecked = defaultChecked;
	}

	/**
	 * Picks the first item whose text equals the argument; if no item matches, the earlier value
	 * stays.
	 */
	public void setDefaultChecked(String defaultChecked) {
		for (int i = 0; i < itemsStr.length; i++) {
			if (itemsStr[i].equals(defaultChecked)) {
				this.defaultChecked = i;
				break;
			}
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public void setTitleText(String titleStr) {
		if (titleStr.length() == 0)
			setIsHaveTitle(false);
		else {
			tv_title.setText(titleStr);
			setIsHaveTitle(true);
		}
	}

	public void setIsHaveTitle(boolean isHaveTitle) {
		// The title and the divider line are always shown or hidden together.
		if (isHaveTitle == false) {
			tv_title.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
		}
	}

	public void setIsHaveButton(boolean isHaveButton) {
		if (isHaveButton == true) {
			tv_cancle.setVisibility(View.VISIBLE);
			tv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, then collects the checked rows in ascending order; flags
					// [true, false, true] report [0, 2] together with the texts of items 0 and 2.
					dismiss();
					if (onSelectListener != null) {
						List<Integer> checkIndexList = new ArrayList<Integer>();
						List<String> checkStrList = new ArrayList<String>();
						for (int i = 0; i < checkedIndex.length; i++) {
							if (checkedIndex[i] == true) {
								checkIndexList.add(i);
								checkStrList.add(itemsStr[i]);
							}
						}
						onSelectListener.onSelectMore(checkIndexList, checkStrList);
					}
				}
			});
		} else
			tv_cancle.setVisibility(View.GONE);
	}

	public void setButtonText(String buttonText) {
		tv_cancle.setText(buttonText);
		setIsHaveButton(true);
	}

	public void isCancleableByKeybord(boolean isCancleableByKeybord) {
		// Passing false stops outside touches from closing the dialog and consumes every key, back
		// included; passing true changes nothing.
		if (isCancleableByKeybord == false) {
			setCanceledOnTouchOutside(false);
			setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					return true;
				}
			});
		}
	}

	/**
	 * One color is applied to both the title text and the divider.
	 */
	public void setTheme(int color) {
		tv_title.setTextColor(color);
		v_line.setBackgroundColor(color);
	}
 
	public void setIsListViewWithAnim(boolean isListViewWithAnim) {
		this.isListViewWithAnim = isListViewWithAnim;
	}

	private void initListViewAnim(ListView listView){
		if(isListViewWithAnim){
			// Each row starts six times its own height below its place and slides up into
			// position.
			TranslateAnimation mTa = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 6f,
					Animation.RELATIVE_TO_SELF, 0f);
			mTa.setInterpolator(new DecelerateInterpolator());
			mTa.setDuration(350);
			mTa.setStartOffset(150);
			// A delay factor of 0.12 starts each row 0.12 × 350 = 42 ms after the previous one, on
			// top of the 150 ms start offset.
			LayoutAnimationController mLac = new LayoutAnimationController(mTa, 0.12f);
			mLac.setInterpolator(new DecelerateInterpolator());
			listView.setLayoutAnimation(mLac);
		}
	}
	
	class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemsStr.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int i, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call; the row and its icon are captured so the click
			// handler can update them.
			final View contextView = LayoutInflater.from(context).inflate(R.layout.core_item_dlg_select, null);
			final TextView tv_select = (TextView) contextView.findViewById(R.id.tv_select);
			final ImageView iv_select = (ImageView) contextView.findViewById(R.id.iv_select);
			tv_select.setText(itemsStr[i]);
			// In single mode only the defaultChecked row shows the check icon. In multi mode every
			// row shows an icon, checked or normal according to checkedIndex.
			if (isMoreSelect == false && i == defaultChecked) {
				iv_select.setImageResource(R.drawable.sdk_base_ic_check_checked);
				iv_select.setVisibility(View.VISIBLE);
			} else if (isMoreSelect == false && i != defaultChecked) {
				iv_select.setVisibility(View.GONE);
			} else if (isMoreSelect == true && checkedIndex[i] == true) {
				iv_select.setImageResource(R.drawable.sdk_base_ic_check_checked);
				iv_select.setVisibility(View.VISIBLE);
			} else if (isMoreSelect == true && checkedIndex[i] == false) {
				iv_select.setVisibility(View.VISIBLE);
				iv_select.setImageResource(R.drawable.sdk_base_ic_check_normal);
			}
			contextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In single mode a click dismisses the dialog and reports only when the row
					// differs from defaultChecked. Without a listener in single mode, the click
					// does nothing.
					if (isMoreSelect == false && onSelectListener != null) {
						dismiss();
						if (defaultChecked != i) {
							onSelectListener.onSelect(i, itemsStr[i]);
						}
					} else if (isMoreSelect == true && checkedIndex[i] == true) {
						checkedIndex[i] = false;
						iv_select.setVisibility(View.VISIBLE);
						iv_select.setImageResource(R.drawable.sdk_base_ic_check_normal);
					} else if (isMoreSelect == true && checkedIndex[i] == false) {
						checkedIndex[i] = true;
						iv_select.setVisibility(View.VISIBLE);
						iv_select.setImageResource(R.drawable.sdk_base_ic_check_checked);
					}
				}
			});
			return contextView;
		}
	}

	/**
	 * onSelect serves single mode; onSelectMore receives the Integer indices and String texts when
	 * the confirm button is pressed.
	 */
	public interface OnSelectListener {
		abstract public void onSelect(int i, String str);

		abstract public void onSelectMore(List checkIndexList, List checkStrList);
	}
}
