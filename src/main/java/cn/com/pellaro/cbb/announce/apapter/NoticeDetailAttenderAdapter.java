package cn.com.pellaro.cbb.announce.apapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.MobileReadInfo;
import cn.com.pellaro.cbb.announce.bis.util.FormatTime;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;

import java.util.List;

/**
 * attender list 数据适配器
 */
public class NoticeDetailAttenderAdapter extends BaseAdapter {
    private Context context;
    private List<MobileReadInfo> mobileList;
    /**
     * Only the value 0 shows the read-time column; any other value hides it.
     */
    private int status;

    /**
     * 构造方法
     * @param context 上下文
     * @param status 状态
     * @param mobileList 已读集合
     */
    public NoticeDetailAttenderAdapter(Context context, int status, List<MobileReadInfo> mobileList) {
        this.context = context;
        this.status = status;
        this.mobileList = mobileList;
    }

    @Override
    public int getCount() {
        return mobileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mobileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no holder is
        // needed.
        View view = LayoutInflater.from(context).inflate(R.layout.cbb_ann_item_notice_detail_recordlist, null);
        TextView tv_readtime = (TextView) view.findViewById(R.id.tv_readtime);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_job = (TextView) view.findViewById(R.id.tv_job);
        TextView tv_groupName = (TextView) view.findViewById(R.id.tv_groupName);
        ImageView iv_person_icon = (ImageView) view.findViewById(R.id.iv_person_icon);
        MobileReadInfo mobilereadInfo = mobileList.get(position);
        if (status == 0) {
            tv_readtime.setVisibility(View.VISIBLE);
            tv_readtime.setText(FormatTime.getIntance().calTime(mobilereadInfo.getCreateDate()));
        } else {
            tv_readtime.setVisibility(View.GONE);
        }
        tv_name.setText(mobilereadInfo.getUsername());
        tv_job.setText(mobilereadInfo.getJob());
        tv_groupName.setText(mobilereadInfo.getGroupName());
        // With no photo value, an avatar is drawn from the user name instead of loading an image.
        if (StringUtils.isNullOrEmpty(mobilereadInfo.getPhoto())) {
            PhotoUtil.loadNamePhoto(context, iv_person_icon, mobilereadInfo.getUsername());
        } else {
            String photoUrl = mobilereadInfo.getPhoto();
            if (photoUrl.startsWith("http://")) {
                PhotoUtil.loadUserPhoto(context, iv_person_icon,
                        mobilereadInfo.getUsername(), photoUrl);
            } else {
                photoUrl = SessionUserBis.getSessionUserHeadBaseUrl() + mobilereadInfo.getPhoto();
                PhotoUtil.loadUserPhoto(context, iv_person_icon,
                        mobilereadInfo.getUsername(), photoUrl);
            }
        }
        return view;
    }
}
