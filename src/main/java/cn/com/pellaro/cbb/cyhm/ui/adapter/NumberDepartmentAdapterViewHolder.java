package cn.com.pellaro.cbb.cyhm.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 *  NumberDepartmentAdapterViewHolder
 *
 * 常用号码类别viewHolder
 *
 */
public class NumberDepartmentAdapterViewHolder {
    /**
     * 标题
     */
    public TextView tv_department_number_name;
    /**
     * 号码
     */
    public TextView tv_department_number;
    /**
     *
     * 类别图片
     */
    public ImageView iv_picture;
    
}
