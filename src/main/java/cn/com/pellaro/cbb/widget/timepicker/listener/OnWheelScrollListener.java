/*
 * Callbacks around one wheel scroll, called once as scrolling starts and once as it finishes.
 */
package cn.com.pellaro.cbb.widget.timepicker.listener;

import cn.com.pellaro.cbb.widget.timepicker.view.WheelView;

/**
 * 获得滚动的监听器接口
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
