package cn.com.pellaro.cbb.widget.timepicker.adapter;

/**
 * 数字滚轮的数据：minValue 到 maxValue，可带格式（如"%02d"）
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}
