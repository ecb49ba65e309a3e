/*
 * Renders a system opinion message with its time line. When the content contains the recommend
 * string resource, that phrase becomes a clickable, recolored span. Clicking it passes the text
 * after the colon in the record's content to the listener's recommend callback, but only inside
 * ImChatTalkActivity.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;

/**
 * ViewHolder_Opinion 意见类型的消息
 */

public class ViewHolder_Opinion extends ChatRecordItem{
    // 内容
    public TextView tv_opinion;

    //时间
    public TextView timelineText;

    public ViewHolder_Opinion(Chat pchat, ChatRecord pchatRecord, int pposition, Context pcontext, ChatDialogueEventInterface plistener) {
        super(pchat, pchatRecord, pposition, pcontext, plistener);
    }

    @Override
    public void init(View convertView) {
        tv_opinion = (TextView) convertView.findViewById(R.id.tv_opinion);
        timelineText = (TextView) convertView.findViewById(R.id.tv_date);
    }

    @Override
    public void show() {
        //设置时间
        setTimeline(timelineText, chatRecord, position);

        // The record is stored as the TextView tag so that MyURLSpan can read it back on click.
        String content = chatRecord.getContent();
        //包含推荐文字时设置特殊显示
        if(content.indexOf(context.getResources().getString(R.string.cbb_im_send_recommend_msg)) !=-1 ){
            tv_opinion.setTag(chatRecord);
            noLoginOpinion(content,tv_opinion);
        }else{
            //文字
            tv_opinion.setText(chatRecord.getContent());
        }
    }

    /**
     * 推荐文字设为可点击
     */
    private void noLoginOpinion(String content, TextView tv_content) {
        // 推荐点击
        String c = context.getResources().getString(R.string.cbb_im_send_recommend_msg);
        // Content of the form "text:arg" is cut to the part before the colon for display. For
        // example, "X:123" shows "X", and the click later sends "123". Any other number of colons
        // leaves the content whole.
        String[] split = content.split(":");
        if (split.length==2){
            content = split[0] ;
        }
        SpannableString sp = new SpannableString(content);
        int startIndex = content.indexOf(c);
        int endIndex = c.length() + startIndex;
        // The span covers exactly the recommend phrase, located by indexOf in the displayed text.
        sp.setSpan(new MyURLSpan(), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_content.setText(sp);
        // Spans only receive clicks when LinkMovementMethod is set on the TextView.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 推荐点击
     *
     */
    private class MyURLSpan extends ClickableSpan {
        @Override
        public void onClick (View widget){

            // The clicked widget's tag must be the ChatRecord set in show(); any other tag makes
            // the click do nothing.
            Object tag = widget.getTag();
            if (tag instanceof ChatRecord) {
                ChatRecord chatrecord = (ChatRecord) tag;
                // 聊天状态
                if (context instanceof ImChatTalkActivity) {
                    // The full content is split again here because the displayed text has lost the
                    // part after the colon.
                    String[] splitStr = chatrecord.getContent().split(":");
                    if (splitStr.length == 2) {
                        listener.recommend(splitStr[1]);
                    }
                }
            }
        }

        @Override
        public void updateDrawState (TextPaint ds){
            // Draws the span in the recommend color and without the default link underline.
            ds.setColor(context.getResources().getColor(R.color.im_addRecommend_color));
            ds.setUnderlineText(false);
        }
    }
}
