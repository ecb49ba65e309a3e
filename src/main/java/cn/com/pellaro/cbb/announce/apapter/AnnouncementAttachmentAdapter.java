package cn.com.pellaro.cbb.announce.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.Attachments;

import java.util.List;

/**
 * 公告详情附件列表：点击行查看，点击操作按钮弹出打开/下载
 */
public class AnnouncementAttachmentAdapter extends BaseAdapter {
    private Context context;
    private List<Attachments> attachments;
    private View.OnClickListener onClickListener;

    public AnnouncementAttachmentAdapter(Context context, List<Attachments> attachments, View.OnClickListener onClickListener) {
        this.context = context;
        this.attachments = attachments;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_ann_item_attachment, null);
        }
        Attachments attachment = attachments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(attachment.getAttachmentName());
        View tv_operate = convertView.findViewById(R.id.tv_operate);
        tv_operate.setTag(attachment);
        tv_operate.setOnClickListener(onClickListener);
        convertView.setTag(R.id.iv_icon, attachment);
        return convertView;
    }
}
