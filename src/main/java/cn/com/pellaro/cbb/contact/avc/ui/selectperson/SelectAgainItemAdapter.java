package cn.com.pellaro.cbb.contact.avc.ui.selectperson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectUserEvent;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选人员列表：点一项取消或恢复选中
 */
public class SelectAgainItemAdapter extends BaseAdapter {
    private Context context;
    private List<DBUserInfo> users = new ArrayList<DBUserInfo>();

    public SelectAgainItemAdapter(Context context) {
        this.context = context;
        try {
            List<DBUserInfo> checked = ContactCbbDBHelper.getSingle().getUserInfoCheck(context);
            if (checked != null) users = checked;
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_contact_item_select_maybe_linkman, null);
        }
        final DBUserInfo user = users.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getUserName());
        ((TextView) convertView.findViewById(R.id.tv_department)).setText(user.getGroupName());
        ((ImageView) convertView.findViewById(R.id.iv_select)).setImageResource(user.getFlg() == 1
                ? R.drawable.sdk_base_ic_check_checked : R.drawable.sdk_base_ic_check_normal);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.setFlg(user.getFlg() == 1 ? 0 : 1);
                try {
                    ContactCbbDBHelper.getSingle().updateUserInfoFlg(context, user);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                SelectUserEvent event = new SelectUserEvent();
                event.setType(user.getFlg());
                event.setDbUserInfo(user);
                EventBus.getDefault().post(event);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
