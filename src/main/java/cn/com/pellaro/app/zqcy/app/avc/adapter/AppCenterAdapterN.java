package cn.com.pellaro.app.zqcy.app.avc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.app.zqcy.app.avc.support.CbbName;
import cn.com.pellaro.auth.module.ApkInfo;
import cn.com.pellaro.cbb.widget.view.LineGridView;
import cn.com.pellaro.lgz.R;

import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;

import java.util.List;

/**
 * 应用中心九宫格：模块图标（mipmap 中以 ApkInfo.pic 为名的图）、名称、未读数
 */
public class AppCenterAdapterN extends BaseAdapter {
    private final Context context;
    private final List<ApkInfo> apkInfoList;
    private final LineGridView gridView;
    private final int cellHeight;

    public AppCenterAdapterN(Context context, List<ApkInfo> apkInfoList, LineGridView gridView, int width, int height,
                             int gvheight, int paddingleft) {
        this.context = context;
        this.apkInfoList = apkInfoList;
        this.gridView = gridView;
        this.cellHeight = Math.max(width / 4, 0);
    }

    @Override
    public int getCount() {
        return apkInfoList.size();
    }

    @Override
    public ApkInfo getItem(int position) {
        return apkInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app_center, gridView, false);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
        ApkInfo apk = getItem(position);
        int pic = context.getResources().getIdentifier(String.valueOf(apk.getPic()), "mipmap", context.getPackageName());
        ((ImageView) cell.findViewById(R.id.iv_img)).setImageResource(pic != 0 ? pic : R.mipmap.app_lgz_logo);
        ((TextView) cell.findViewById(R.id.tv_name)).setText(apk.getApkname());
        int unread = 0;
        for (CbbName cbbName : CbbName.values()) {
            if (cbbName.name().equals(apk.getPackageName())) {
                unread = UnreadCountManager.getUnreadCountByRedCountKey(context, cbbName.getRedCountKey());
            }
        }
        TextView tv_unread = (TextView) cell.findViewById(R.id.tv_unread);
        // -1 表示只显示红点
        tv_unread.setText(unread < 0 ? "" : unread > 99 ? "99+" : String.valueOf(unread));
        tv_unread.setVisibility(unread != 0 ? View.VISIBLE : View.GONE);
        return cell;
    }
}
