/*
 * Data source contract for a wheel: item count, item text, maximum text length.
 */
package cn.com.pellaro.cbb.widget.timepicker.adapter;

/**
 * Adapter interface
 */
public interface WheelAdapter {

    int getItemsCount();
    String getItem(int index);
    int getMaximumLength();
}
