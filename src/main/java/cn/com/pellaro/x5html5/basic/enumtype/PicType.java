/*
 * Picture button kind tied to a layout resource id; the single constant toAdd uses
 * h5_button_pic_add, which getButtonLayout returns.
 */
package cn.com.pellaro.x5html5.basic.enumtype;

import cn.com.pellaro.x5html5.R;

public  enum PicType {
	toAdd(R.layout.h5_button_pic_add);
	
	int buttonLayout;
	
	PicType(int buttonLayout){
		this.buttonLayout = buttonLayout;
	}
	
	public int getButtonLayout(){
		return this.buttonLayout;
	}
}
