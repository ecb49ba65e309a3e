package cn.com.pellaro.cbb.im.bis.support;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.pellaro.cbb.im.basic.event.ImUnReadChangeEvent;
import cn.com.pellaro.cbb.im.basic.inter.ChatListDbQueryCallBack;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.util.TLog;

import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;

import de.greenrobot.event.EventBus;

/**
 * @category 获取未读消息数 在异步线程中计算未读消息数
 * 
 */
public class AsyGetUnReadCountTask extends AsyncTask<Void, Void, Void>
{
	
	private Context context;
	private ChatListDbQueryCallBack callBack;
	int unReadCount;
	public AsyGetUnReadCountTask(Context context,ChatListDbQueryCallBack callBack)
	{
		this.context=context;
		this.callBack=callBack;
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		try 
		{
			unReadCount=ImApplication.getInstance().getUnReadNumAll();
			int unread=UnreadCountManager.getUnreadCountByCbbKey(context, "Im");
			TLog.e("slj", context.getResources().getString(R.string.cbb_im_core_icon_unread)+unread);
			if(unread==-1 )
			{
				if(unReadCount<=0)//套件未读数无数字，im又没未读数 未读数置为-1
				{
					unReadCount=unread;
				}
			}
			else
			{
				unReadCount=unReadCount+unread;
			}
			ImUnReadChangeEvent imUnReadChangeEvent=new ImUnReadChangeEvent();
			imUnReadChangeEvent.setChangeCount(unReadCount);
			EventBus.getDefault().post(imUnReadChangeEvent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		try 
		{
			if(callBack!=null)
			{
				callBack.getUnreadCountBack(unReadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
