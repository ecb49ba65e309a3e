/*
 * Renders a red-packet reminder system message. init binds the single text view and must run
 * before show; show parses the record's JSON content into MsgInfo, takes its reminder text and,
 * when that text is non-empty, displays it as HTML.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;

/**
 * 发送红包系统消息提醒
 */
public class ViewHolder_RedRemind extends ChatRecordItem_Unknown{
	
	 
	TextView tv_content;

	public ViewHolder_RedRemind(Chat chat, ChatRecord chatRecord,
			int position, Context context,
			ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
		 
	}

	@Override
	public void init(View convertView) {
		tv_content=(TextView)convertView.findViewById(R.id.tv_content);
		 
	}

	@Override
	public void show() {
		MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
		String remidContent =msgInfo.getR_remid_content();
		// A null or empty reminder skips the update entirely, so the text view is not touched for
		// that record.
		if( StringUtils.isNullOrEmpty(remidContent) == false ){
			
			//把“红包”两个字变成金黄色
			remidContent = remidContent.replaceFirst("红包", "<font color=#FB9D3B> 红包 </font>");
			// Only the first occurrence of 红包 is wrapped in the font tag, and Html.fromHtml turns
			// that tag into a coloured span, so any other HTML-like markup in the reminder is
			// interpreted as well.
			tv_content.setText( Html.fromHtml(remidContent));
		} 
	}
}
