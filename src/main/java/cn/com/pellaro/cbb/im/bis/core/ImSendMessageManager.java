/*
 * Sends chat messages of several kinds, keeping the local record store in step with the server
 * result. Each send builds a MsgInfo, turns it into JSON, saves a ChatRecord in the chat's table
 * and reloads it to get its database id. Text and red-packet messages go straight to
 * ImApiManager.sendChatMessage. Image, voice, position and other media are uploaded first, and the
 * upload callback adds the server id and path to the JSON before sending; URL messages first fetch
 * page details through ImApiManager.sendURL. Every callback finds its record and chat through the
 * request tags "chatRecord" and "chat", sets the record's send state in the database and passes
 * the updated record to the caller's callback.
 */
package cn.com.pellaro.cbb.im.bis.core;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.api.datatype.SendMessageResponseValue;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MediaInfo;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.basic.datatype.UrlInfo;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.support.ChatRecordHelp;
import cn.com.pellaro.cbb.im.bis.util.FileUtil;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

public class ImSendMessageManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ImSendMessageManager manager;
    private Context context;
    private DBManager dbManager;
    /**
     * Records whose send request has been started, keyed by their database id; the text,
     * red-packet and final-send callbacks remove an entry when a success or error result arrives.
     */
    private HashMap<Integer,ChatRecord> sendingList;

    /**
     * Takes the application-wide context from BaseApplication and uses it to get the database
     * manager.
     */
    private ImSendMessageManager() {
        context = BaseApplication.context();
        dbManager = DBManager.getDBManger(context);
        sendingList=new HashMap<>();
    }

    /**
     * The first call builds the instance and its DBManager; every later call returns that same
     * object.
     */
    public static ImSendMessageManager getInstance() {
        if (manager == null) {
            manager = new ImSendMessageManager();
        }
        return manager;
    }

    /**
     * Always returns the stored record, even when no request is made. When isCurrentUserExistChat
     * is false, the record is saved as SEND_FAIL and is only sent if the chat's group type is SYS,
     * COMPANYADMIN or SINGLECHAT. The caller's apiCallBack may be null here, because both result
     * paths check it.
     */
    public ChatRecord sendTextMessage(Dialog processingDialog,
                                       final ApiCallBackSimple<APIProtocolFrame<ChatRecord>> apiCallBack, boolean isCurrentUserExistChat , int userId,
                                       final Chat chat, final String messageText) {
        MediaType mediaType = MediaType.TEXT;
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setType(mediaType.stringValue());
        msgInfo.setDescription(mediaType.getDescription());
        msgInfo.setSendTo(chat.getChatGroupType());
        msgInfo.setT_value(messageText);
        String msgInfoStr = JSON.toJSONString(msgInfo);

        ChatRecord chatRecord = ChatRecordHelp.createChatRecord(context,
                userId, msgInfoStr,
                0, mediaType);
        // The failed state is set before saving, so a message the user may not send is stored as
        // failed from the start.
        if(!isCurrentUserExistChat){
            chatRecord.setSendState(ChatRecord.SEND_STATE.SEND_FAIL);
        }
        String table = dbManager.getChatTableName(chat);
        chatRecord.setChatid(chat.getChatId());
        dbManager.saveChatRecord(chatRecord, table);
        //取出保存后具有Id的ChatRecord
        chatRecord = dbManager.getLastChatRecord(table);
        //upTheLastState
        chat.setTheLastTime(chatRecord.getTime());
        // Clears the chat's deleted flag and stores the chat together with its new last-message
        // time.
        chat.setIsdelete(0);
        dbManager.upTheLastState(chat);

        //定义发送数据回调 普通文本类型
        if (isCurrentUserExistChat||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_0_SYS.getValue()||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue()||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
            ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> sendChatMessageCallBack = new ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>>() {
                @Override
                public void onFailure(HttpException e, String errorMessage) {
                    APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
                    frame.setAccessRet(APIProtocolFrame.AccessRet.ACCESS_DIRECT);
                    frame.setErrMessage("onFailure");
                    frame.setRetStatus("997");
                    onProtocolErrorData(frame);
                }

                @Override
                public void onProtocolSuccessData(APIProtocolFrame<SendMessageResponseValue> data) {
                    // The record and chat come from the tags added just before the request, not
                    // from the enclosing variables.
                    ChatRecord reqRecord = (ChatRecord) getReqTag("chatRecord");
                    Chat reqChat = (Chat) getReqTag("chat");
                    boolean isSendEventBus=false;
                    // A manager chat group id in the response may replace the local chat id
                    // through firstAdmin; the boolean result decides whether a
                    // ChatInfoChangedEvent is posted below.
                    if (data.getRetValue().getManagerChatGroupId() != null) {
                        isSendEventBus= firstAdmin(reqChat,Integer.toString(data.getRetValue().getManagerChatGroupId()));
                    }
                    // Runs after firstAdmin, so the record takes the server-assigned chat id if
                    // one was just applied.
                    reqRecord.setChatid(reqChat.getChatId());
                    // The server's response time replaces the local send time, and the chat's last
                    // time follows it two steps later.
                    reqRecord.setTime(data.getRetValue().getResponseTime());
                    reqRecord.setSendState(ChatRecord.SEND_STATE.SEND_SUCCESS);
                    reqRecord.setIsRead(1);

                    dbManager.upChatRecordState(reqRecord, dbManager.getChatTableName(reqChat));
                    sendingList.remove(reqRecord.getId());
                    // upTheLastState
                    reqChat.setTheLastTime(reqRecord.getTime());
                    dbManager.upTheLastState(reqChat);

                    // Wraps the result in a new frame: it copies the status fields from the server
                    // frame and replaces the value with the updated ChatRecord.
                    APIProtocolFrame<ChatRecord> frame = new APIProtocolFrame<>();
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    frame.setExtraData(data.getExtraData());
                    frame.setRetValue(reqRecord);

                    if (apiCallBack != null) {
                        apiCallBack.onProtocolSuccessData(frame);
                    }

                    // Posted only after the caller has been told, and only when the chat id was
                    // actually replaced in the database.
                    if ( isSendEventBus){

                        ChatInfoChangedEvent chatInfoChangedEvent = new ChatInfoChangedEvent();
                        chatInfoChangedEvent.setChat(reqChat);
                        EventBus.getDefault().post(chatInfoChangedEvent);

                    }

                }

                @Override
                public void onProtocolNoData(Object data) {
                    onProtocolErrorData(data);
                }

                @Override
                public void onProtocolErrorData(Object data) {
                    // Marks the record failed and read, removes it from sendingList and hands the
                    // record itself, not the error frame, to the caller's error callback.
                    ChatRecord reqRecord = (ChatRecord) getReqTag("chatRecord");
                    Chat reqChat = (Chat) getReqTag("chat");
                    reqRecord.setChatid(reqChat.getChatId());
                    reqRecord.setIsRead(1);
                    reqRecord.setSendState(ChatRecord.SEND_STATE.SEND_FAIL);
                    dbManager.upChatRecordState(reqRecord, dbManager.getChatTableName(reqChat));
                    sendingList.remove(reqRecord.getId());
                    // upTheLastState
                    reqChat.setTheLastTime(reqRecord.getTime());
                    dbManager.upTheLastState(chat);

                    if (apiCallBack != null) {
                        apiCallBack.onProtocolErrorData(reqRecord);
                    }
                }
            };

            // The tags must be added before sendChatMessage starts, because every callback method
            // reads them back.
            sendChatMessageCallBack.addReqTag("chatRecord", chatRecord);
            sendChatMessageCallBack.addReqTag("chat", chat);

            // Sends the same JSON string that was stored in the record.
            ImApiManager.sendChatMessage(context, processingDialog,sendChatMessageCallBack , chat.getChatGroupType(), ImApplication.getInstance().getAppId(),
                    userId, chat, msgInfoStr);
            sendingList.put(chatRecord.getId(),chatRecord);
        }


        return chatRecord;
    }

    // 管理员会话首次收到服务端分配的会话Id时，替换本地会话Id
    private boolean firstAdmin(Chat reqChat, String newChatId) {
        boolean isUpSuccess=false;
        if ((178166985 == reqChat.getChatId()||ImApplication.getInstance().admin==reqChat.getChatId())){
            isUpSuccess = dbManager.upChatId(Integer.toString(reqChat.getChatId()), newChatId);

            if (isUpSuccess){
                reqChat.setChatId(Integer.parseInt(newChatId));
            }
        }
        return isUpSuccess;
    }

    public ChatRecord sendPicMessage(Dialog processingDialog,
                                     final ApiCallBackSimple<APIProtocolFrame<ChatRecord>> apiCallBack, boolean isCurrentUserExistChat , int userId,
                                     final Chat chat,PhotoInfo photoInfo) {
        // A null photo shows a toast and returns null; nothing is stored and no upload is started.
        if (photoInfo == null) {
            ToastUtil.showToast(context.getResources().getString(R.string.cbb_im_core_send_img_not_null));
            return null;
        }
        MediaType mediaType = MediaType.IMG;
        File original = new File(photoInfo.getPath_absolute());
        File sendFile ;
        if(!photoInfo.isOriginal()){//不是原图
            // A non-original photo is replaced by the scaled file from FileUtil; an original photo
            // is uploaded as it is.
            sendFile =  FileUtil.getZoomSendFile(context , original);
        }else{
            sendFile = original;
        }
        MsgInfo msgInfo = new MsgInfo();
        // The local path is stored in the JSON now; after the upload, uploadImageSuccess adds the
        // server id and path to this same JSON.
        msgInfo.setI_localPath(photoInfo.getPath_file());
        msgInfo.setSendTo(chat.getChatGroupType());
        msgInfo.setType(mediaType.stringValue());
        msgInfo.setDescription(mediaType.getDescription());

        // The size is read from the file that will actually be uploaded, and is set only when
        // exactly two values come back.
        String[] weidth_Height = FileUtil.getPicWeidthAndHeight(sendFile);
        if (weidth_Height != null && weidth_Height.length == 2) {
            msgInfo.setI_width(weidth_Height[0]);
            msgInfo.setI_hight(weidth_Height[1]);
        }
        ChatRecord picChatRecord = ChatRecordHelp.createChatRecord(context,
                userId, JSON.toJSONString(msgInfo),
                0, mediaType);
        if(!isCurrentUserExistChat){
            picChatRecord.setSendState(ChatRecord.SEND_STATE.SEND_FAIL);
        }
        picChatRecord.setChatid(chat.getChatId());

        String table = dbManager.getChatTableName(chat);

        dbManager.saveChatRecord(picChatRecord, table);
        picChatRecord = dbManager.getLastChatRecord(table);
        // upTheLastState
        chat.setTheLastTime(picChatRecord.getTime());

        chat.setIsdelete(0);
        dbManager.upTheLastState(chat);

        // Chains two callbacks. The upload callback sends the message on success, and the send
        // callback updates the record and calls apiCallBack. The upload always starts;
        // isCurrentUserExistChat only affects the stored state.
        final ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> sendTextApiCallBack = getSendTextApiCallBack(apiCallBack);
        final ApiCallBackSimple<APIProtocolFrame<MediaInfo>> mediaApiCallBack = getApiCallBack(chat, picChatRecord, sendTextApiCallBack);

        ImApiManager.mediaUpload(context, processingDialog,mediaApiCallBack, sendFile,mediaType);
        return picChatRecord;
    }

    public ChatRecord sendPositionMessage(Dialog processingDialog,
                                          final ApiCallBackSimple<APIProtocolFrame<ChatRecord>> apiCallBack,boolean isCurrentUserExistChat , int userId,
                                          final Chat chat ,MsgInfo msgInfo) {
        // A position goes through the generic media path, and the file named by MsgInfo's A_path
        // is what gets uploaded.
        return sendMediaMessage(processingDialog, apiCallBack, isCurrentUserExistChat, userId, chat, msgInfo,
                new File(msgInfo.getA_path()), MediaType.POSITION);
    }


    public ChatRecord sendVoiceMessage(Dialog processingDialog,
                                        final ApiCallBackSimple<APIProtocolFrame<ChatRecord>> apiCallBack, boolean isCurrentUserExistChat , int userId,
                                        final Chat chat ,File soundFile,long times) {
        // A null or missing sound file shows a toast and returns null without storing anything.
        if(soundFile==null||!soundFile.exists()){
            ToastUtil.showToast(context.getResources().getString(R.string.cbb_im_core_send_voice_not_null));
            return null;
        }
        MediaType mediaType = MediaType.VOICE;
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setType(mediaType.stringValue());
        msgInfo.setDescription(mediaType.getDescription());
        msgInfo.setSendTo(chat.getChatGroupType());
        msgInfo.setV_path(soundFile.getAbsolutePath());
        // The duration is stored as the decimal string of times, so 3500 becomes "3500".
        msgInfo.setV_duration(Long.toString(times));
        ChatRecord voiceChatRecord = ChatRecordHelp.createChatRecord(context,
                userId, JSON.toJSONString(msgInfo),
                0, mediaType);
        if(!isCurrentUserExistChat){
            voiceChatRecord.setSendState(ChatRecord.SEND_STATE.SEND_FAIL);
        }
        // The sender's own voice message is stored with its voice-read flag already set to 1.
        voiceChatRecord.setIsVoiceRead(1);
        String table = dbManager.getChatTableName(chat);
        dbManager.saveChatRecord(voiceChatRecord, table);
        // This reloaded record, with its database id, is the one given to the callbacks and
        // returned to the caller.
        ChatRecord chatRecord = dbManager.getLastChatRecord(table);

        final ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> sendTextApiCallBack = getSendTextApiCallBack(apiCallBack);
        final ApiCallBackSimple<APIProtocolFrame<MediaInfo>> mediaApiCallBack = getApiCallBack(chat, chatRecord, sendTextApiCallBack);
        ImApiManager.mediaUpload(context, processingDialog,mediaApiCallBack, soundFile,mediaType);
        return chatRecord;
    }

    /** 文件、视频等先上传再发送的消息:msgInfo里已有本地路径等,类型由mediaType给出 */
    public ChatRecord sendMediaMessage(Dialog processingDialog,
                                       final ApiCallBackSimple<APIProtocolFrame<ChatRecord>> apiCallBack, boolean isCurrentUserExistChat , int userId,
                                       final Chat chat, MsgInfo msgInfo, File file, MediaType mediaType) {
        // Overwrites the type, description and target fields of the caller's msgInfo object before
        // it is turned into JSON.
        msgInfo.setType(mediaType.stringValue());
        msgInfo.setDescription(mediaType.getDescription());
        msgInfo.setSendTo(chat.getChatGroupType());
        ChatRecord chatRecord = ChatRecordHelp.createChatRecord(context,
                userId, JSON.toJSONString(msgInfo),
                0, mediaType);
        if(!isCurrentUserExistChat){
            chatRecord.setSendState(ChatRecord.SEND_STATE.SEND_FAIL);
        }
        String table = dbManager.getChatTableName(chat);
        dbManager.saveChatRecord(chatRecord, table);
        chatRecord = dbManager.getLastChatRecord(table);

        final ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> sendTextApiCallBack = getSendTextApiCallBack(apiCallBack);
        // The upload and send callbacks are built before the upload starts, so their tags are in
        // place before any result arrives.
        ImApiManager.mediaUpload(context, processingDialog, getApiCallBack(chat, chatRecord, sendTextApiCallBack), file, mediaType);
        return chatRecord;
    }

    /**
     * Builds the upload callback. It adds the same record and chat tags to the later send
     * callback, because that callback reads them when the final send completes.
     */
    private ApiCallBackSimple<APIProtocolFrame<MediaInfo>> getApiCallBack(Chat chat,ChatRecord chatRecord , final ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> apiCallBack){
        ApiCallBackSimple<APIProtocolFrame<MediaInfo>> sendChatMessageCallBack = new ApiCallBackSimple<APIProtocolFrame<MediaInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
                frame.setAccessRet(APIProtocolFrame.AccessRet.ACCESS_DIRECT);
                frame.setErrMessage("onFailure");
                frame.setRetStatus("997");
                onProtocolErrorData(frame);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<MediaInfo> data) {
                ChatRecord reqRecord = (ChatRecord) getReqTag("chatRecord");
                Chat reqChat = (Chat) getReqTag("chat");

                MediaInfo mediaInfo = data.getRetValue();
                String sendJson="";
                // The message is sent only when the upload returns a MediaInfo with a media type.
                // The type name is matched without regard to case against the five uploadable
                // types.
                if(mediaInfo != null && mediaInfo.getMediaType() != null){
                    if (MediaType.IMG.stringValue().equalsIgnoreCase(mediaInfo.getMediaType())) {
                        sendJson=uploadImageSuccess(reqChat, reqRecord, mediaInfo);
                    } else if (MediaType.VOICE.stringValue().equalsIgnoreCase(mediaInfo.getMediaType())) {
                        sendJson=uploadVoiceSuccess(reqChat, reqRecord, mediaInfo);
                    } else if (MediaType.VIDEO.stringValue().equalsIgnoreCase(mediaInfo.getMediaType())) {
                        sendJson=uploadVideoSuccess(reqChat, reqRecord, mediaInfo);
                    } else if (MediaType.FILE.stringValue().equalsIgnoreCase(mediaInfo.getMediaType())) {
                        sendJson= uploadFileSuccess(reqChat, reqRecord,mediaInfo);
                    } else if (MediaType.POSITION.stringValue().equalsIgnoreCase(mediaInfo.getMediaType())) {
                        sendJson=uploadPositionSuccess(reqChat, reqRecord, mediaInfo);
                    }
                    // No dialog is shown for this second request, and the sender is the logged-in
                    // user from ImApplication rather than the userId passed to the send method.
                    ImApiManager.sendChatMessage(context, null,
                            apiCallBack,reqChat.getChatGroupType(), ImApplication.getInstance().getAppId(),
                            ImApplication.getInstance().getLoginUserID(), reqChat, sendJson);
                }
            }

            @Override
            public void onProtocolNoData(Object data) {
                onProtocolErrorData(data);
            }

            @Override
            public void onProtocolErrorData(Object data) {
                // Upload errors go to the send callback's error handler, which marks the stored
                // record failed and tells the caller.
                apiCallBack.onProtocolErrorData(data);
            }
        };
        apiCallBack.addReqTag("chatRecord", chatRecord);
        apiCallBack.addReqTag("chat", chat);
        sendChatMessageCallBack.addReqTag("chatRecord", chatRecord);
        sendChatMessageCallBack.addReqTag("chat", chat);
        return sendChatMessageCallBack;
    }

    /**
     * This is the final step for media and URL messages. It does not call firstAdmin and does not
     * update the chat's last state. It needs the "chatRecord" and "chat" tags to be added before a
     * result arrives, and apiCallBack must be non-null because it is called without a check.
     */
    public ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> getSendTextApiCallBack(final ApiCallBackSimple<APIProtocolFrame<ChatRecord>> apiCallBack ) {
        ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> sendChatMessageCallBack = new ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>>() {
            @Override
            public void onFailure(HttpException e, String errorMessage) {
                APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
                frame.setAccessRet(APIProtocolFrame.AccessRet.ACCESS_DIRECT);
                frame.setErrMessage("onFailure");
                frame.setRetStatus("997");
                onProtocolErrorData(frame);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<SendMessageResponseValue> data) {
                ChatRecord reqRecord = (ChatRecord) getReqTag("chatRecord");
                Chat reqChat = (Chat) getReqTag("chat");

                // The record takes the server's response time and is stored as sent and read.
                reqRecord.setTime(data.getRetValue().getResponseTime());
                reqRecord.setSendState(ChatRecord.SEND_STATE.SEND_SUCCESS);
                reqRecord.setIsRead(1);

                dbManager.upChatRecordState(reqRecord, dbManager.getChatTableName(reqChat));
                sendingList.remove(reqRecord.getId());

                // The same rewrapping as the text path: status fields are copied and the value
                // becomes the updated ChatRecord.
                APIProtocolFrame<ChatRecord> frame = new APIProtocolFrame<>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                frame.setExtraData(data.getExtraData());
                frame.setRetValue(reqRecord);

                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(Object data) {
                onProtocolErrorData(data);
            }

            @Override
            public void onProtocolErrorData(Object data) {
                // Marks the record failed and passes the record to the caller's error callback;
                // the chat row is not touched here.
                ChatRecord reqRecord = (ChatRecord) getReqTag("chatRecord");
                Chat reqChat = (Chat) getReqTag("chat");
                reqRecord.setIsRead(1);
                reqRecord.setSendState(ChatRecord.SEND_STATE.SEND_FAIL);
                dbManager.upChatRecordState(reqRecord, dbManager.getChatTableName(reqChat));
                sendingList.remove(reqRecord.getId());
                apiCallBack.onProtocolErrorData(reqRecord);
            }
        };
        return sendChatMessageCallBack;
    }

    /**
     * Reads the stored content back into a MsgInfo and adds the server media id and a path built
     * as "/" + media path + "/" + media id. For example, a path "img" with id "42" gives
     * "/img/42".
     */
    public String uploadImageSuccess(final Chat chat,final ChatRecord chatRecord, MediaInfo mediaInfo){
        MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
        msgInfo.setI_id(mediaInfo.getMediaId());
        msgInfo.setI_pathId("/" + mediaInfo.getMediaPath() + "/" + mediaInfo.getMediaId());
        return JSON.toJSONString(msgInfo);
    }

    public void synchAddChatUsers() {
    }

    /**
     * Same pattern as the image case, but it fills the file id and file path-id fields.
     */
    private String uploadFileSuccess(Chat chat, ChatRecord chatRecord, MediaInfo mediaInfo) {
        MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
        msgInfo.setF_id(mediaInfo.getMediaId());
        msgInfo.setF_pathid("/" + mediaInfo.getMediaPath() + "/" + mediaInfo.getMediaId());
        return JSON.toJSONString(msgInfo);
    }

    private String uploadVoiceSuccess(Chat chat, ChatRecord chatRecord,
                                        MediaInfo mediaInfo) {
        MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
        msgInfo.setV_id(mediaInfo.getMediaId());
        // The local voice path is cleared, so the sent JSON carries only the server id and
        // path-id.
        msgInfo.setV_path(null);
        msgInfo.setV_pathid("/"+ mediaInfo.getMediaPath()+ "/" + mediaInfo.getMediaId());
        return JSON.toJSONString(msgInfo);
    }

    private String uploadVideoSuccess(Chat chat, ChatRecord chatRecord, MediaInfo mediaInfo){
        MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
        msgInfo.setM_id(mediaInfo.getMediaId());
        msgInfo.setM_path(null);
        msgInfo.setM_id(mediaInfo.getMediaId());
        // The server media path is written to M_path after the clear two lines up, so the sent
        // JSON carries the server path as well as the path-id.
        msgInfo.setM_path(mediaInfo.getMediaPath());
        msgInfo.setM_pathid("/" + mediaInfo.getMediaPath() + "/" + mediaInfo.getMediaId());
        return JSON.toJSONString(msgInfo);
    }

    /**
     * Same pattern as the image case, but it fills the position id and path-id fields.
     */
    private String uploadPositionSuccess(Chat chat, ChatRecord chatRecord, MediaInfo mediaInfo){
        MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
        msgInfo.setA_id(mediaInfo.getMediaId());
        msgInfo.setA_pathid("/" + mediaInfo.getMediaPath() + "/" + mediaInfo.getMediaId());
        return JSON.toJSONString(msgInfo);
    }

    /**
     * The record is first stored as TEXT with the URL in t_value. The sendURL request then fetches
     * page details, and its callback turns the record into a URL message before sending it.
     * isCurrentUserExistChat only marks the stored record failed; the URL request is always made.
     */
    public ChatRecord sendURLMessage(final Dialog processingDialog,
                                      final ApiCallBackSimple<APIProtocolFrame<ChatRecord>> apiCallBack, boolean isCurrentUserExistChat , int userId,
                                      final Chat chat, final String url) {
        MediaType mediaType = MediaType.TEXT;
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setType(mediaType.stringValue());
        msgInfo.setDescription(mediaType.getDescription());
        msgInfo.setSendTo(chat.getChatGroupType());
        msgInfo.setT_value(url);
        JSON.toJSONString(msgInfo);
        ChatRecord chatRecord = ChatRecordHelp.createChatRecord(context,
                userId, JSON.toJSONString(msgInfo),
                0, mediaType);
        if(!isCurrentUserExistChat){
            chatRecord.setSendState(ChatRecord.SEND_STATE.SEND_FAIL);
        }
        String table = dbManager.getChatTableName(chat);
        dbManager.saveChatRecord(chatRecord, table);
        chatRecord = dbManager.getLastChatRecord(table);

        final ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> sendTextApiCallBack = getSendTextApiCallBack(apiCallBack);
        final ApiCallBackSimple<APIProtocolFrame<UrlInfo>> sendUrlApiCallBack=  sendURLApiCallBack(chat, chatRecord,sendTextApiCallBack);

        ImApiManager.sendURL(context, processingDialog,sendUrlApiCallBack, url);
        return chatRecord;
    }

    /**
     * Builds the callback that receives the URL details. On success it rewrites the record and
     * sends it through the final send callback, whose tags it sets here as well.
     */
    private ApiCallBackSimple<APIProtocolFrame<UrlInfo>> sendURLApiCallBack(final Chat chat, ChatRecord chatRecord, final ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> apiCallBack) {
        ApiCallBackSimple<APIProtocolFrame<UrlInfo>> sendChatMessageCallBack = new ApiCallBackSimple<APIProtocolFrame<UrlInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
                frame.setAccessRet(APIProtocolFrame.AccessRet.ACCESS_DIRECT);
                frame.setErrMessage("onFailure");
                frame.setRetStatus("997");
                onProtocolErrorData(frame);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<UrlInfo> data) {
                ChatRecord reqRecord = (ChatRecord) getReqTag("chatRecord");
                Chat reqChat = (Chat) getReqTag("chat");

                MsgInfo msgInfo=null;
                MediaType mediaType = MediaType.URL;
                String url="";
                try{
                    // The URL the user typed is read back from the stored TEXT content.
                    msgInfo = JSON.parseObject(reqRecord.getContent(), MsgInfo.class);
                    url=msgInfo.getT_value();
                }catch(Exception e){

                }
                UrlInfo urlInfo = data.getRetValue();
                msgInfo.setType(mediaType.stringValue());
                msgInfo.setDescription(mediaType.getDescription());

                // The image, title and subject always come from the server's UrlInfo, while the
                // URL itself comes from the local text when there is one.
                msgInfo.setIm_url_img(urlInfo.getImg());
                //本地没有url时使用服务器返回的url
                if(StringUtils.isNullOrEmpty(url)){
                    url=urlInfo.getUrl();
                }
                msgInfo.setIm_url_url(url);
                msgInfo.setIm_url_title(urlInfo.getTitle());
                msgInfo.setIm_url_subject(urlInfo.getSubject());
                String sendJson = JSON.toJSONString(msgInfo);
                // The record's content and media type change only in memory here; the send
                // callback later passes this same object to upChatRecordState.
                reqRecord.setContent(sendJson);
                reqRecord.setMessageMediaType(mediaType.stringValue());
                // The tags are set again with the updated objects, which are the same references
                // that were added when the callback was built.
                apiCallBack.addReqTag("chatRecord", reqRecord);
                apiCallBack.addReqTag("chat", reqChat);
                ImApiManager.sendChatMessage(context, null,
                        apiCallBack,reqChat.getChatGroupType(), ImApplication.getInstance().getAppId(),
                        ImApplication.getInstance().getLoginUserID(), reqChat, sendJson);
            }

            @Override
            public void onProtocolNoData(Object data) {
                onProtocolErrorData(data);
            }

            @Override
            public void onProtocolErrorData(Object data) {
                // URL lookup errors go to the final send callback's error handler, which marks the
                // record failed.
                apiCallBack.onProtocolErrorData(data);
            }
        };
        apiCallBack.addReqTag("chatRecord", chatRecord);
        apiCallBack.addReqTag("chat", chat);
        sendChatMessageCallBack.addReqTag("chatRecord", chatRecord);
        sendChatMessageCallBack.addReqTag("chat", chat);
        return sendChatMessageCallBack;
    }

    /**
     * Follows the text path: the red-packet id and the message text go into the JSON, and the same
     * group-type test decides whether the message is sent. Unlike sendTextMessage, it does not set
     * the chat id on the record and does not update the chat's last state before sending, and
     * apiCallBack must be non-null.
     */
    public ChatRecord sendRedPacketsMessage(Dialog processingDialog,
                                       final ApiCallBackSimple<APIProtocolFrame<ChatRecord>> apiCallBack, boolean isCurrentUserExistChat , int userId,
                                       final Chat chat, final String messageText,String redPacketsID) {
        MediaType mediaType = MediaType.REDPACKETS;
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setType(mediaType.stringValue());
        msgInfo.setDescription(mediaType.getDescription());
        msgInfo.setSendTo(chat.getChatGroupType());
        msgInfo.setR_id(redPacketsID);
        msgInfo.setR_conetnt(messageText);
        String msgInfoStr = JSON.toJSONString(msgInfo);
        ChatRecord chatRecord = ChatRecordHelp.createChatRecord(context,
                userId, msgInfoStr,
                0, mediaType);
        if(!isCurrentUserExistChat){
            chatRecord.setSendState(ChatRecord.SEND_STATE.SEND_FAIL);
        }
        String table = dbManager.getChatTableName(chat);
        dbManager.saveChatRecord(chatRecord, table);
        chatRecord = dbManager.getLastChatRecord(table);

        if (isCurrentUserExistChat||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_0_SYS.getValue()||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue()||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
            ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>> sendChatMessageCallBack = new ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>>() {
                @Override
                public void onFailure(HttpException e, String errorMessage) {
                    APIProtocolFrame<SendMessageResponseValue> frame = new APIProtocolFrame<>();
                    frame.setAccessRet(APIProtocolFrame.AccessRet.ACCESS_DIRECT);
                    frame.setErrMessage("onFailure");
                    frame.setRetStatus("997");
                    onProtocolErrorData(frame);
                }

                @Override
                public void onProtocolSuccessData(APIProtocolFrame<SendMessageResponseValue> data) {
                    ChatRecord reqRecord = (ChatRecord) getReqTag("chatRecord");
                    Chat reqChat = (Chat) getReqTag("chat");
                    boolean isSendEventBus=false;
                    // As in the text path, a manager chat group id can replace the local chat id,
                    // and when it does a ChatInfoChangedEvent is posted after the caller is told.
                    if (data.getRetValue().getManagerChatGroupId() != null) {
                        isSendEventBus= firstAdmin(reqChat,Integer.toString(data.getRetValue().getManagerChatGroupId()));
                    }

                    reqRecord.setTime(data.getRetValue().getResponseTime());
                    reqRecord.setSendState(ChatRecord.SEND_STATE.SEND_SUCCESS);
                    reqRecord.setIsRead(1);

                    dbManager.upChatRecordState(reqRecord, dbManager.getChatTableName(reqChat));
                    sendingList.remove(reqRecord.getId());
                    // upTheLastState
                    reqChat.setTheLastTime(reqRecord.getTime());
                    dbManager.upTheLastState(reqChat);

                    APIProtocolFrame<ChatRecord> frame = new APIProtocolFrame<>();
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    frame.setExtraData(data.getExtraData());
                    frame.setRetValue(reqRecord);
                    apiCallBack.onProtocolSuccessData(frame);

                    if ( isSendEventBus){

                        ChatInfoChangedEvent chatInfoChangedEvent = new ChatInfoChangedEvent();
                        chatInfoChangedEvent.setChat(reqChat);
                        EventBus.getDefault().post(chatInfoChangedEvent);
                    }
                }

                @Override
                public void onProtocolNoData(Object data) {
                    onProtocolErrorData(data);
                }

                @Override
                public void onProtocolErrorData(Object data) {
                    // Marks the record failed, removes it from sendingList and passes the record
                    // to the caller.
                    ChatRecord reqRecord = (ChatRecord) getReqTag("chatRecord");
                    Chat reqChat = (Chat) getReqTag("chat");
                    reqRecord.setIsRead(1);
                    reqRecord.setSendState(ChatRecord.SEND_STATE.SEND_FAIL);
                    dbManager.upChatRecordState(reqRecord, dbManager.getChatTableName(reqChat));
                    sendingList.remove(reqRecord.getId());
                    // upTheLastState
                    reqChat.setTheLastTime(reqRecord.getTime());
                    dbManager.upTheLastState(chat);
                    apiCallBack.onProtocolErrorData(reqRecord);
                }
            };

            sendChatMessageCallBack.addReqTag("chatRecord", chatRecord);
            sendChatMessageCallBack.addReqTag("chat", chat);
            ImApiManager.sendChatMessage(context, processingDialog,sendChatMessageCallBack , chat.getChatGroupType(), ImApplication.getInstance().getAppId(),
                    userId, chat, msgInfoStr);
            sendingList.put(chatRecord.getId(), chatRecord);
        }

        return chatRecord;
    }

    /**
     * Stores a reminder record under sendUserId, and never stores it as failed. A request is made
     * only when the group-type test passes and sendRedRemidContent is non-empty. Its callbacks do
     * nothing, so the result of the request does not change the stored record.
     */
    public ChatRecord sendRedRemindMessage(int loginUserId, boolean isCurrentUserExistChat , int sendUserId,
                                       final Chat chat, final String redRemidContent,final String sendRedRemidContent,int luckId) {
        MediaType mediaType = MediaType.REDREMIND;
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setType(mediaType.stringValue());
        msgInfo.setDescription(mediaType.getDescription());
        msgInfo.setSendTo(chat.getChatGroupType());
        // The luck id and the chat id are both stored as decimal strings, so 12 becomes "12".
        msgInfo.setR_remid_id(Integer.toString(luckId));
        msgInfo.setR_remid_chatid(Integer.toString(chat.getChatId()));
        msgInfo.setR_remid_content(redRemidContent);

        String msgInfoStr = JSON.toJSONString(msgInfo);
        ChatRecord chatRecord = ChatRecordHelp.createChatRecord(context,
                sendUserId, msgInfoStr,
                0, mediaType);

        String table = dbManager.getChatTableName(chat);
        dbManager.saveChatRecord(chatRecord, table);
        chatRecord = dbManager.getLastChatRecord(table);

        if (isCurrentUserExistChat||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_0_SYS.getValue()||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue()||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
            ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>>  sendChatMessageCallBack = new ApiCallBackSimple<APIProtocolFrame<SendMessageResponseValue>>() {
                @Override
                public void onFailure(HttpException e, String errorMessage) {
                }

                @Override
                public void onProtocolSuccessData(APIProtocolFrame<SendMessageResponseValue> data) {

                }

                @Override
                public void onProtocolNoData(Object data) {
                    onProtocolErrorData(data);
                }

                @Override
                public void onProtocolErrorData(Object data) {

                }
            };

            if(!StringUtils.isNullOrEmpty(sendRedRemidContent)){
                // Changes the caller's chat object so that its other user is sendUserId, and swaps
                // in sendRedRemidContent. The stored record keeps redRemidContent, while the sent
                // JSON carries the other text.
                chat.setAnotherUser(Integer.toString(sendUserId));
                msgInfo.setR_remid_content(sendRedRemidContent);
                String sendMsgInfoStr = JSON.toJSONString(msgInfo);

                // Sent with group type 5 and as loginUserId, whatever the chat's own group type
                // is.
                ImApiManager.sendChatMessage(context, null,
                        sendChatMessageCallBack ,5, ImApplication.getInstance().getAppId(),
                        loginUserId, chat, sendMsgInfoStr);
                sendingList.put(chatRecord.getId(), chatRecord);
            }

        }

        return chatRecord;
    }

    /**
     * Deletes the row with this record's id from the chat's table. Any exception is caught and
     * ignored, so the call returns normally whether or not a row was deleted.
     */
    public void delChatRecord(Chat chat, ChatRecord chatRecord) {
        try {
            String chatrecordTable = dbManager.getChatTableName(chat);
            dbManager.delChatRecord(chatRecord.getId(), chatrecordTable);
        }catch (Exception e){

        }
    }


}
