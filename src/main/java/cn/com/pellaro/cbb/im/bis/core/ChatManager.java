/*
 * Manages chat conversations for the logged-in user by combining local DBManager storage with
 * ImApiManager requests. Group creation and renaming work in two steps. The public method
 * validates the input and returns a status code at once. A private callback class then finishes
 * the work when the server answers, saving the chat or record locally and passing the result to
 * the caller's ApiCallBack. Adding and removing members wrap the caller's callback so that a
 * success also posts a ChatInfoChangedEvent. Chat records go into tables named
 * Chatrecord_<chatId>_<loginUserId>, and the other methods only change flags on the passed Chat
 * and persist them.
 */
package cn.com.pellaro.cbb.im.bis.core;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.access.db.DataBaseHelper;
import cn.com.pellaro.cbb.im.bis.support.ChatRecordHelp;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ChatManager {

    /**
     * Obtained once in the constructor from the application context; several methods instead call
     * DBManager.getDBManger again or use the Context they are given.
     */
    protected DBManager dbManager;

    public ChatManager() {
        dbManager = DBManager.getDBManger(BaseApplication.context());
    }

    /**
     * Clears the chat's stored content first, then marks the chat row as deleted with flag 1; if
     * clean throws, the flag is never set, and any exception is only printed.
     */
    public void deleteChat(Chat chat) {
        try {
            dbManager.clean(chat);
            dbManager.upIsDelete(chat, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a group chat from the server-assigned id, writes it locally and returns that same
     * object. Example: userIds "7,3,4" gives a member list of three ids, and both creation and
     * last time get the current local time as yyyy-MM-dd HH:mm:ss.
     */
    public Chat saveChat(int chatId, int chatAdminUserId, String userIds) {
        Chat lwChat = new Chat();
        lwChat.setChatId(chatId);
        lwChat.setChatAdminId(chatAdminUserId);
        // A null userIds throws NullPointerException here; an empty string yields a one-element
        // list holding an empty string.
        String[] strs = userIds.split(",");
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(time);// 获取当前时间
        String createtime = formatter.format(curDate);
        lwChat.setChatCreateTime(createtime);
        lwChat.setTheLastTime(createtime);
        lwChat.setChatGroupType(1);
        // Arrays.asList returns a fixed-size list backed by the split array, so members cannot be
        // added to or removed from it.
        List<String> keyList = Arrays.asList(strs);
        lwChat.setUserIdList(keyList);
        lwChat.setCurrUserId(ImApplication.getInstance().getLoginUserID());
        this.dbManager.saveChat(lwChat);
        return lwChat;
    }

    /**
     * Writes an invite record naming every invited user except the login user. If any of them has
     * isLogined equal to 0, it writes a second record listing those users and their phones. Each
     * user is fetched again through ImApplication.getChatUser, so a user unknown there throws
     * NullPointerException.
     */
    public  void SendInviteChatRecord(List<ChatUser> users,int chatID){
        int logUserID = ImApplication.getInstance().getLoginUserID();
        StringBuffer userString = new StringBuffer();
        StringBuffer noLoginString = new StringBuffer();
        StringBuffer user = new StringBuffer();
        for(int i=0;i<users.size();i++){
            ChatUser chatuser = (ChatUser)users.get(i);
            ChatUser dbUserByUserId2 = ImApplication.getInstance().getChatUser(Integer.toString(chatuser.getUserId()));
            if (chatuser.getUserId() != logUserID ){
                userString.append(dbUserByUserId2.getUsername() + "、");
                // Example: invited A (logged in) and B (isLogined 0) give userString "A、B、",
                // noLoginString "B、" and user "<B's phone>,".
                if (dbUserByUserId2.getIsLogined() == 0) {
                    noLoginString.append(dbUserByUserId2.getUsername() + "、");
                    user.append(dbUserByUserId2.getPhone() + ",");
                }
            }
        }
        String content = userString.toString();
        // Drops only the final separator, so "A、B、" becomes "A、B"; an empty builder stays empty.
        if (content.endsWith("、")) {
            content = content.substring(0, content.lastIndexOf("、"));
        }
        ChatRecord record = ChatRecordHelp.createMyInviteDM(content);
        String table = DataBaseHelper.getTable("Chatrecord_%s_%s",
                new Object[] { Integer.valueOf(chatID), Integer.valueOf(ImApplication.getInstance().getLoginUserID()) });
        this.dbManager.saveChatRecord(record, table);
        // The same record object is reused: its content is replaced and it is saved a second time,
        // so both rows share every other field set by createMyInviteDM.
        if (noLoginString.length() > 0)
        {
            String noLogin = noLoginString.toString();
            // Removes the trailing separator from the names; the phone list in user keeps its
            // trailing comma.
            noLogin = noLogin.substring(0, noLogin.length() - 1);

            record.setContent(String.format(BaseApplication.context().getResources()
                    .getString(R.string.cbb_im_core_no_login), new Object[] { noLogin }) + ":" + user.toString());
            this.dbManager.saveChatRecord(record, table);
        }
    }
    /**
     * Returns false only when the other id is the login user's own id. Otherwise it returns true
     * whether or not a single chat already existed, and creates one only when isSingleChatExist
     * reports none. The single chat's id is the other user's id, so a non-numeric anotherUserId
     * throws NumberFormatException at parseInt.
     */
    public boolean createNewSingleChat(int loginUserId, String anotherUserId) {
        boolean b = true;
        if (anotherUserId.equals(Integer.toString(loginUserId))) {
            b = false;
        } else {
            boolean isExist = this.dbManager.isSingleChatExist(anotherUserId);
            if (!isExist) {
                Chat lwChat = new Chat();
                lwChat.setChatId(Integer.parseInt(anotherUserId));
                lwChat.setCurrUserId(ImApplication.getInstance().getLoginUserID());
                lwChat.setChatAdminId(loginUserId);
                lwChat.setChatGroupType(ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue());
                lwChat.setAnotherUser(anotherUserId);
                long time = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(time);// 获取当前时间
                String createtime = formatter.format(curDate);
                lwChat.setChatCreateTime(createtime);
                lwChat.setTheLastTime(createtime);
                this.dbManager.saveSingleChat(lwChat);
            }
        }
        return b;
    }

    /**
     * Sets the unread count only on the in-memory Chat; the database call receives just the two
     * names returned by getTableFromChat, not the unRead value.
     */
    public void setChatUnRead(Chat chat, int unRead) {
        try {
            chat.setUnreadNum(unRead);
            String[] table = dbManager.getTableFromChat(BaseApplication.context(),
                    chat);
             dbManager.upChatLastRecordUnread(table[0], table[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the in-memory unread count to 0 and marks every record in the chat's tables as read;
     * exceptions are only printed.
     */
    public void setChatReaded(Chat chat) {
        try {
            chat.setUnreadNum(0);
            String[] table = dbManager.getTableFromChat(BaseApplication.context(),
                    chat);
              dbManager.updateChatAllRecordReaded(table[0], table[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the top flag to 1 in memory and then persists it through upChatTop; cancleChatTop does
     * the same with 0.
     */
    public void setChatTop(Chat chat) {
        try {
            chat.setIsTop(1);
            DBManager.getDBManger(BaseApplication.context()).upChatTop(chat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancleChatTop(Chat chat) {
        try {
            chat.setIsTop(0);
            DBManager.getDBManger(BaseApplication.context()).upChatTop(chat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the stored chat by id only to log errors when it is missing or is neither a common
     * nor a fixed group; deleteChat still runs in every case.
     */
    public void deleteChatForExist(Chat chat) {
        Chat tempChat = DBManager.getDBManger(
                BaseApplication.context()).getChatById(
                Integer.toString(chat.getChatId()));

        if (tempChat == null) {
            TLog.e(BaseApplication.context().getResources()
                    .getString(R.string.cbb_im_core_log_chat_no_find));
        } else {
            if ((ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue() != tempChat.getChatGroupType()) &&
                    (ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue() != tempChat.getChatGroupType())) {
                TLog.e(BaseApplication.context().getResources()
                        .getString(R.string.cbb_im_core_log_illegal_operation));
            }
        }

        deleteChat(chat);
    }

    /**
     * 创建群
     * @param context
     * @param adminUerId
     * @param newUserList  不包含本地用户
     * @param apiCallBack
     */
    public int createNewChat(Context context, int adminUerId, List<ChatUser> newUserList,
                               ApiCallBack<Chat> apiCallBack){
        // Status 0 means the call was handled (a request was sent or a single chat was opened), 1
        // means the list is empty, and 2 means the only user is the admin. With 0, the actual
        // result arrives later through apiCallBack.
        int state = 0;//0发送请求，1至少一人不能为空，2自己不能创建单聊
        int userSize = newUserList.size();
        if(userSize == 0){
            state = 1;
        } else{
            // A list of one or two users may describe a single chat; getSingleChatAnotherId
            // returns "-1" when it does not, and then group creation below runs.
            if( userSize <= 2){
                if( userSize == 1  && adminUerId == newUserList.get(0).getUserId()){
                    state = 2;
                    return state;
                }
                String anotherUserId = getSingleChatAnotherId(newUserList);
                // A single chat makes no server call. It is created locally if absent, and the
                // caller receives a Chat holding only the group type and the other user id through
                // onProtocolNoData.
                if(!"-1".equals(anotherUserId)){//如果是邀请单聊用户，不做群聊创建
                    Chat lwChat = new Chat();
                    boolean isExist = DBManager.getDBManger(context).isSingleChatExist(anotherUserId);
                    if (!isExist) {
                        createNewSingleChat(adminUerId, anotherUserId);
                    }

                    lwChat.setChatGroupType(ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue());
                    lwChat.setAnotherUser(anotherUserId);
                    apiCallBack.onProtocolNoData(lwChat);
                    return state;

                }
            }

            // The id list starts with the login user, followed by every listed user other than the
            // login user, with a comma after each entry except at the last index. Example: login 7
            // and users 3, 4, 5 give "7,3,4,5".
            StringBuffer userIds = new StringBuffer();
            userIds.append(ImApplication.getInstance().getLoginUserID()+",");
            for( int i=0; i<newUserList.size(); i++){
                if( ImApplication.getInstance().getLoginUserID() != newUserList.get(i).getUserId()){
                    if(i<newUserList.size() -1){
                        userIds.append(newUserList.get(i).getUserId()+",");
                    }else{
                        userIds.append(newUserList.get(i).getUserId());
                    }
                }

            }
            // The callback keeps the id string that is sent, and it reuses that string to save the
            // chat once the server returns the new chat id.
            SyncChatGroupApiCallBack syncChatGroupApiCallBack =  new SyncChatGroupApiCallBack(newUserList,userIds.toString(),apiCallBack);
            ImApiManager.syncChatGroup(context, null, syncChatGroupApiCallBack, ImApplication.getInstance().getAppId(), ImApplication.getInstance().getLoginUserID(), syncChatGroupApiCallBack.userIds);
        }
        return state;
    }
    /**
     * 邀请用户创建群聊
     * @param newUserList 非自己
     * @return -1不是单聊用户，其他单聊
     */
    private  String getSingleChatAnotherId(List<ChatUser> newUserList){
        // Returns the other user's id as a string, or "-1". With one user, that user is returned.
        // With two, the other one is returned only when one of the pair is the login user.
        // Example: login 7 with users 7, 3 gives "3", and users 3, 4 give "-1".
        int anotherUser = -1;
        int logUserID = ImApplication.getInstance().getLoginUserID();
        if(newUserList.size()==1){//邀请自己创建单独群聊
            anotherUser = newUserList.get(0).getUserId();
        }else{
            int userId1 = newUserList.get(0).getUserId();
            int userId2 =  newUserList.get(1).getUserId();
            if((logUserID ==userId1) ||(logUserID ==userId2)){
                if( logUserID != userId1){
                    anotherUser = userId1;
                }else{
                    anotherUser = userId2 ;
                }
            }

        }
        return Integer.toString(anotherUser);
    }

    /**
     * Completes group creation. Only onProtocolSuccessData reaches the caller's callback; failure
     * and error responses are just logged as warnings, and no-data responses are ignored.
     */
    private  class SyncChatGroupApiCallBack implements ApiCallBack<APIProtocolFrame<Integer>> {
        private List<ChatUser> chatUserList;
        private String  userIds;
        private   ApiCallBack<Chat> apiCallBack;

        public SyncChatGroupApiCallBack( List<ChatUser> chatUserList,String  userIds,   ApiCallBack<Chat> apiCallBack){
            this.chatUserList = chatUserList;
            this.userIds = userIds;
            this.apiCallBack = apiCallBack;

        }

        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException error, String errorMessage) {
            TLog.w(errorMessage);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<Integer> data) {
             int chatId =  data.getRetValue();
            // The server's return value is the new chat id. saveChat must run before
            // SendInviteChatRecord, which writes into that chat's record table; the application's
            // isChatRefresh flag is then set before the caller is notified.
            Chat chat = saveChat(chatId, ImApplication.getInstance().getLoginUserID(), userIds);
            SendInviteChatRecord(chatUserList, chatId);
            ImApplication.getInstance().isChatRefresh = true;
            apiCallBack.onProtocolSuccessData(chat);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<Integer> data) {
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<Integer> data) {
            TLog.w(data.getErrMessage());
        }
    }

    /**
     * 根据chatRank获取聊天列表，chatRank为1时返回null
     * @param context
     * @param chatRank
     * @return
     */
    public List<Chat> getChatListByChatRank(Context context, int chatRank) {
        // Rank 1 always yields null, so callers must handle null; any other rank queries the Chat
        // table through dbManager.
        List chatList = null;
        if (1 == chatRank) {
            chatList = null;
        } else {
            chatList = this.dbManager.chatQuery(context, "Chat", chatRank);
        }
        return chatList;
    }


    /**
     * 修改群名
     * @param context
     * @param chat
     * @param modifyname
     * @return 0发送修改请求，1群名为空，2不用修改
     */
    public int modifyGroupName(Context context,Chat chat,String modifyname,ApiCallBack<Integer> apiCallBack){
        // The name is trimmed before it is checked and sent. Example: "  Team  " against the
        // current name "Team" returns 2 and sends nothing, and a blank name returns 1. A null name
        // throws NullPointerException at trim.
        int state = 0;
        String s = modifyname.trim();
        if (StringUtils.isNullOrEmpty(s))
        {
            state = 1;
        } else if (s.equals(chat.getChatName())){
            state = 2;
        }  else{
            // On a success response, the callback applies the name locally and reports
            // doSynchGroupNameSuccess's status (0 or 1) to apiCallBack; no other response reaches
            // the caller.
            ModifyGroupNameApiCallBack modifyGroupNameApiCallBack = new ModifyGroupNameApiCallBack(s,chat,apiCallBack);
            ImApiManager.synchGroupName(context,null,modifyGroupNameApiCallBack,s, ImApplication.getInstance().getAppId(), ImApplication.getInstance().getLoginUserID(), chat.getChatId());
        }
        return  state;
    }

    private class ModifyGroupNameApiCallBack implements ApiCallBack<APIProtocolFrame<String>> {
        private String modifyname;
        private Chat chat;
        private ApiCallBack<Integer> apiCallBack;

        public ModifyGroupNameApiCallBack(String modifyname,Chat chat,ApiCallBack<Integer> apiCallBack){
            this.modifyname =modifyname;
            this.chat = chat;
            this.apiCallBack = apiCallBack;
        }


        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame apiProtocolFrame) {
            int state = doSynchGroupNameSuccess(chat, modifyname);
            apiCallBack.onProtocolSuccessData(state);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame apiProtocolFrame) {
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame apiProtocolFrame) {
            TLog.w(apiProtocolFrame.getErrMessage());
        }
    }


    /**
     * 使用api 成功结果 成功修改
     * @param chat
     * @param groupName
     */
    public int doSynchGroupNameSuccess(Chat chat,String groupName){
        // Returns 0 when every step succeeds and 1 if any step throws. The name is set on the
        // in-memory Chat first, so it stays changed even when the database writes fail.
        int state = 0;
        try   {
            chat.setChatName(groupName);
            ChatRecord record = ChatRecordHelp.createMyChatName(groupName);
            // A name-change record is saved to the chat's record table before the chat row itself
            // is updated.
            String table = DataBaseHelper.getTable("Chatrecord_%s_%s",new Object[]{chat.getChatId(), ImApplication.getInstance().getLoginUserID()});
            dbManager.saveChatRecord(record, table);
            dbManager.upChatName(chat);
        } catch (Exception e) {
            state = 1;
            e.printStackTrace();
            TLog.e(BaseApplication.context().getResources().getString(R.string.cbb_im_core_log_success_fail));
        }
        return state;
    }

    /**
     * 新增群组员
     * */
    public void synchAddChatUsers(Context context, Dialog processingDialog,
                                  final ApiCallBackSimple<APIProtocolFrame<String>> viewCallBack,
                                  String addUserIds,
                                  String loginId,
                                  final Chat chat){
        // 转换回调
        ApiCallBackSimple<APIProtocolFrame<String>> bisCallBack = new ApiCallBackSimple<APIProtocolFrame<String>>() {
            @Override
            public void onFailure(HttpException e, String s) {
                viewCallBack.onFailure(e, s);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                // 调用上层的回调
                viewCallBack.onProtocolSuccessData(stringAPIProtocolFrame);

                // 通知聊天信息已变更
                ChatInfoChangedEvent chatInfoChangedEvent = new ChatInfoChangedEvent();
                // The event is posted only after viewCallBack's success handler has returned,
                // carrying the same Chat that was passed in.
                chatInfoChangedEvent.setChat(chat);
                EventBus.getDefault().post(chatInfoChangedEvent);
            }

            @Override
            public void onProtocolNoData(Object o) {
                // 调用上层的回调
                viewCallBack.onProtocolNoData(o);
            }

            @Override
            public void onProtocolErrorData(Object o) {
                // 调用上层的回调
                viewCallBack.onProtocolErrorData(o);
            }
        };

        // The request gets the wrapper rather than viewCallBack, so every result reaches the
        // caller through the forwarding methods above.
        ImApiManager.synchAddChatUsers(context,processingDialog,bisCallBack,addUserIds,loginId, String.valueOf(chat.getChatId()));
    }

    /**
     * 去除群组员
     * */
    public void synchRemoveChatUsers(Context context, Dialog processingDialog,
                                     final ApiCallBackSimple<APIProtocolFrame<String>> viewCallBack, String userId,
                                     String loginId, final Chat chat){
        // 转换回调
        ApiCallBackSimple<APIProtocolFrame<String>> bisCallBack = new ApiCallBackSimple<APIProtocolFrame<String>>() {
            @Override
            public void onFailure(HttpException e, String s) {
                viewCallBack.onFailure(e, s);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                // 调用上层的回调
                viewCallBack.onProtocolSuccessData(stringAPIProtocolFrame);

                // 通知聊天信息已变更
                ChatInfoChangedEvent chatInfoChangedEvent = new ChatInfoChangedEvent();
                chatInfoChangedEvent.setChat(chat);
                EventBus.getDefault().post(chatInfoChangedEvent);
            }

            @Override
            public void onProtocolNoData(Object o) {
                // 调用上层的回调
                viewCallBack.onProtocolNoData(o);
            }

            @Override
            public void onProtocolErrorData(Object o) {
                // 调用上层的回调
                viewCallBack.onProtocolErrorData(o);
            }
        };

        // Mirrors synchAddChatUsers: every result is forwarded to viewCallBack, and a success also
        // posts a ChatInfoChangedEvent for the chat.
        ImApiManager.synchRemoveChatUsers(context,processingDialog,bisCallBack,userId,loginId, String.valueOf(chat.getChatId()));
    }
}
