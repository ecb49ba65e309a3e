/*
 * File-message rows. A tap on a received file (left bubble) builds a download URL and opens the
 * attachment download screen. A tap on a sent file (right bubble) asks for confirmation and then
 * opens its local path. downloadFile starts a background download; its success callback posts the
 * saved path to fileHandler, which shows the same confirm dialog. filepath is the state shared by
 * these paths: it must be set before the dialog is shown, because the confirm action opens
 * whatever it holds when tapped.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.pellaro.cbb.download.activity.AttachDownloadActivity;
import cn.com.pellaro.cbb.download.define.Event;
import cn.com.pellaro.cbb.download.entity.Attachments;
import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;
import cn.com.pellaro.cbb.download.inter.SimpleEventCallBack;
import cn.com.pellaro.cbb.download.services.DownloadUtil;
import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.util.FileUtil;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;

public abstract  class ChatRecordItem_File extends ChatRecordItem
{

	public ChatRecordItem_File(Chat chat, ChatRecord chatRecord, int position, Context context, ChatDialogueEventInterface listener)
	{
		super(chat, chatRecord, position, context, listener);
	}
	
	private DialogConfirmView dialog = null;
	/**
	 * Creates the confirm dialog lazily, once per item. It is called before every show, so dialog
	 * is never null when shown.
	 */
	protected void getDialogConfirmView()
    {
    	if(dialog==null)
    	{
    		dialog=new DialogConfirmView(context, context.getResources().getString(R.string.im_prompt), context.getString(R.string.cbb_im_open_file), true, 
        			   new DialogConfirmView.OnConfirmListener() 
	   		                 {
	   			                 @Override
	   			                 public void OnConfirm() 
	   			                 {
	   			                	 FileUtil.openFile(context,filepath);
		                 	    	     dialog.dismiss();
	   			                 }
	   		                 }
        	          );
    	}
    }
	protected View.OnClickListener fileOnClickListener =new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tapped view's tag must hold the message content as a MsgInfo JSON string.
			String content =(String) v.getTag();
			MsgInfo msgInfo =JSON.parseObject(content, MsgInfo.class);
			getDialogConfirmView();
			if (R.id.ll_content_left==v.getId())
			{
					if (msgInfo!=null)
					{
						String f_id=msgInfo.getF_id();
						String f_pathid=msgInfo.getF_pathid();
						String f_name = msgInfo.getF_name();
						if (!StringUtils.isNullOrEmpty(f_id))
						{
						    // The extension is taken after the last dot, so "report.pdf" gives
						    // "pdf"; a name without a dot gives the whole name.
						    String type = f_name.substring(f_name.lastIndexOf(".")+1);
						    // The URL joins the server address, f_pathid, f_id without its first
						    // '/', a dot and the extension.
						    String downLoadPath =ImApiManager.getDownLoadServerAddr()+f_pathid+f_id.replaceFirst("/", "")+"."+type;
						    Attachments attachments =new Attachments();
						    attachments.setUrl(downLoadPath);
						    attachments.setAttachmentName(f_name);
							attachments.setSuffix(type);
							attachments.setViewUrl(downLoadPath);
							Intent intent =new Intent();
							intent.setClass(context, AttachDownloadActivity.class);
							// The attachment reaches AttachDownloadActivity as JSON under the
							// extra key "attment".
							intent.putExtra("attment", JSON.toJSONString(attachments));
							context.startActivity(intent);
						}
					}
			}else if (R.id.ll_content_right == v.getId())
	        {
		        filepath =msgInfo.getF_path();
		        dialog.show();
	        }
		}
	};
	 /**
	  * Created with the default constructor, so it runs on the looper of the thread that built
	  * this item. This moves the download callback's result there before the dialog is shown.
	  */
	 private Handler fileHandler = new Handler()
	   {
	   	public void handleMessage(Message msg)
	   	{
	   		switch (msg.what)
	   		{
	   		case 1:
	   			getDialogConfirmView();
	   			String urlpath = msg.getData().getString("filepath");
	   			filepath=urlpath;
	   			dialog.show();
				break;

	   		}
	   		super.handleMessage(msg);
	   	}
	  };
	private String filepath;
	/**
	 * Builds the URL from f_pathid without its first '/' plus the extension of f_name; nothing
	 * happens when f_pathid is empty.
	 */
	public void downloadFile(final Context contxt, String target, String  f_pathid, String f_name)
	{
		if (!StringUtils.isNullOrEmpty(f_pathid))
		{
			String type = f_name.substring(f_name.lastIndexOf(".")+1);
			String downLoadPath = ImApiManager.getDownLoadServerAddr()+f_pathid.replaceFirst("/", "")+"."+type;
			DownLoadFileInfo downLoadFile =new DownLoadFileInfo();
			downLoadFile.setFileName(f_name);
			downLoadFile.setUrl(downLoadPath);
			downLoadFile.setSavePath(target);
			DownloadUtil.getSimpleInstance(contxt).downNewFile(downLoadFile, false, null);
			DownloadUtil.getSimpleInstance(contxt).registEventCallBack(new SimpleEventCallBack(){
				@Override
				public void onChange(Event event, DownLoadFileInfo mDownLoadFileInfo, String erroMsg)
				{
					if (event.getValue() == Event.onSuccess.getValue())
					{
	                Message ms =fileHandler.obtainMessage();
	                Bundle b =new Bundle();
					// The saved path is savePath and the file name joined directly, so target must
					// end with a path separator.
					b.putString("filepath", mDownLoadFileInfo.getSavePath()+mDownLoadFileInfo.getFileName());
					ms.what=1;
				    ms.setData(b);			
				    fileHandler.sendMessage(ms);
				}
				}
			});
		}
	}


}
