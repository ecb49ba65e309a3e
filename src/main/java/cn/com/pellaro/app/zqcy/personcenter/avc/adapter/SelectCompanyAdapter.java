package cn.com.pellaro.app.zqcy.personcenter.avc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import java.util.List;

/**
 * 切换公司：帐号所在的各公司，标出当前公司和已停机的公司
 */
public class SelectCompanyAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserInfo> companyList;
    private final UserInfo current;

    public SelectCompanyAdapter(Context context, List<UserInfo> companyList, UserInfo current) {
        this.context = context;
        this.companyList = companyList;
        this.current = current;
    }

    @Override
    public int getCount() {
        return companyList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return companyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_select_company, parent, false);
        UserInfo user = getItem(position);
        ((TextView) row.findViewById(R.id.c_name)).setText(user.getCompanyName());
        ((ImageView) row.findViewById(R.id.iv_company_logo)).setImageResource(R.mipmap.app_ic_qybz);
        boolean isCurrent = current != null && current.getCompanyId() == user.getCompanyId();
        TextView in = (TextView) row.findViewById(R.id.company_in);
        in.setText(R.string.app_current_company);
        in.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        TextView stopped = (TextView) row.findViewById(R.id.company_tingji);
        stopped.setText(R.string.app_stop_phone);
        stopped.setVisibility(user.getRegesiter() == 2 ? View.VISIBLE : View.GONE);
        return row;
    }
}
