/*
 * A bottom dialog that offers two menu entries plus a dismiss button. The layout is inflated once
 * in the constructor and returned from onCreateView. A tap on either entry dismisses the dialog
 * and then passes that entry's current text to the listener, so a caller that renamed the entries
 * through setMenuString receives the new text.
 */
package cn.com.pellaro.photogetcbb.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.photogetcbb.R;

public class DialogSelectPhotoView extends BottomBaseDialog<DialogSelectPhotoView>{

	Context context;
	View dialogView;
	
	OnSelectMenuListener onSelectMenuListener;
	
	public DialogSelectPhotoView(Context context,View animateView) {
		super(context,animateView);
		this.context=context;
		// dialogView is filled here, so setMenuString can be called right after construction.
		initView();
	}
	
	private void initView() {
		dialogView=LayoutInflater.from(context).inflate(R.layout.cbb_dlg_modify_headpic, null);
		dialogView.findViewById(R.id.btn_dimis).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		dialogView.findViewById(R.id.btn_makePhoto).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
						// The listener is optional; without one, a tap only dismisses the dialog.
						if(onSelectMenuListener!=null){
							onSelectMenuListener.onSelect(((TextView) dialogView.findViewById(R.id.btn_makePhoto)).getText().toString());
						}
					}
		});
		dialogView.findViewById(R.id.btn_fromCamera).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
						if(onSelectMenuListener!=null){
							onSelectMenuListener.onSelect(((TextView) dialogView.findViewById(R.id.btn_fromCamera)).getText().toString());
						}
					}
		});
	}
	
	/**
	 * 设置菜单文本内容
	 * @param firstString
	 * @param sencondString
	 */
	public void setMenuString(String firstString,String sencondString){
		((TextView) dialogView.findViewById(R.id.btn_makePhoto)).setText(firstString);
		((TextView) dialogView.findViewById(R.id.btn_fromCamera)).setText(sencondString);
	}
	
	

	@Override
	public View onCreateView() {
		return dialogView;
	}

	/**
	 * Nothing is needed before showing, since all setup happens in initView.
	 */
	@Override
	public void setUiBeforShow() {

	}
	
	public void setOnSelectMenuListener(OnSelectMenuListener onSelectMenuListener){
		this.onSelectMenuListener=onSelectMenuListener;
	}
	
	public interface OnSelectMenuListener{
		public void onSelect(String menuString);
	}

}
