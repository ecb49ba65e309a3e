/*
 * Image-message rows. The bubble is sized from the image's size, and a gesture listener maps
 * touches to actions: a single tap opens the picture through the listener and a long press shows
 * the shared action dialog. A double tap sets a flag that makes the next long press do nothing,
 * after which long presses show the dialog again.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.support.PicMessageSupport;
import cn.com.pellaro.cbb.im.bis.util.GetLayoutParamsUtil;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public abstract  class ChatRecordItem_Pic extends ChatRecordItem
{
    public ChatRecordItem_Pic(Chat chat, ChatRecord chatRecord, int position, Context context, ChatDialogueEventInterface listener)
	{
		super(chat, chatRecord, position, context, listener);
	}
	
	GetLayoutParamsUtil getLayoutParamsUtil =new GetLayoutParamsUtil();
	/**
	 * Writes the width and height into the bubble's existing layout params object, using the size
	 * PicMessageSupport computes for the message.
	 */
	protected void setImageLayoutParamater(final MsgInfo msgInfo ,RelativeLayout rl_message)
	{
		ViewGroup.LayoutParams layoutParams =rl_message.getLayoutParams();
		ImageSize imageSize = PicMessageSupport.getInstance().getImageSize(msgInfo);
		layoutParams.width =imageSize.getWidth();
		layoutParams.height =imageSize.getHeight();
	}
	
	protected class ItemGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        private View gestureView;

        public ItemGestureListener(View gestureView)
        {
            this.gestureView = gestureView;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            doOnPicLongPress(gestureView);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            if (listener != null)
            {
            	// The gesture view's tag must be the ChatRecord to open.
            	ChatRecord chatRecord = (ChatRecord) gestureView.getTag();
            	listener.onPicClick(chatRecord);
            }
            // Returning false leaves the single tap unconsumed.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            doOnPicDoubleTap(context, gestureView);
            return true;
        }
    }
	
    /**
     * True means a long press shows the dialog. A double tap clears it so one long press is
     * skipped, and that skipped press sets it back to true.
     */
    private boolean isOnLongShow = true;
    private void doOnPicLongPress(View gestureView)
    {
        if (!isOnLongShow)
        {
            isOnLongShow = true;
        	return;
        }
        showForwardDialog(gestureView);
    }

    private void doOnPicDoubleTap(Context context, View gestureView)
    {
        isOnLongShow = false;
    }
	

}
