/*
 * Binds an incoming file message into a left-aligned chat row. init() looks up the row's views
 * once, and show() then fills them from the shared chat and record. It sets the time line and the
 * avatar, which is either the sender's head or the chat's own drawable depending on chat type. It
 * wires head click and long-press to the event listener. It shows the file name parsed from the
 * record's JSON content. The sender name is shown only in common and fixed group chats.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;

import com.alibaba.fastjson.JSON;

/**
 * ViewHolder_File_Left 左边-文件类型的消息
 */

public class ViewHolder_File_Left extends ChatRecordItem_File{
    ImageView iv_head_icon;

    //时间
    TextView timelineText;

    // 文字（标题）
    TextView tv_content_left;
    LinearLayout ll_content_left;

    //名字
    TextView tv_name;

    public ViewHolder_File_Left(Chat pchat, ChatRecord pchatRecord, int pposition, Context pcontext, ChatDialogueEventInterface plistener) {
        super(pchat, pchatRecord, pposition, pcontext, plistener);
    }

    /**
     * Must run before show(), which uses every view found here.
     */
    @Override
    public void init(View convertView) {
        ll_content_left = (LinearLayout) convertView.findViewById(R.id.ll_content_left);
        iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        timelineText = (TextView) convertView.findViewById(R.id.tv_date);
        tv_content_left = (TextView) convertView.findViewById(R.id.tv_content_left);
    }

    @Override
    public void show() {
        // Nothing is bound while the list is in edit mode.
        if(!isEdit){
            //设置时间
            setTimeline(timelineText, chatRecord, position);

            //设置头像
            if(chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue()
                    || chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()
                    || chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()
                    || chat.getChatRank() == 2){// 普通群、固定群、单聊或chatRank为2时加载发送人头像

                this.loadingHead(chatRecord.getSendUser(), iv_head_icon);

            }else{// 群
                // 设置头像
                if (chat.getPhoto() != null && !"".equals(chat.getPhoto().trim())) {
                    // The chat photo is a drawable resource name, resolved to an id within the
                    // app's own package.
                    int uri = context.getResources().getIdentifier(chat.getPhoto(), "drawable", context.getPackageName());
                    iv_head_icon.setImageDrawable(context.getResources().getDrawable(uri));
                }
            }

            //头像点击事件
            iv_head_icon.setTag(chatRecord);
            // The record travels as the view tag, so the listener gets the record the view was
            // last bound to.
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

            // Content must be MsgInfo JSON; its f_name is the file title. The raw JSON string
            // itself is set as the tag read by the inherited fileOnClickListener.
            MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(),MsgInfo.class);

            // 设置内容
            ll_content_left.setTag(chatRecord.getContent());
            ll_content_left.setOnClickListener(fileOnClickListener);
            tv_content_left.setText(msgInfo.getF_name());

            //设置名字
            if(chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue()
                    || chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()){
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(getName(chatRecord.getSendUser()));
            }else{
                tv_name.setVisibility(View.GONE);
            }
        }
    }
}
