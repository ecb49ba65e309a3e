package cn.com.pellaro.cbb.im.avc.chattalk.support;

import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.video.util.VideoPlayerUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChatRecordListItemVideoPlayer implements Runnable{
    //是否检测中
    private boolean isChecking = false;
    private ChatDialogueEventInterface listener;
    // 毫秒
    private final long maxWaitTime;
    //最后一次检测时间
    private long lastCheckTime = 0;
    private Map<Integer,VideoPlayerUtil> positon_VideoPlayer;
    public ChatRecordListItemVideoPlayer(ChatDialogueEventInterface listener){
        maxWaitTime = 3000;
        this.listener = listener;
    }

    public void play(){
        if(positon_VideoPlayer!=null && positon_VideoPlayer.size()>0){
            if(isChecking()){//设置最近的触发时间时间
                this.setLastCheckTime(System.currentTimeMillis());
            }else{//设置最近的触发时间时间
                this.setLastCheckTime(System.currentTimeMillis());
                //开始监测
                new Thread(this).start();
            }
        }
    }

    public void run() {
        isChecking=true;
        try {
            if(lastCheckTime>0){
                while((System.currentTimeMillis()-lastCheckTime)<maxWaitTime){
                    try {
                        Thread.sleep(200);
                        lastCheckTime-=200;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //进行视屏播放检测
                doCheckVideoPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            isChecking=false;
        }
    }

    private void doCheckVideoPlay(){
        if(positon_VideoPlayer!=null && positon_VideoPlayer.size()>0){
            Set<Map.Entry<Integer,VideoPlayerUtil>> set = positon_VideoPlayer.entrySet();
            int firstPosition =-1;
            int lastPosition =-1;
            if(listener!=null){
                firstPosition = listener.getFirstVisiblePosition();
                lastPosition = listener.getLastVisiblePosition();
            }
            if(firstPosition<0 || lastPosition<0){
                return;
            }
            for(Map.Entry<Integer,VideoPlayerUtil> entry : set){
                int position = entry.getKey();
                VideoPlayerUtil util = entry.getValue();
                if(position>=firstPosition&&position<=lastPosition){
                    if(util!=null && !util.isPlaying())
                        util.play();
                }else{
                    if( util!=null && util.isPlaying())
                        util.pause();
                }
            }
        }
    }

    public void setLastCheckTime(long lastCheckTime){
        this.lastCheckTime = lastCheckTime;
    }

    public boolean isChecking(){
        return isChecking;
    }

    public void addVideoPlayer(int position,VideoPlayerUtil videoPlayer) {
        if(positon_VideoPlayer==null){
            positon_VideoPlayer = new HashMap<Integer, VideoPlayerUtil>();
        }
        positon_VideoPlayer.put(position,videoPlayer);
    }

    public void releaseVideoPlayer() {
        new Thread(){
            @Override
            public void run() {
                try{
                    if(positon_VideoPlayer!=null && positon_VideoPlayer.size()>0){
                        Set<Map.Entry<Integer,VideoPlayerUtil>> set = positon_VideoPlayer.entrySet();
                        for(Map.Entry<Integer,VideoPlayerUtil> entry : set){
                            try{
                                entry.getValue().release();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
