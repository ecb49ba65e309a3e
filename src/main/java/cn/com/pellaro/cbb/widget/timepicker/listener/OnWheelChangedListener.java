package cn.com.pellaro.cbb.widget.timepicker.listener;

import cn.com.pellaro.cbb.widget.timepicker.view.WheelView;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	
    /**
     * oldValue and newValue are item positions. The dialogs ignore them and re-read every wheel.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
