/*
 * Binds one sent voice message row. show parses the record's JSON once and uses it for bubble
 * length, duration and playback animation. It always loads the sender's avatar, marks send
 * failure, and passes bubble and avatar taps to the listener. Edit mode only reveals the checkbox.
 * The duration is visible only after the record has been sent successfully.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.support.MsgInfoHelp;

import com.alibaba.fastjson.JSON;

public class ViewHolder_Voice_Right extends ChatRecordItem_Voice  {

    /** 头像*/
    ImageView iv_head_icon;
    /** 语音发送图片*/
    ImageView voice_image_right;
    /** 发送状态*/
    ImageView iv_send_fail;
    /** 语音时长*/
    TextView tv_dration;
    /**语音布局*/
    LinearLayout ll_voice;
	/** 选择 */
	 CheckBox cb_flg;
    /**
     * 时间
     */
    TextView timelineText;

    /**
     * 初始化
     */
    public ViewHolder_Voice_Right(Chat chat, ChatRecord chatRecord,
            int position, Context context, ChatDialogueEventInterface listener) {
        super(chat, chatRecord,position, context, listener);
    }

    @Override
    public void init(View convertView) {
        iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
        voice_image_right = (ImageView) convertView.findViewById(R.id.voice_image);
        iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
        ll_voice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
        tv_dration = (TextView) convertView.findViewById(R.id.tv_dration);
        cb_flg = (CheckBox) convertView.findViewById(R.id.cb_flg) ;
        timelineText=(TextView) convertView.findViewById(R.id.tv_date);
    }

    @Override
    public void show() {
		if(!isEdit){
			// One parse serves setVoiceItemLength, the duration text and startAnims.
			MsgInfo msgInfo= JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
			cb_flg.setVisibility(View.GONE) ;
	        //设置时间线
            setTimeline(timelineText, chatRecord, position) ;
	        //帧动画播放的图片,播放的图片
	        voice_image_right.setTag(R.string.default_img, R.drawable.icon_im_dialog_send_voice_right);
	        // The idle image and animation ids go on the voice image under tag keys, using the
	        // right-side resources.
	        voice_image_right.setTag(R.string.default_anim, R.anim.im_anim_send_voice_right);
			ll_voice.setTag(chatRecord);
			// Unlike received rows, a tap has no unread marker to clear and goes straight to the
			// listener with the record and the bubble view.
			ll_voice.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					listener.onVoiceClick((ChatRecord) view.getTag(), view);
				}
			});
		    setVoiceItemLength(msgInfo,ll_voice);

	        // Sent rows load the sender avatar for every chat type.
	        loadingHead(chatRecord.getSendUser(), iv_head_icon);
	        iv_head_icon.setTag(chatRecord);
			// 点头像触发事件
	        iv_head_icon.setOnClickListener(new View.OnClickListener() {
	            @Override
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


	        // 标记发送状态 失败提示
	        sendState(iv_send_fail) ;

			tv_dration.setText(getVoicesDration(MsgInfoHelp.getDuration(msgInfo)));
	        // The duration text is always set but is visible only for SEND_SUCCESS; every other
	        // send state hides it.
	        if(chatRecord.getSendState()==ChatRecord.SEND_STATE.SEND_SUCCESS){
	            tv_dration.setVisibility(View.VISIBLE);
	        }else{
	            tv_dration.setVisibility(View.GONE);
	        }

            // 播放状态
			if (chatRecord.getVoicestate() == 1) {
				// A voicestate of 1 starts the animation on this image; other values stop it.
				startAnims(voice_image_right,msgInfo,chatRecord);
			} else {
				stopAnims(voice_image_right);
			}
		}else{
			// Edit mode only reveals the checkbox; the other views keep their earlier state.
			cb_flg.setVisibility(View.VISIBLE) ;
		}
    }

}
