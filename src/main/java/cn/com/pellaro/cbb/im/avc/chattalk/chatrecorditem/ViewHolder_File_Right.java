/*
 * Binds an outgoing file message into a right-aligned chat row. init() finds the views, and show()
 * fills them outside edit mode. It always loads the sender's own head and wires head click and
 * long-press to the listener. It sets the time line and the send-failure marker, and shows the
 * file name taken from the JSON content.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;

import com.alibaba.fastjson.JSON;

/**
 * ViewHolder_File_Right 右边-文件类型的消息
 */

public class ViewHolder_File_Right extends ChatRecordItem_File{
    //头像
    ImageView iv_head_icon;

    //发送失败图片
    ImageView iv_send_fail;
    //时间
    TextView timelineText;

    // 文字（标题）
    TextView tv_content_right;
    LinearLayout ll_content_right;

    //名字
    TextView tv_name;

    public ViewHolder_File_Right(Chat pchat, ChatRecord pchatRecord, int pposition, Context pcontext, ChatDialogueEventInterface plistener) {
        super(pchat, pchatRecord, pposition, pcontext, plistener);
    }

    @Override
    public void init(View convertView) {
        ll_content_right = (LinearLayout) convertView.findViewById(R.id.ll_content_right);
        iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        timelineText = (TextView) convertView.findViewById(R.id.tv_date);
        iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
        tv_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);
    }

    @Override
    public void show() {
        // Skips all binding while the list is in edit mode.
        if(!isEdit){
            //设置头像
            loadingHead(chatRecord.getSendUser(), iv_head_icon);

            // 设置内容
            ll_content_right.setTag(chatRecord.getContent());
            // The raw JSON content is the tag that the inherited fileOnClickListener reads when
            // the bubble is tapped.
            ll_content_right.setOnClickListener(fileOnClickListener);

            //头像点击事件
            iv_head_icon.setTag(chatRecord);
            // The record is read back from the view tag rather than this holder's field.
            iv_head_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHeadIconClick((ChatRecord) v.getTag());
                }
            });

            //头像长按点击事件
            iv_head_icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener.onHeadIconLongClick((ChatRecord) v.getTag());
                }
            });

            //设置时间
            setTimeline(timelineText, chatRecord, position);

            //发送失败时进行加载
            sendState(iv_send_fail);

            // Content must parse as MsgInfo JSON; only the f_name field is shown.
            MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(),MsgInfo.class);
            tv_content_right.setText(msgInfo.getF_name());
        }
    }
}
