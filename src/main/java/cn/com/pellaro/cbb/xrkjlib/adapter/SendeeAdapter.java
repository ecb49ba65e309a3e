package cn.com.pellaro.cbb.xrkjlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.xrkjlib.R;
import cn.com.pellaro.cbb.xrkjlib.SendeeActicity;
import cn.com.pellaro.cbb.xrkjlib.entity.SendeeSelectUserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件人列表：按首字母分组显示，点击一行选中/取消，选中数超过上限时提示
 */
public class SendeeAdapter extends BaseAdapter {
    private final SendeeActicity activity;
    private List<SendeeSelectUserInfo> list = new ArrayList<SendeeSelectUserInfo>();

    public SendeeAdapter(SendeeActicity activity) {
        this.activity = activity;
    }

    public void setData(List<SendeeSelectUserInfo> data) {
        list = data == null ? new ArrayList<SendeeSelectUserInfo>() : data;
        notifyDataSetChanged();
    }

    public List<SendeeSelectUserInfo> getSelectUserList() {
        List<SendeeSelectUserInfo> selected = new ArrayList<SendeeSelectUserInfo>();
        for (SendeeSelectUserInfo user : list) {
            if (user.getIsSelect()) {
                selected.add(user);
            }
        }
        return selected;
    }

    public int getSelectCount() {
        return getSelectUserList().size();
    }

    public void selectAll(boolean select) {
        for (SendeeSelectUserInfo user : list) {
            user.setIsSelect(select);
        }
        notifyDataSetChanged();
    }

    /** 首字母为letter的第一行，没有时返回-1 */
    public int setSelection(String letter) {
        for (int i = 0; i < list.size(); i++) {
            if (letter.equals(list.get(i).getUserPY())) {
                return i;
            }
        }
        return -1;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.cbb_xrkj_item_sendee, parent, false);
        }
        final SendeeSelectUserInfo user = list.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        boolean first = position == 0 || !user.getUserPY().equals(list.get(position - 1).getUserPY());
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(user.getUserPY());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getUserName());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(user.getPhone());
        ((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(user.getIsSelect()
                ? R.drawable.sdk_base_ic_check_checked : R.drawable.sdk_base_ic_check_normal);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!user.getIsSelect() && activity.choiceNum != -1 && getSelectCount() >= activity.choiceNum) {
                    ToastUtil.showToast(activity.choiceMaxToast);
                    return;
                }
                user.setIsSelect(!user.getIsSelect());
                notifyDataSetChanged();
                activity.refreshView();
            }
        });
        return convertView;
    }
}
