/*
 * Feeds a list view with PublicPhoneBook entries, one row per entry showing a picture, a name and
 * a phone number. Each row is inflated once and then reused through a
 * NumberDepartmentAdapterViewHolder stored as the view's tag, so later getView calls only rebind
 * data. The list reference is shared with the caller; setData swaps it, and the caller must then
 * call notifyDataSetChanged, as NumberDepartmentModel.search does.
 */
package cn.com.pellaro.cbb.cyhm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.cyhm.R;
import cn.com.pellaro.cbb.cyhm.core.datatype.PublicPhoneBook;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import java.util.List;

/**
 *
 * NumberDepartmentAdapter
 * <p/>
 * 常用号码类别列表适配器
 *
 */
public class NumberDepartmentAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 数据源
     */
    private List<PublicPhoneBook> list;

    public NumberDepartmentAdapter(Context context, List<PublicPhoneBook> list) {

        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference only; rows on screen are not redrawn until notifyDataSetChanged
     * is called.
     */
    public void setData(List<PublicPhoneBook> list) {
        this.list = list;
    }

    /**
     * getCount and getView dereference list, so a list must be supplied through setData before the
     * adapter is attached to a view.
     */
    public NumberDepartmentAdapter() {

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id belongs to a row slot rather than to an
        // entry once the data is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NumberDepartmentAdapterViewHolder viewHolder;
        // A null convertView means no row can be recycled, so one is inflated and its child views
        // are cached in a holder set as its tag; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new NumberDepartmentAdapterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_cyhm_item_department_list, null);
            viewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            viewHolder.tv_department_number_name = (TextView) convertView.findViewById(R.id.tv_department_number_name);
            viewHolder.tv_department_number = (TextView) convertView.findViewById(R.id.tv_department_number);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NumberDepartmentAdapterViewHolder) convertView.getTag();
        }
        PublicPhoneBook ppb = list.get(position);
        // Both branches set the image, so a recycled row never keeps the previous entry's picture.
        // A null or empty URL falls back to the default drawable, which is also the placeholder
        // passed to the loader.
        if(null != ppb.getPictureUrl() && !"".equals(ppb.getPictureUrl())){
            ImageLoadUtil.getSingleTon().disPlay(ppb.getPictureUrl(), viewHolder.iv_picture, R.drawable.cbb_cyhm_ic_usefull_number_defult);
        }
        else{
            viewHolder.iv_picture.setImageResource(R.drawable.cbb_cyhm_ic_usefull_number_defult);
        }
        // Concatenating with an empty string hands setText a string form of the phone value,
        // whatever its type.
        viewHolder.tv_department_number.setText(""+list.get(position).getPhone());
        viewHolder.tv_department_number_name.setText(list.get(position).getName());
        return convertView;
    }


}
