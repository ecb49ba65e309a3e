/*
 * Binds a list of ReplayInfo replies to rows showing the author's photo and name, a formatted
 * creation time, and either the reply text or a voice bar when the type is 2. The author is looked
 * up by user id through ContactCbbDBHelper, and MainListVModel renders the photo and name. Tapping
 * a voice bar stops MainListVModel's own playback, then itemPlayVoice either starts that reply's
 * audio on a new MyMediaPlayer or, if the same reply is already playing, just stops it. Playback
 * state is kept in curPlayState, replayInfo, playReplayInfo and each reply's voice state. The
 * player callback resets that state and calls notifyDataSetChanged, so getView redraws the
 * animations.
 */
package cn.com.pellaro.cbb.didiremind.acv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIVoiceInfo;
import cn.com.pellaro.cbb.didiremind.acv.listener.MainListListener;
import cn.com.pellaro.cbb.didiremind.acv.util.DateUtils;
import cn.com.pellaro.cbb.didiremind.acv.util.MyMediaPlayer;
import cn.com.pellaro.cbb.didiremind.acv.util.VoiceShowLengthUtil;
import cn.com.pellaro.cbb.didiremind.acv.viewmodel.MainListVModel;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.ReplayInfo;
import cn.com.pellaro.cbb.widget.view.round_imageview.CircularImage;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShakeDetailsReplyItemAdapter extends BaseAdapter {

    private Context context;
    private List<ReplayInfo> list;
    private LayoutInflater inflater;
    private VoiceShowLengthUtil voiceShowLengthUtil;
    /**
     * Last reply tapped; getView animates only the row whose id matches it while its voice state
     * is 1.
     */
    private ReplayInfo replayInfo;
    /**
     * Set to 1 by playClick and back to 0 by stopPlaying, onError and onStop; itemPlayVoice reads
     * it to decide whether a tap must stop playback first.
     */
    int curPlayState = 0;
    /**
     * Reply given to the most recent playClick; stopPlaying and the player callbacks reset its
     * voice state to 0.
     */
    private ReplayInfo playReplayInfo;

    //语音播放时的动画图片
    private ImageView imageView;

    private MainListVModel mainListVModel;
    /**
     * A new instance is made on each playClick and stays null until the first play; stopPlaying
     * calls stop on it inside a try that catches any exception.
     */
    public MyMediaPlayer myMediaPlayer;
    /**
     * One callback instance, shared by every player this adapter creates.
     */
    private MyPalyerCallBack myPalyerCallBack;
    //回调监听
    private MainListListener listener = new MainListListener() {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void mediaPlayerChange() {
            notifyDataSetChanged();
        }
    };

    /**
     * The context is cast to Activity for VoiceShowLengthUtil, so any other Context throws
     * ClassCastException here.
     */
    public ShakeDetailsReplyItemAdapter(Context context, List<ReplayInfo> list,
                                        MainListVModel mainListVModel) {
        super();
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.mainListVModel = mainListVModel;
        this.voiceShowLengthUtil = new VoiceShowLengthUtil((Activity) context);
        myPalyerCallBack = new MyPalyerCallBack();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the views are found once when a row is inflated and kept in a
        // ViewHolder stored as the row's tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cbb_didi_shake_item_reply, null);

            holder.iv_user_head = (CircularImage) convertView.findViewById(R.id.iv_user_head);


            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
            holder.ll_voice_content = (LinearLayout) convertView.findViewById(R.id.ll_voice_content);
            holder.ll_record = (LinearLayout) convertView.findViewById(R.id.ll_record);
            holder.iv_anim = (ImageView) convertView.findViewById(R.id.iv_anim);
            holder.tv_time_long = (TextView) convertView.findViewById(R.id.tv_time_long);

            holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReplayInfo mReplayInfo = list.get(position);
        DBUserInfo dbUserInfo = null;
        // If the lookup throws, dbUserInfo stays null and is passed on as is to loadUserPhoto and
        // getUserName.
        try{
            dbUserInfo  = ContactCbbDBHelper.getSingle().getUserInfoOneById(context,""+mReplayInfo.getUserId());
        }catch(Exception e){e.printStackTrace();}
        mainListVModel.loadUserPhoto(holder.iv_user_head,dbUserInfo);

        holder.tv_userName.setText(mainListVModel.getUserName(dbUserInfo));

        // createTime must match "yyyyMMdd HH:mm:ss"; if parsing fails, inDate stays null and is
        // handed to getQyFormateDate unchanged.
        SimpleDateFormat f_in = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date inDate=null;
        try{
            inDate = f_in.parse(mReplayInfo.getCreateTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.tv_datetime.setText(DateUtils.getQyFormateDate(inDate));
        // Set for every row, but on voice rows the content is JSON and this text view is hidden
        // just below.
        holder.tv_context.setText(mReplayInfo.getContent());

        if(mReplayInfo.getType()==2){
            holder.ll_voice_content.setVisibility(View.VISIBLE);
            // For voice replies the content is JSON holding the duration and the path of the
            // audio.
            DIDIVoiceInfo didiVoiceInfo =JSON.parseObject(mReplayInfo.getContent(), DIDIVoiceInfo.class);
            // Milliseconds are truncated to whole seconds: 2500 becomes 2 and is shown as 2".
            int duration = (int)(didiVoiceInfo.getDuration()/1000F);
            holder.tv_time_long.setText(duration+"\"");
            voiceShowLengthUtil.setVoiceItemLength(duration, holder.ll_record);
            holder.tv_context.setVisibility(View.GONE);
        }else{
            holder.ll_voice_content.setVisibility(View.GONE);
            holder.tv_context.setVisibility(View.VISIBLE);
        }

        // The row's reply is stored on the clickable view, so the click handler reads it from the
        // view rather than from a position that recycling can change.
        holder.ll_record.setTag(mReplayInfo);
        holder.iv_anim.setTag(R.anim.cbb_didi_send_voice_right);

        // A recycled view may still carry a running animation, so every row is explicitly started
        // or stopped; only the last-tapped reply animates, and only while its voice state is 1.
        if (replayInfo != null && replayInfo.getId() == mReplayInfo.getId() && replayInfo.getVoiceState().intValue() == 1) {
            mainListVModel.startAnims(holder.iv_anim);
        } else {
            mainListVModel.stopAnims(holder.iv_anim);
        }
        holder.ll_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the view model's own player first, so two sources never play at once.
                if (mainListVModel != null) {
                    mainListVModel.stopPlaying();
                }
                ReplayInfo replayInfo = (ReplayInfo) v.getTag();
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_anim);
                itemPlayVoice(replayInfo, imageView);
                // Refresh all rows so the animations match the new playback state.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * While something plays, a tap stops it; if the tapped reply has the same id as the playing
     * one, playback stays off, otherwise the tapped reply starts. When nothing plays, the tapped
     * reply always starts.
     */
    public void itemPlayVoice(ReplayInfo replayInfo, ImageView imageView) {

        this.replayInfo = replayInfo;
        if (curPlayState == 1) {
            stopPlaying();
            // After a stop, the tapped reply is also marked not playing before it may be
            // restarted.
            replayInfo.setVoiceState(0);
            if (!isReClick(replayInfo, playReplayInfo)) {
                playClick(replayInfo,imageView);
                playReplayInfo = replayInfo;
            }
        } else {
            playClick(replayInfo, imageView);
            playReplayInfo = replayInfo;
        }
    }

    public void stopPlaying() {
        try {
            myMediaPlayer.stop();
            curPlayState = 0;
            if (playReplayInfo != null)
                playReplayInfo.setVoiceState(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by id, so two distinct objects for the same reply count as a repeat tap; returns
     * false if either one is null.
     */
    public boolean isReClick(ReplayInfo currentClick, ReplayInfo playingCallInfo) {
        if (playingCallInfo != null && currentClick != null && playingCallInfo.getId() == currentClick.getId()) {
            return true;
        }
        return false;
    }

    private void playClick(ReplayInfo replayInfo, ImageView imageView) {
        myMediaPlayer = new MyMediaPlayer(null,myPalyerCallBack);
        DIDIVoiceInfo voiceInfo=JSON.parseObject(replayInfo.getContent(),DIDIVoiceInfo.class);
        // The voice state becomes 1 only when playUrl reports success, but curPlayState becomes 1
        // either way.
        boolean isSuccess = myMediaPlayer.playUrl(voiceInfo.getVoicePath());
        if (isSuccess) {
            replayInfo.setVoiceState(1);
        }
        curPlayState = 1;
    }


    /**
     * Each callback clears the voice state of the reply that was started and refreshes the rows;
     * onError and onStop also reset curPlayState to 0.
     */
    private class MyPalyerCallBack implements MyMediaPlayer.PalyerCallBack {

        @Override
        public void onError(String errMsg) {
            curPlayState = 0;
            ToastUtil.showToast(context.getResources().getString(R.string.cbb_didi_voice_play_error));
            try {
                if (playReplayInfo != null)
                    playReplayInfo.setVoiceState(0);
                notifyDataSetChanged();
            } catch (Exception e) {
            }

        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
            curPlayState = 0;
            if (playReplayInfo != null) {
                playReplayInfo.setVoiceState(0);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onComplated() {
            if (playReplayInfo != null) {
                playReplayInfo.setVoiceState(0);
            }
            notifyDataSetChanged();
        }

    }
    /**
     * Caches a row's child views so getView skips findViewById on reused rows.
     */
    class ViewHolder {
        CircularImage iv_user_head;
        TextView tv_userName;
        TextView tv_datetime;
        LinearLayout ll_voice_content;
        LinearLayout ll_record;
        ImageView iv_anim;
        TextView tv_time_long;
        TextView tv_context;
    }
}
