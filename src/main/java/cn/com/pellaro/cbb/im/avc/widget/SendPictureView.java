/*
 * Shows a picture message being sent and starts its send. setRecord binds a ChatRecord and a
 * listener, then refreshes from the record's send state. If that state is SENDING, it asks the
 * listener to send and passes this view. The listener reports back through onProgress, onFail and
 * onSuccess, which post codes to a Handler on the Looper of the thread that built the view. Codes
 * 0, 1 and 2 equal the SEND_STATE values for success, sending and fail.
 */
package cn.com.pellaro.cbb.im.avc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;

/**
 * 描述:发送图片时Item中的 View
 */
public class SendPictureView extends RelativeLayout
{
	private RelativeLayout ll_message;
	private ImageView image_content;
	private ImageView iv_send_fail;
	private TextView progress;
	private ImageView iv_anmi;
	private SendPicInterface sendInter;
	private ChatRecord chatRecord;
	
	private Handler handler;
	public SendPictureView(Context context)
	{
		super(context);
		initView();
		initHandler();
	}

	public SendPictureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
		initHandler();
	}

	public SendPictureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
		initHandler();
	}

	/**
	 * 设置聊天记录
	 * @param record 聊天记录
	 * @param listener 发送接口
	 */
	public void setRecord(ChatRecord record, SendPicInterface listener)
	{
		// Both fields are set before the null check, so a null record unbinds the view and later
		// onProgress calls are dropped.
		this.chatRecord = record;
		this.sendInter = listener;
		if (record == null)
		{
			return;
		}
		refreshState(record.getSendState().getValue());
		if (record.getSendState() == ChatRecord.SEND_STATE.SENDING&&listener!=null)
		{
			try
			{
				listener.onPicSend(this, record);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * 进度回调
	 * @param progressValue 当前进度
	 * @param maxValue 总量
	 */
	public void onProgress(int progressValue, int maxValue)
	{
		if(chatRecord==null)
			return;
		// Progress is dropped once the bound record leaves SENDING; onFail and onSuccess have no
		// such check.
		if(chatRecord.getSendState() != ChatRecord.SEND_STATE.SENDING)
		{
			return ;
		}
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.arg1 = progressValue;
		msg.arg2 = maxValue;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * 图片发送失败时回调
	 */
	public void onFail()
	{
		handler.sendEmptyMessage(2);
	}
	
	/**
	 * 回调成功
	 */
	public void onSuccess()
	{
		handler.sendEmptyMessage(0);
	}
	
	private void initView()
	{
	}
	
	private void refreshState(int step)
	{
	}

	private void doRefreshProgress(int progress, int max)
	{
	}
	
	private void initHandler()
	{
		// Handler() binds to the current thread's Looper, so every constructor has to run on a
		// thread that has a Looper, such as the UI thread.
		handler = new Handler()
		{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case 0:
						refreshState(0);
						break;
					case 1:
						refreshState(1);
						doRefreshProgress(msg.arg1, msg.arg2);
						break;
					case 2:
						refreshState(2);
						break;
					}
				};
		};
	}
	
	/**
	 * 描述:发送图片 接口回调监听
	 */
	public interface SendPicInterface
	{
		/**
		 * 真实发送图片
		 * @param itemView 发送图片的 View
		 * @param record 聊天记录
		 */
		public void onPicSend(SendPictureView itemView, ChatRecord record);
	}
}
