/*
 * Renders notice summaries in a list, one recycled row per NoticeListInfo, with title, author,
 * content preview, relative approval time, and attachment and unread markers. The list can be
 * swapped with setNoticeList, and the caller then has to refresh the widget for the change to
 * show. Pinned notices get a distinct background, and the unread dot is made visible only when the
 * adapter was built with isNeedRed. Each row also carries its NoticeListInfo as a keyed tag, so
 * click handlers can read the record from the view.
 */
package cn.com.pellaro.cbb.announce.apapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.cbb.announce.bis.util.FormatTime;

import java.util.List;

/**
 * 列表适配器
 */
public class NoticeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set once in the constructor; when false, getView never makes the unread dot visible.
     */
    private boolean isNeedRed;
    private List<NoticeListInfo> NoticeList;

    /**
     * 构造方法
     * @param context 上下文
     * @param noticeList 列表
     * @param isNeedRed 是否需要小红点
     */
    public NoticeListAdapter(Context context, List<NoticeListInfo> noticeList, boolean isNeedRed) {
        this.context = context;
        this.NoticeList = noticeList;
        this.isNeedRed = isNeedRed;
    }

    /**
     * This replaces the reference only and does not notify observers, so the widget keeps showing
     * old rows until notifyDataSetChanged is called.
     */
    public void setNoticeList(List<NoticeListInfo> noticeList){
        this.NoticeList = noticeList;
    }

    @Override
    public int getCount() {
        return NoticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return NoticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_ann_item_notice_list, null);
            viewholder = new Viewholder();
            viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewholder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.iv_unread = (ImageView) convertView.findViewById(R.id.iv_unread);
            viewholder.iv_attachment = (ImageView) convertView.findViewById(R.id.iv_attachment);
            // The holder is stored under its own resource key, so the record tag set at the end of
            // getView under another key does not overwrite it.
            convertView.setTag(R.string.cbb_ann_app_name, viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag(R.string.cbb_ann_app_name);
        }
        NoticeListInfo NoticeInfo = NoticeList.get(position);
        // An isTop value of "1" marks a pinned notice. Both branches set a background, so a
        // recycled row never keeps the pinned look.
        if ("1".equals(NoticeInfo.getIsTop())) {
            convertView.setBackgroundResource(R.drawable.cbb_ann_bg_click_top);
        } else {
            convertView.setBackgroundResource(R.drawable.sdk_base_sel_bg_click);
        }
        // Any isSignCheck value other than "0", including null, hides the dot. The value "0" shows
        // it only when isNeedRed is set, and otherwise leaves the visibility as it was.
        if (!"0".equals(NoticeInfo.getIsSignCheck())) {
            try {
                viewholder.iv_unread.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        } else {
            if (isNeedRed) {
                viewholder.iv_unread.setVisibility(View.VISIBLE);
            }
        }
        // Attachment ids count as empty when null, "" or a lone ","; any other string shows the
        // attachment icon.
        if (NoticeInfo.getAttmentIds() != null && !NoticeInfo.getAttmentIds().equals("") && !NoticeInfo.getAttmentIds().equals(",")) {
            viewholder.iv_attachment.setVisibility(View.VISIBLE);
        } else {
            viewholder.iv_attachment.setVisibility(View.GONE);
        }
        viewholder.tv_title.setText(NoticeInfo.getSubject());
        viewholder.tv_name.setText(NoticeInfo.getCreateUserName());
        // An empty content string shows a fixed placeholder text instead. Non-empty content is
        // parsed as HTML, so its markup is rendered rather than shown raw.
        if ("".equals(NoticeInfo.getContent())) {
            viewholder.tv_content.setText(R.string.cbb_ann_imgview);
        } else {
            viewholder.tv_content.setText(Html.fromHtml(NoticeInfo.getContent()));
        }
        viewholder.tv_time.setText(FormatTime.getIntance().calTime(NoticeInfo.getApproveTime()));
        // The record itself is tagged on the row under a separate key, so a click handler can
        // fetch it from the view without going through the adapter.
        convertView.setTag(R.id.tv_appointment_time, NoticeInfo);
        return convertView;
    }

    /** 
    * ViewHolder 
    */
    private class Viewholder {
        TextView tv_title, tv_name, tv_content, tv_time;
        ImageView iv_unread, iv_attachment;
    }
}
