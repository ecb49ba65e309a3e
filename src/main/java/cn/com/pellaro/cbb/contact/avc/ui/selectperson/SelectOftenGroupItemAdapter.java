/*
 * Lists the usual groups offered by ContactApp's group callback, copied once at construction. Each
 * row shows the group photo and name, a member count computed from the group's stored ids through
 * the database, and a marker for type 2 groups. Tapping a row passes that UsualGroup to
 * SelectCallback.choiceGroup.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectperson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ContactApp;

import cn.com.pellaro.cbb.contact.avc.datatype.UsualGroup;
import cn.com.pellaro.cbb.contact.avc.ui.inter.SelectCallback;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.alibaba.fastjson.JSON;
import com.example.contact.R;

import java.util.ArrayList;
import java.util.List;

public class SelectOftenGroupItemAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private SelectCallback selectCallback;
    /**
     * A snapshot taken in the constructor and never refreshed afterwards.
     */
    List<UsualGroup> data = new ArrayList<UsualGroup>();
    public SelectOftenGroupItemAdapter(Context context, SelectCallback selectCallback){
        this.context = context;
        this.selectCallback = selectCallback;
        this.inflater = LayoutInflater.from(context);
        // With no callback or a null list, the adapter shows no rows.
        if (ContactApp.getGroupCallback() != null){
            List<UsualGroup> usualGroups = ContactApp.getGroupCallback().getUsualGroup();
            if (usualGroups != null){
                data.addAll(usualGroups);
            }
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.cbb_contact_item_select_often_group, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_department = (ImageView) convertView.findViewById(R.id.iv_department);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        UsualGroup usualGroup = data.get(position);

        ImageLoadUtil.getSingleTon().disPlay(usualGroup.getGroupPhoto(), holder.iv_icon, R.drawable.sdk_base_ic_head_man);
        holder.tv_name.setText(usualGroup.getGroupName());
        //计算人数
        String userIds = usualGroup.getUserIds();
        // userIds holds a JSON array of string ids, which is joined with commas. For example,
        // ["12","7"] builds "12,7," and the trailing comma is cut to give "12,7" for
        // getGroupUserNum. An empty array shows 0.
        List<String> list = JSON.parseArray(userIds, String.class);
        StringBuilder builder = new StringBuilder();
        for (String id : list){
            builder.append(id).append(",");
        }
        if (builder.length() == 0){
            holder.tv_number.setText(0 + "人");
        }else{
            holder.tv_number.setText(ContactCbbDBHelper.getSingle().getGroupUserNum(context,builder.substring(0,builder.length() - 1)) + "人");
        }
        // Type 2 shows the department icon.
        if (usualGroup.getGroupType() == 2){//公司
            holder.iv_department.setVisibility(View.VISIBLE);
        }else{
            holder.iv_department.setVisibility(View.GONE);
        }
        // The group is stored under a keyed tag for onClick, because the default tag holds the
        // ViewHolder.
        convertView.setTag(R.id.iv_icon,usualGroup);
        convertView.setOnClickListener(this);

        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;
        ImageView iv_department;
        TextView tv_name;
        TextView tv_number;
    }

    @Override
    public void onClick(View v) {
        UsualGroup usualGroup = (UsualGroup)v.getTag(R.id.iv_icon);
        selectCallback.choiceGroup(usualGroup);
    }
}
