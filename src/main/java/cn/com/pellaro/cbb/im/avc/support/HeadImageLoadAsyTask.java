/*
 * Background task that finds group chats in the chat list that have no avatar and has
 * ChatPhotoDealer build one for each. doInBackground scans the adapter and queues a ChatPhoto for
 * each qualifying chat with its row position and member list. It then runs the dealer on the
 * worker thread. Each saved path is written to the chat and the database, and a
 * ChatPotoRefrashEvent with the row position is posted through EventBus so that row can be
 * redrawn.
 */
package cn.com.pellaro.cbb.im.avc.support;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import cn.com.pellaro.cbb.im.avc.adapter.ChatListAdapter;
import cn.com.pellaro.cbb.im.avc.event.ChatPotoRefrashEvent;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class HeadImageLoadAsyTask extends AsyncTask<String,Void,Void> {
    private final String tag="HeadImageLoadAsyTask";
    private ChatListAdapter chatlistAdapter;
    private DBManager dbManger;


    /**
     * URL prefix for member photos and the logged-in user id, captured once at construction and
     * passed to the dealer.
     */
    private String photoPath;
    private int loginId;

    public HeadImageLoadAsyTask(ChatListAdapter chatlistAdapter, Context context)
    {
        this.chatlistAdapter=chatlistAdapter;
        dbManger=DBManager.getDBManger(context);

        photoPath=ImApplication.getInstance().getImHeadPhotoUrl();
        loginId=ImApplication.getInstance().getLoginUserID();
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
    }

    private ChatPhotoDealer chatPhotoDealer=null;
    @Override
    protected Void doInBackground(String... url) {
        try {

            Queue<ChatPhoto> queue = new LinkedList<ChatPhoto>();

            if(chatlistAdapter==null || chatlistAdapter.getCount()==0) {
                return  null;
            }
            // Each row is handled in its own try, so a bad item is skipped without stopping the
            // scan.
            for (int i = 0; i < chatlistAdapter.getCount(); i++) {
                try {
                    Chat chat = (Chat) chatlistAdapter.getItem(i);
                    int chatGroupType = chat.getChatGroupType();
                    boolean isChatGrouptype2 = chatGroupType == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue();
                    // Single chats and fixed chats are skipped; any other type qualifies when its
                    // photo is null or blank.
                    if (chatGroupType != ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()&& !isChatGrouptype2) {
                        //不是单聊
                        if (chat.getPhoto() == null || "".equals(chat.getPhoto().trim())) {
                            //无群头像
                            List<ChatUser> chatUserList = ImApplication.getInstance()
                                    .getImAppInterfaceObject().getDbUserByUserId(chat.getUserIdList());
                            // With no members there is nothing to draw, so the chat is left as it
                            // is.
                            if (chatUserList == null || chatUserList.size() == 0) {
                                continue;
                            }
                            // The member count is the list size, which makes ChatPhotoDealer use
                            // one picture (2 or fewer) or a grid. The adapter index i is kept for
                            // the refresh event.
                            ChatPhoto chatPhoto = new ChatPhoto(chat, chatUserList.size(), chatUserList, i);
                            queue.offer(chatPhoto);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(queue.size()>0)
            {
                chatPhotoDealer=new ChatPhotoDealer(queue, new DealCallBack() {
                    @Override
                    public void onProgress(int position, Chat chat, String photo_path) {
                        TLog.i(tag,"onProgress photoPath:"+photo_path);
                        // A null or empty path means nothing was saved, so the chat, the database
                        // and the list stay unchanged.
                        if(!StringUtils.isNullOrEmpty(photo_path)) {
                            chat.setPhoto(photo_path);
                            dbManger.upChatPhoto(chat, photo_path);
                            ChatPotoRefrashEvent event=new ChatPotoRefrashEvent(position);
                            EventBus.getDefault().post(event);
                        }
                    }
                    @Override
                    public void onFinishAll() {
                        TLog.i(tag,"onFinishAll");
                    }
                },loginId, photoPath);
                //线程池中的线程可能已有Looper
                if (Looper.myLooper() == null) {
                    // Looper.prepare throws if the thread already has a Looper, hence the check.
                    Looper.prepare();
                }
                chatPhotoDealer.dealChatPhoto();
            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        return null;
    }


}
