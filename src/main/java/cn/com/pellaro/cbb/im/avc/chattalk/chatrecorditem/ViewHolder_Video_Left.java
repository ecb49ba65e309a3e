/*
 * Binds a received video message row in a chat list: show() fills in the sender avatar, name and
 * timeline, or only reveals the selection checkbox in edit mode, and attaches a gesture detector
 * to the message area. A single tap parses the record content as JSON into MsgInfo and plays the
 * local file if it exists. Otherwise it builds a download address from the server address, path id
 * and video suffix, and hands a callback to the shared download manager. The callback drives a
 * Handler that updates the progress label and, on success, plays the downloaded file. init() must
 * run before show(), because show() uses the views that init() looks up.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.widget.GestureRLView;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.core.MediaDownLoadManager;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Row for videos on the left; fields chat, chatRecord, position, context, listener and isEdit come
 * from the voice item base class.
 */
public class ViewHolder_Video_Left extends ChatRecordItem_Voice  {

	ImageView iv_head_icon;
	TextView tv_name;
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
	 * @param chat
	 * @param chatRecord
	 * @param position
	 * @param context
	 * @param listener
	 */
	public ViewHolder_Video_Left(Chat chat, ChatRecord chatRecord,
			int position, Context context,
			ChatDialogueEventInterface listener) {
		super(chat, chatRecord,position, context, listener);
	}

	/**
	 * Looks up the child views of the row; the date TextView serves as the timeline label.
	 */
	@Override
	public void init(View convertView) {

		iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		 tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		iv_play=(ImageView) convertView.findViewById(R.id.iv_play);
		progress=(TextView) convertView.findViewById(R.id.progress);
		cb_flg=(CheckBox) convertView.findViewById(R.id.cb_flg) ;

        timelineText=(TextView) convertView.findViewById(R.id.tv_date);
		rl_message=(GestureRLView) convertView.findViewById(R.id.rl_message);


	}

	@Override
	public void show() {
		// In edit mode only the checkbox is shown; avatar, name, listeners and gesture detector
		// keep whatever an earlier show() bound to this view.
		if(!isEdit){
            cb_flg.setVisibility(View.GONE) ;
            //设置时间线
            setTimeline(timelineText, chatRecord, position) ;

			// Common, fixed and single chats, and chats whose rank is 2, load the sender's avatar;
			// other chats show the chat's own photo, found by name as a drawable resource in this
			// package.
			if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT
					.getValue()
					|| chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT
							.getValue()

					|| chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT
							.getValue() || chat.getChatRank()==2) {
				loadingHead(chatRecord.getSendUser(), iv_head_icon);
			} else {
				tv_name.setVisibility(View.GONE);
				// A null or blank photo name leaves the avatar image unchanged.
				if (chat.getPhoto() != null
						&& !"".equals(chat.getPhoto().trim())) {
					int uri = context.getResources().getIdentifier(
							chat.getPhoto(), "drawable",
							context.getPackageName());
					iv_head_icon.setImageDrawable(context.getResources()
							.getDrawable(uri));
				}
			}
			// The click listeners read the record back from this tag rather than from the field.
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
			// Sender names appear only in common and fixed chats; single chats hide the name even
			// though they load the sender avatar.
			if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT
					.getValue()
					|| chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT
							.getValue()) {
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(getName(chatRecord.getSendUser()));
			} else {
				tv_name.setVisibility(View.GONE);
			}
            rl_message.setTag(position);
			// Taps on the message area reach ItemGestureListener through this detector rather than
			// through a click listener.
			rl_message.setGestureDetector(new GestureDetector(context,new ItemGestureListener(rl_message))) ;
		}else{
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
			// Returning false leaves the tap unconsumed by the detector.
			return false;
		}

		private void doOnVideoClick() {
			// A null parse result makes the tap do nothing.
			MsgInfo msgInfo= JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
			if(msgInfo!=null){
				// The local path is keyed by media type and message id, the same id passed to the
				// downloader below.
				String videoPath=LocalDirUtil.getReceiveObjectPath(MediaType.VIDEO, msgInfo.getM_id());

				File file=new File(videoPath);
				if (file.exists()) {
					listener.doPlayVideo(videoPath);
				} else {
					MediaType mediaType=MediaType.VIDEO;
					final String downLoadPath=(ImApiManager.getDownLoadServerAddr()+ msgInfo.getM_pathid()+mediaType.getFileSuffix());
					Log.i("gych", "要下载的"+mediaType.showValue()+"文件地址为："+downLoadPath);
					// Finds the progress label inside the tapped message view, not through the
					// holder's field.
					final TextView progress = (TextView) gestureView.findViewById(R.id.progress);
					// The handler is created on the tapping thread, so every callback update runs
					// there: message 1 (start) shows the label, 2 (progress) writes the percent, 3
					// (success) hides the label, and 4 (error) shows the failure text.
					Handler handler=new Handler(){
						@Override
						public void handleMessage(android.os.Message msg) {
							switch (msg.what) {
								case 1:
									progress.setVisibility(View.VISIBLE);
									break;
								case 2:
									progress.setVisibility(View.VISIBLE);
									int total=msg.arg1;
									int current=msg.arg2;
									String percent=doGetPercent(total, current);
									if (null != percent) {
										progress.setText(percent);
									}
									break;
								case 3:
									progress.setText("100%");
									progress.setVisibility(View.GONE);
									break;
								case 4:
									progress.setVisibility(View.VISIBLE);
									progress.setText(context.getResources().getString(R.string.cbb_im_download_fail));
									break;
							}
						}
						// Example: total 200 and current 50 give 0.25, formatted as 25.0%. A ratio
						// of 0 or below, or above 1, returns null, and so does a total of 0, which
						// yields Infinity or NaN; in these cases the label keeps its old text.
						private String doGetPercent(int total,int current){
							double x_double = current * 1.0;
							double tempresult = (double)x_double / (double)total;
							String result=null;
							if(tempresult>0.0&&tempresult<=1.0){
								DecimalFormat df1 = new DecimalFormat("0.0%");
								result=df1.format(tempresult);
							}
							return result;
						}
					};

					MediaDownLoadManager.DownLoadCallBack callBack=new MediaDownLoadManager.DownLoadCallBack() {
						@Override
						public void onStart() {
                             handler.sendEmptyMessage(1);
						}

						@Override
						public void onDownLoadSuccess(final String mediaPath) {
							handler.sendEmptyMessage(3);
							final File file=new File(mediaPath);
							if (file.exists()){
                                 listener.doPlayVideo(mediaPath);
							}else {
								ToastUtil.showToast(context.getResources().getString(R.string.cbb_im_video_file_download_fail));
							}

						}

						@Override
						public void onProgress(long total, long current, boolean isUploading) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							// The long sizes are narrowed to int to fit the Message argument
							// fields.
							msg.arg1 = (int) total;
							msg.arg2 = (int) current;
							handler.sendMessage(msg);
						}

						@Override
						public void onDownLoadError(String voicePath) {
							handler.sendEmptyMessage(4);
							ToastUtil.showToast(context.getResources().getString(R.string.cbb_im_video_download_fail));
						}
					};
					// If this address is already downloading, the new callback is handed to the
					// running download instead of starting a second request.
					if(MediaDownLoadManager.getSingleTon().isDownLoading(downLoadPath)){
						MediaDownLoadManager.getSingleTon().reSetCallBack(downLoadPath,callBack);
					}else{
						MediaDownLoadManager.getSingleTon().downLoad(downLoadPath, mediaType,msgInfo.getM_id(), callBack);
					}

				}
			}
		}
	}
}
