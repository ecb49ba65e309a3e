/*
 * Binds one sent video message row. show fills the avatar, timeline, send-failure mark and tap
 * handling from the constructor's chat and record. A single tap on the message area plays the
 * video from the local path stored in the message JSON. Unlike the received row, no download is
 * attempted; a missing path or missing file ends in a toast.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.widget.GestureRLView;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;

import com.alibaba.fastjson.JSON;

import java.io.File;

/**
 * @ClassName: ViewHolder_Video_Right
 * @Description: 小视频发送的消息项
 */
public class ViewHolder_Video_Right extends ChatRecordItem_Video {

	ImageView iv_head_icon;
	ImageView iv_send_fail;
	ImageView iv_play;
	TextView progress;
	CheckBox cb_flg;
	/**
	 * 时间线
	 */
	TextView timelineText;
	/**
	 * 视频消息布局
	 */
	GestureRLView rl_message;

	/**
	 * 初始化构造器
	 * 
	 * @param chat
	 * @param chatRecord
	 * @param position
	 * @param context
	 * @param listener
	 */
	public ViewHolder_Video_Right(Chat chat, ChatRecord chatRecord,
			int position, Context context, ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
	}

	@Override
	public void init(View convertView) {

		// show reads every view found here, so init must run before show.
		iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
		iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
		progress = (TextView) convertView.findViewById(R.id.progress);
		rl_message=(GestureRLView) convertView.findViewById(R.id.rl_message);
		cb_flg = (CheckBox) convertView.findViewById(R.id.cb_flg) ;
		timelineText=(TextView) convertView.findViewById(R.id.tv_date);
	}

	@Override
	public void show() {
		// Edit mode only reveals the checkbox; the other views keep their earlier state.
		if(!isEdit){
			// Sent rows always load the sender's avatar, with no group-type check.
			loadingHead(chatRecord.getSendUser(), iv_head_icon);
			// The record rides in the avatar's tag so the click and long-click listeners read it
			// from the view.
			iv_head_icon.setTag(chatRecord);

			// 点头像触发事件
			iv_head_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					listener.onHeadIconClick((ChatRecord) view.getTag());
				}
			});
			// 长按头像触发事件
			iv_head_icon.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View view) {

					return listener.onHeadIconLongClick((ChatRecord) view
							.getTag());
				}
			});
			//设置时间线
			setTimeline(timelineText, chatRecord, position) ;
			// 标记发送状态 失败提示
			sendState(iv_send_fail) ;
            cb_flg.setVisibility(View.GONE) ;
            rl_message.setTag(position);
            // A fresh GestureDetector on each show routes single taps to doOnVideoClick.
            rl_message.setGestureDetector(new GestureDetector(context,new ItemGestureListener(rl_message))) ;
		}  else{
			cb_flg.setVisibility(View.VISIBLE) ;
		}

	}

	class ItemGestureListener extends GestureDetector.SimpleOnGestureListener{
		private View gestureView;
		public ItemGestureListener(View gestureView){
			this.gestureView = gestureView;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
            doOnVideoClick() ;
			return false;
		}

		private void doOnVideoClick() {
			// A null parse result ends the tap silently.
			MsgInfo msgInfo= JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
			if(msgInfo!=null){
                // The file path comes from the message's m_path field, not from the receive
                // directory that incoming videos use.
                String filePath=msgInfo.getM_path();
				// A null or empty path gives the analysis-failure toast; a path whose file is gone
				// gives the no-file toast.
				if (filePath!=null&&!"".equals(filePath)) {
					File file=new File(filePath);
					if (file.exists()) {
						listener.doPlayVideo(filePath);
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.cbb_im_no_video_file),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.cbb_im_analysis_video_file),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
