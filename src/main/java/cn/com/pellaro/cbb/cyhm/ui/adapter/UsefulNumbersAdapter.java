package cn.com.pellaro.cbb.cyhm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.cyhm.R;
import cn.com.pellaro.cbb.cyhm.core.datatype.PublicPhoneBookCategory;

import java.util.List;

/**
 * 常用号码大类列表适配器：大类名称及其号码个数
 */
public class UsefulNumbersAdapter extends BaseAdapter {
    private Context context;
    private List<PublicPhoneBookCategory> list;

    public UsefulNumbersAdapter(Context context, List<PublicPhoneBookCategory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NumberDepartmentAdapterViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_cyhm_item_department_list, null);
            holder = new NumberDepartmentAdapterViewHolder();
            holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            holder.tv_department_number_name = (TextView) convertView.findViewById(R.id.tv_department_number_name);
            holder.tv_department_number = (TextView) convertView.findViewById(R.id.tv_department_number);
            convertView.setTag(holder);
        } else {
            holder = (NumberDepartmentAdapterViewHolder) convertView.getTag();
        }
        PublicPhoneBookCategory category = list.get(position);
        holder.iv_picture.setImageResource(R.drawable.cbb_cyhm_ic_usefull_number_defult);
        holder.tv_department_number_name.setText(category.getCategoryName());
        holder.tv_department_number.setText(category.getPhoneCount() == null ? "" : category.getPhoneCount());
        return convertView;
    }
}
