/*
 * Binds one contact's call records to rows showing the time of day, the call type, the duration or
 * a missed label, and a date header. A date header appears on only one row per date. dataMap maps
 * each date string to the first position that rendered it, and other rows with that date hide the
 * header. getTypeStr turns the call icon resource into the outgoing, incoming or missed label.
 */
package cn.com.pellaro.callrecord.avc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.pellaro.callrecord.R;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述 通讯录详情打电话记录列表的adapter
 * 
 */
public class NewRecordAdapter extends BaseAdapter implements ListAdapter
{
    /**
     * 初始化内容
     */
    private Context context;
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list directly.
     */
    private ArrayList<ContentInfo> recordlist = new ArrayList<ContentInfo>();
    /**
     * Maps each date string to the position that owns its header. Entries are only added, never
     * replaced. For example, if positions 0, 1 and 2 share a date D, position 0 stores D→0 and
     * shows the header, while 1 and 2 hide it. Binding 0 again later matches the stored 0 and
     * shows it again.
     */
    private Map<String, Integer> dataMap = new HashMap<String, Integer>();
    private UserInfo user;
    /**
     * 构造， 初始化内容
     * 
     * @param context
     * @param recordList
     */
    public NewRecordAdapter(Context context, ArrayList<ContentInfo> recordList)
    {
        super();
        this.context = context;
        recordlist = recordList;
        user = BaseApplication.getSessionUserManager().getUserInfo(context);
    }

     @Override
     public int getCount()
     {
         return recordlist.size();
     }

    @Override
    public Object getItem(int arg0)
    {
        return recordlist.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2)
    {
        recordHoder holder;
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.cbb_call_item_dial_person_information_callrecord_big, null);
            holder = new recordHoder();
            holder.tv_adapter_timelong = (TextView) view.findViewById(R.id.tv_adapter_timelong);
            holder.tv_adapter_time = (TextView) view.findViewById(R.id.tv_adapter_time);
            holder.tv_adapter_type = (TextView) view.findViewById(R.id.tv_adapter_type);
            holder.tv_adapter_date = (TextView) view.findViewById(R.id.tv_adapter_date);
            view.setTag(holder);
        }
        else
        {
            holder = (recordHoder) view.getTag();
        }

        ContentInfo contentInfo = recordlist.get(position);
        // getDateStr is expected to hold a date and a time separated by a space: index 1 gives the
        // time shown here and index 0 gives the date used for the header.
        holder.tv_adapter_time.setText(contentInfo.getDateStr().split(" ")[1]);
        holder.tv_adapter_type.setText(getTypeStr(contentInfo.getCall_img()));
        // A time string equal to cbb_call_wei_jie turns time, type and duration red and shows that
        // label as the duration.
        if (context.getResources().getString(R.string.cbb_call_wei_jie).equals(contentInfo.getTimeStr()))
        {
            holder.tv_adapter_time.setTextColor(context.getResources().getColor(R.color.sdk_base_text_red));
            holder.tv_adapter_type.setTextColor(context.getResources().getColor(R.color.sdk_base_text_red));
            holder.tv_adapter_timelong.setTextColor(context.getResources().getColor(R.color.sdk_base_text_red));
            holder.tv_adapter_timelong.setText(context.getResources().getString(R.string.cbb_call_wei_jie));
        }
        else
        {
            holder.tv_adapter_time.setTextColor(Color.parseColor("#999999"));
            holder.tv_adapter_type.setTextColor(Color.parseColor("#999999"));
            holder.tv_adapter_timelong.setTextColor(Color.parseColor("#999999"));

            // A time string equal to cbb_call_miao is also shown with the cbb_call_wei_jie label
            // in red; any other time string is shown in gray.
            if (contentInfo.getTimeStr().equals(context.getResources().getString(R.string.cbb_call_miao)))
            {
                // 给未接加颜色
                holder.tv_adapter_timelong.setText(context.getResources().getString(R.string.cbb_call_wei_jie));
                holder.tv_adapter_timelong.setTextColor(context.getResources().getColor(R.color.sdk_base_text_red));
            }
            else
            {
                holder.tv_adapter_timelong.setText(contentInfo.getTimeStr());
                holder.tv_adapter_timelong.setTextColor(Color.parseColor("#999999"));

            }
        }

        String dateTime = contentInfo.getDateStr().split(" ")[0];

        // The first position bound for a date claims its header. Later positions with the same
        // date show it only if they are the stored owner.
        if (!dataMap.containsKey(dateTime))
        {
            dataMap.put(dateTime, position);
            holder.tv_adapter_date.setVisibility(View.VISIBLE);
            holder.tv_adapter_date.setText(dateTime);

        }
        else
        {
            int value = dataMap.get(dateTime);
            if (value == position)
            {
                holder.tv_adapter_date.setVisibility(View.VISIBLE);
                holder.tv_adapter_date.setText(dateTime);

            }
            else
            {
                holder.tv_adapter_date.setVisibility(View.GONE);
            }
        }

        return view;
    }
    class recordHoder
    {
        TextView tv_adapter_time;
        TextView tv_adapter_date;
        TextView tv_adapter_type;
        TextView tv_adapter_timelong;
    }
    /**
     * 根据通话图标返回呼出/呼入/未接的文字
     * 
     * @param vid
     * @return
     */
    private String getTypeStr(int vid)
    {
        // jtzt1 maps to cbb_call_hu_chu, jtzt2 to cbb_call_hu_ru and jtzt3 to
        // cbb_call_record_missed. Any other resource id gives an empty label.
        if (vid == R.mipmap.cbb_callrecord_jtzt1)
            return  context.getResources().getString(R.string.cbb_call_hu_chu);
        else if (vid == R.mipmap.cbb_callrecord_jtzt2)
            return  context.getResources().getString(R.string.cbb_call_hu_ru);
        else if (vid == R.mipmap.cbb_callrecord_jtzt3)
            return  context.getResources().getString(R.string.cbb_call_record_missed);
        else
            return "";
    }
}
