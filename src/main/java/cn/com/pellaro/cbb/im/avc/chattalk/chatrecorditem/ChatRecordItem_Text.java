/*
 * Base for text message items: a GestureDetector listener bound to the item view turns a long
 * press into the forward dialog and a double tap into a full-screen view of the text. Both
 * gestures share the isOnLongShow flag, so a double tap changes what the next long press does.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.activity.ImDialogDetailTextClickActivity;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;

import com.alibaba.fastjson.JSON;

/**
 * ChatRecordItem_Text 文字
 */

public abstract class ChatRecordItem_Text extends ChatRecordItem{

    /**
     * 双击后置为false，下一次长按只复位不弹出转发框
     */
    private boolean isOnLongShow = true;


    public ChatRecordItem_Text(Chat pchat, ChatRecord pchatRecord, int pposition, Context pcontext, ChatDialogueEventInterface plistener) {
        super(pchat, pchatRecord, pposition, pcontext, plistener);
    }

    /**
     * 长按消息后触发的方法
     *
     */
    protected void doOnTextLongPress(View v) {
        if(!isOnLongShow){
            isOnLongShow = true;
        }else{
            showForwardDialog(v);
        }
    }

    /**
     * 消息触摸类
     */
    protected class ItemGestureListener extends GestureDetector.SimpleOnGestureListener{
        private View v;
        public ItemGestureListener(View v){
            this.v = v;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            doOnTextLongPress(v);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("ItemGestureListener", "onSingleTapUp");
            // Returning false leaves the single tap unconsumed.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d("slj", "onDoubleTap");
            // Returning true marks the double tap as consumed by this listener.
            doOnTextDoubleTap(context,v);
            return true;
        }

        private void doOnTextDoubleTap(Context context, View v) {
            isOnLongShow = false;
            String content = null;
            try{
                // Content is expected to be MsgInfo JSON whose t_value holds the text; any
                // exception while parsing or reading it falls back to the raw record content.
                MsgInfo msg = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
	            content = msg.getT_value();
            }catch (Exception ex){
            	ex.printStackTrace();
                content = chatRecord.getContent();
            }

            Intent intent = new Intent(context, ImDialogDetailTextClickActivity.class);
            intent.putExtra("content", content);
            // The context must be an Activity. If it is not, the cast for the open transition
            // throws ClassCastException after the detail screen has already been started.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.sdk_base_dlg_enter, R.anim.sdk_base_null);
        }
    }


}
