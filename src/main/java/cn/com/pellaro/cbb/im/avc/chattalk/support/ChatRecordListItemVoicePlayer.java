package cn.com.pellaro.cbb.im.avc.chattalk.support;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.core.MediaDownLoadManager;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;
import cn.com.pellaro.cbb.im.bis.util.MediaPalyerUtil;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

public class ChatRecordListItemVoicePlayer implements MediaPalyerUtil.PalyerCallBack,MediaDownLoadManager.DownLoadCallBack {

	private ChatRecord playingChatRecord;
	private ImageView playingImageView;
	DBManager dbManager=DBManager.getDBManger(BaseApplication.context());
	List<ChatRecord> unReadList=null;
	private Chat chat;
	private ChatDialogueEventInterface listener;
    private XListView mXListView;
    public ChatRecordListItemVoicePlayer(Chat chat, ChatDialogueEventInterface listener, XListView mXListView) {
    	this.chat=chat;
    	this.listener=listener;
        this.mXListView = mXListView;
    }

    public void playVoice(ChatRecord currentClick,ImageView imageView) {
    	if(MediaPalyerUtil.isPalying()){
    		if(isReClick(currentClick)){//正在播放，又点击了该条录音
    			stopPlaying(false);
			}else{
				stopPlaying(false);
				playClick(currentClick, imageView);
			}
    	}else{
    		playClick(currentClick, imageView);
    	}
    }

    private boolean isReClick(ChatRecord currentClick){
    	return (playingChatRecord!=null&&currentClick!=null&&playingChatRecord.getId()==currentClick.getId());
    }
    
