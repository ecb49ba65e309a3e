/*
 * Fills one row per send-range entry on the detail screen, showing the department name, the person
 * names and a bracketed head count. Rows are recycled through a holder kept in the view's plain
 * tag.
 */
package cn.com.pellaro.cbb.announce.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.SendAreaInfo;

import java.util.List;

/**
 * 详情界面发送范围适配器
 */
public class NoticeDetailAreaAdapter extends BaseAdapter {
    private Context context;
    private List<SendAreaInfo> areas;

    /**
     * 构造方法
     * @param context 上下文
     * @param areas 发送范围list集合
     */
    public NoticeDetailAreaAdapter(Context context,
                                   List<SendAreaInfo> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so the adapter exposes no item. getView reads the list
        // directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cbb_ann_item_notice_detail_area, null);
            holder = new ViewHolder();
            holder.tv_group=(TextView)convertView.findViewById(R.id.tv_group);
            holder.tv_userNum=(TextView)convertView.findViewById(R.id.tv_usernum);
            holder.tv_userNames=(TextView)convertView.findViewById(R.id.tv_usernames);
            // This uses the unkeyed tag, unlike the keyed tags in the other list adapters, so the
            // read-back below must use plain getTag.
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        SendAreaInfo areaInfo=areas.get(position);
        holder.tv_group.setText(areaInfo.getDepartName());
        holder.tv_userNames.setText(areaInfo.getPerson());
        // The count is wrapped in parentheses with the localized unit string appended. For
        // example, a count of 5 becomes "(5" followed by the unit and then ")".
        holder.tv_userNum.setText("("+areaInfo.getPersonCount()+context.getResources().getString(R.string.cbb_ann_per)+")");
        return convertView;
    }

    /** 
    * ViewHolder 
    */
    private class ViewHolder{
        TextView tv_group,tv_userNames,tv_userNum;
    }
}