    private void playClick(ChatRecord currentClick,ImageView imageView) {
        playingChatRecord = currentClick;
        playingImageView = imageView;
        String content = playingChatRecord.getContent();
        if(StringUtils.isNullOrEmpty(content)){
        	TLog.e(BaseApplication.context().getResources().getString(R.string.cbb_im_get_voice_file_fail));
        	ToastUtil.showToast(BaseApplication.context().getResources().getString(R.string.cbb_im_get_voice_file_fail));
        	return;
        }
        MsgInfo msgInfo = null;
        try {
			msgInfo = JSON.parseObject(content, MsgInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if(msgInfo==null){
        	ToastUtil.showToast(BaseApplication.context().getResources().getString(R.string.cbb_im_get_voice_file_fail));
        	return;
        }
        String voicePath = null;
        File voiceFile=null;
        //本地文件路径
		if(ImApplication.getInstance().getLoginUserID()==playingChatRecord.getSendUser()){//发送方
			voicePath = msgInfo.getV_path();
			voiceFile = new File(voicePath);
		}else{//接收方
			voicePath = LocalDirUtil.getReceiveObjectPath(MediaType.VOICE, msgInfo.getV_id());
			voiceFile = new File(voicePath);
		}
		
		if(voiceFile != null && voiceFile.exists()){
			startPlay(voicePath);
		}else{//下载服务器方
			String downLoadPath = ImApiManager.getDownLoadServerAddr()+msgInfo.getV_pathid().replaceFirst("/", "")+MediaType.VOICE.getFileSuffix();
			MediaDownLoadManager.getSingleTon().downLoad(downLoadPath,MediaType.VOICE, msgInfo.getV_id(),this);
		}
	}

	/**
	 * 停止播放并更新界面状态
	 * @param isCheckPalyUnPlayed 是否检测继续播放
	 */
	public void stopPlaying(boolean isCheckPalyUnPlayed) {
		MediaPalyerUtil.stop();
		stopAnims();
		updateChatRecordState();
		if(isCheckPalyUnPlayed){
			unReadList=getUnReadChatRecordVoice();
			playUnPlayed();
		}
	}
	
	/**
	 * @return 将未读记录去掉当前播放的
	 */
	private List<ChatRecord> getUnReadChatRecordVoice() {
		List<ChatRecord> unReadList = null;
		try {
			String curtime = playingChatRecord.getTime() == null ? "" : playingChatRecord.getTime();
			unReadList = dbManager.getUnReadChatRecordVoice(chat, curtime);
			if( unReadList!=null && unReadList.size()>0 &&(playingChatRecord!=null && unReadList.get(0).getId() == playingChatRecord.getId())){
				unReadList.remove(0);//如果第一条是当前播放的就把该条记录移除
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unReadList;
	}

    private void playUnPlayed(){

        if(unReadList==null || unReadList.size()==0){
            TLog.i("待播列表为空，退出续播。");
            try{
                BaseAdapter adapter = (BaseAdapter)mXListView.getTag();
                adapter.notifyDataSetInvalidated();
            }catch(Exception e){
            }
            return;
        }
        ChatRecord chatRecord = unReadList.get(0);
        int index =  listener.getIndex(chatRecord);
        int count = mXListView.getCount();
        if(index<0 || index>=count){
            return;
        }
        int lastVisiblePosition = mXListView.getLastVisiblePosition();
        if(index>=lastVisiblePosition-1){
            mXListView.setSelection(index);
            BaseAdapter adapter = (BaseAdapter)mXListView.getTag();
            adapter.notifyDataSetChanged();
            doCheckAndPalyUnRead(chatRecord,index);
        }else{
            doCheckAndPalyUnRead(chatRecord,index);
        }
    }

	/**
	 *  判断是否播放其他语音
	 * @param isCheckPalyUnRead
	 */
	private void doOtherUnreadVoicePlay(boolean isCheckPalyUnRead) {
		try {
			if(isCheckPalyUnRead&&unReadList!=null&&unReadList.size()>0){
				ChatRecord chatRecord = unReadList.get(0);
				int index =  listener.getIndex(chatRecord);

				int count = mXListView.getCount();
				if(index<0 || index>=count){
					return;
				}
				
				int lastVisiblePosition = mXListView.getLastVisiblePosition();
				if(index>=lastVisiblePosition-1){
					mXListView.setSelection(index);
					BaseAdapter adapter = (BaseAdapter)mXListView.getTag();

					adapter.notifyDataSetChanged();
					doCheckAndPalyUnRead(chatRecord,index);
				}else{
					doCheckAndPalyUnRead(chatRecord,index);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

    /**
     * 通过跳转index去判断继续播放
     * @param chatRecord
     * @param index
     */
	private void doCheckAndPalyUnRead(ChatRecord chatRecord, int index) {
		try {
			int firstVisiblePosition = mXListView.getFirstVisiblePosition();
			int tempIndex = index-firstVisiblePosition;
			if(tempIndex<0){
				tempIndex=0;
			}
			boolean isfinded=false;
			for(;!isfinded&&tempIndex<mXListView.getCount();tempIndex++){
				try {
					View temp = mXListView.getChildAt(tempIndex);
					if(temp!=null){
						View ll_Voice = temp.findViewById(R.id.ll_voice);
						if( ll_Voice != null){
                            ChatRecord tempRecord = (ChatRecord)ll_Voice.getTag();
                            if(chatRecord.getId() == tempRecord.getId()){//判断该Item是否下一条要播放的
                                ll_Voice.performClick();
                                isfinded=true;
                                break;
                            }
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String voicePath) {
		stopPlaying(true);
	}

	@Override
	public void onComplated() {
		stopPlaying(true);
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onProgress(long total, long current,boolean isUploading) {
		
	}

	@Override
	public void onDownLoadSuccess(String voicePath) {
		File f = new File(voicePath);
		if(f!=null && f.exists()){
			startPlay(voicePath);
		}
	}

	@Override
	public void onDownLoadError(String voicePath) {
		File f = new File(voicePath);
		if(f!=null && f.exists()){
			startPlay(voicePath);
		}else{
			ToastUtil.showToast(BaseApplication.context().getResources().getString(R.string.cbb_im_download_voice_file_fail));
		}
	}

	public void updateChatRecordState() {
		playingChatRecord.setVoicestate(0);
		playingChatRecord.setIsVoiceRead(1);
	}

	private void startPlay(String voicePath) {
		playingChatRecord.setVoicestate(1);
		playingChatRecord.setIsVoiceRead(1);
		dbManager.updateVoiceIsRead(chat,playingChatRecord.getId());

		startAnims();
		MediaPalyerUtil.play(voicePath, this);
	}

	private void startAnims() {
		try {
			playingImageView.setImageResource((Integer)playingImageView.getTag(R.string.default_anim));
			AnimationDrawable anims = (AnimationDrawable) playingImageView.getDrawable();
			anims.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopAnims(){
		AnimationDrawable anims=null;
		try {
			if(playingImageView.getDrawable() instanceof AnimationDrawable) {
				anims = (AnimationDrawable) playingImageView.getDrawable();
			}
			if(anims!=null && anims.isRunning()){//正在播放就停止
				anims.stop();
			}
			playingImageView.setImageResource((Integer)playingImageView.getTag(R.string.default_img));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
