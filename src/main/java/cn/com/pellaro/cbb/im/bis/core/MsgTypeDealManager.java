/*
 * Handles an incoming chat message by choosing a handler from the message's media type string and
 * updating the chat and its record. Each handler sets the chat's last-content preview through
 * getLastRecordInfo and writes the media type onto the record. Most handlers also set the record's
 * message type to 0. Voice and video handlers start a background download through
 * MediaDownLoadManager, and the image handler preloads a thumbnail, but only on WiFi, 4G or 3G.
 * The class keeps no state beyond its log tag; it reads the open chat and user details from
 * ImApplication.
 */
package cn.com.pellaro.cbb.im.bis.core;

import android.content.Context;
import android.util.Log;

import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.support.PicMessageSupport;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.util.NetUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 聊天类型处理管理类
 */
public class MsgTypeDealManager {

    /**
     * Log tag shared by every Log.i and TLog.i call in this class.
     */
    private static final String tag = "MsgTypeDealManager";

    /**
     * 处理接收到消息的方法
     * @param context 上下文
     * @param jsonStr 消息内容(Json格式)
     * @param info 消息基类
     * @param msg 消息底层基类
     * @param chatTemp 聊天信息基类
     */
    public static void receiveDifferentMsg(Context context, String jsonStr, MsgInfo info, ChatRecord msg, Chat chatTemp) {
        // Any exception thrown by a handler, such as one caused by a null info or context, is
        // caught and printed here, so the caller never sees it. The record and chat may then be
        // left half updated, for example with the preview set but no media type.
        try {
            // Each comparison calls equals on the constant's string, so a null type matches no
            // branch and goes to the unknown-type handler.
            String type = info.getType();

            if (MediaType.TEXT.stringValue().equals(type)) {//处理文字消息
                receiveTestMsg(context, chatTemp, info, msg);
            } else if (MediaType.IMG.stringValue().equals(type)) {//处理图片消息
                receiveImgMsg(context, chatTemp, info, msg);
            } else if (MediaType.VOICE.stringValue().equals(type)) {//处理语音消息
                receiveVoiceMsg(context, chatTemp, info, msg);
            } else if (MediaType.VIDEO.stringValue().equals(type)) {//处理视频消息
                receiveVideoMsg(context, chatTemp, info, msg);
            } else if (MediaType.POSITION.stringValue().equals(type)) {//处理位置消息
                receivePosionMsg(context, chatTemp, info, msg);
            } else if (MediaType.FILE.stringValue().equals(type)) {//处理文件消息
                receiveFileMsg(context, chatTemp, info, msg);
            } else if (MediaType.URL.stringValue().equals(type)) {//处理URL消息
                receiveUrlMsg(context, chatTemp, info, msg);
            } else if (MediaType.REDPACKETS.stringValue().equals(type)) {//处理红包消息
                receiveRedpackageMsg(context, chatTemp, info, msg);
            } else if (MediaType.REDREMIND.stringValue().equals(type)) {//处理红包提醒消息
                receiveRedRemindMsg(context, chatTemp, info, msg);
            }  else {//处理未知消息
                // Only the unknown-type handler receives jsonStr, because no other type has a
                // known field to show.
                receiveUnknowTypeMsg(context, chatTemp, info, jsonStr, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理未知消息：以Json内容作为聊天内容，修改最后一条消息内容显示
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容基类
     * @param jsonStr 消息Json内容
     * @param msg 消息底层基类
     */
    private static void receiveUnknowTypeMsg(Context context, Chat chatTemp, MsgInfo info, String jsonStr, ChatRecord msg) {
        Log.i(tag, context.getResources().getString(R.string.cbb_im_core_message_type) + info.getDescription());
        // The raw JSON payload is stored as the record content, so the message is kept whole even
        // though its type is not understood.
        msg.setContent(jsonStr);
        // getSendUser() + "" turns the sender id into a string; a null sender becomes the text
        // "null". For unknown types, getLastRecordInfo falls into its sender-name branch.
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        // A null type is stored as an empty string. Unlike most handlers, this one does not call
        // setMessageType, so the record keeps whatever message type it already had.
        msg.setMessageMediaType(info.getType() == null ? "" : info.getType());
    }

    /**
     * 处理红包提醒消息：修改最后一条消息内容显示
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容基类
     * @param msg 消息底层基类
     */
    private static void receiveRedRemindMsg(Context context, Chat chatTemp, MsgInfo info, ChatRecord msg) {
        MediaType redPackets = MediaType.REDREMIND;
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        // Message type 0 is the value that every media handler here sets, except the text and
        // unknown-type handlers.
        msg.setMessageType(0);
        // When called from receiveDifferentMsg, the type is never null here, because this branch
        // is chosen only when it equals the constant. The null fallback therefore matters only for
        // other callers.
        msg.setMessageMediaType(info.getType() == null ? redPackets.stringValue() : info.getType());
    }

    /**
     * 处理红包消息：修改最后一条消息内容显示
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容基类
     * @param msg 消息底层基类
     */
    private static void receiveRedpackageMsg(Context context, Chat chatTemp, MsgInfo info, ChatRecord msg) {
        MediaType redPackets = MediaType.REDPACKETS;
        // The preview becomes "[" plus the red-packet show value plus "] " plus the packet's
        // content text.
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        msg.setMessageType(0);
        msg.setMessageMediaType(info.getType() == null ? redPackets.stringValue() : info.getType());

    }

    /**
     * 处理URL消息：修改最后一条消息内容显示
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容基类
     * @param msg 消息底层基类
     */
    private static void receiveUrlMsg(Context context, Chat chatTemp, MsgInfo info, ChatRecord msg) {
        MediaType url = MediaType.URL;
        // The preview is the URL show value in brackets, followed by a space and the link title; a
        // null title is appended as "null".
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        msg.setMessageType(0);
        msg.setMessageMediaType(info.getType() == null ? url.stringValue() : info.getType());

    }

    /**
     * 处理文件消息：修改最后一条消息内容显示
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容基类
     * @param msg 消息底层基类
     */
    private static void receiveFileMsg(Context context, Chat chatTemp, MsgInfo info, ChatRecord msg) {
        MediaType file = MediaType.FILE;
        Log.i(tag, context.getResources().getString(R.string.cbb_im_core_file_type) +  MediaType.POSITION.showValue());
        // The preview for a file is just its show value in brackets; no download is started for
        // files.
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        msg.setMessageType(0);
        msg.setMessageMediaType(info.getType() == null ? file.stringValue() : info.getType());

    }

    /**
     * 处理位置消息：修改最后一条消息内容显示
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容基类
     * @param msg 消息底层基类
     */
    private static void receivePosionMsg(Context context, Chat chatTemp, MsgInfo info, ChatRecord msg) {
        MediaType position = MediaType.POSITION;
        Log.i(tag, context.getResources().getString(R.string.cbb_im_core_location_type) + position.showValue());
        // The preview for a location is its show value in brackets; no content from the message is
        // added.
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        msg.setMessageType(0);
        msg.setMessageMediaType(info.getType() == null ? position.stringValue() : info.getType());
    }

    /**
     * 处理视频消息：修改最后一条消息内容显示，网络允许时下载视频
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容基类
     * @param msg 消息底层基类
     */
    private static void receiveVideoMsg(Context context, Chat chatTemp, MsgInfo info, ChatRecord msg) {
        MediaType video = MediaType.VIDEO;
        Log.i(tag, context.getResources().getString(R.string.cbb_im_core_message_type) + video.showValue());
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        msg.setMessageType(0);
        msg.setMessageMediaType(info.getType() == null ? video.stringValue() : info.getType());
        //启动下载视频的操作
        if (checkNetState(context)){
            // The address is the download server plus the message's m_pathid plus the VIDEO file
            // suffix. For example, server "S/" with path id "abc" gives "S/abc" followed by that
            // suffix.
            String videoUrl = ImApiManager.getDownLoadServerAddr()+info.getM_pathid() + video.getFileSuffix();
            Log.i(tag, context.getResources().getString(R.string.cbb_im_core_need_download) + video.showValue() + context.getResources().getString(R.string.cbb_im_core_file_address) +videoUrl);
            // The media id m_id is passed so the download can be linked back to this message. The
            // last argument is null, so no listener is passed.
            MediaDownLoadManager.getSingleTon().downLoad( videoUrl, video,info.getM_id(),null);
        }
    }

    /**
     * 处理语音消息：修改最后一条消息内容显示，网络允许时下载语音
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容基类
     * @param msg 消息底层基类
     */
    private static void receiveVoiceMsg(Context context, Chat chatTemp, MsgInfo info, ChatRecord msg) {
        MediaType voice = MediaType.VOICE;
        Log.i(tag, context.getResources().getString(R.string.cbb_im_core_message_type) + voice.showValue());
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        msg.setMessageType(0);
        msg.setMessageMediaType(info.getType() == null ? voice.stringValue() : info.getType());

        if (checkNetState(context)){
            // Built the same way as the video address, but from v_pathid and the VOICE suffix.
            String voiceUrl = ImApiManager.getDownLoadServerAddr() +info.getV_pathid() + voice.getFileSuffix();
            Log.i(tag, context.getResources().getString(R.string.cbb_im_core_need_download) +voice.showValue() + context.getResources().getString(R.string.cbb_im_core_file_address) + voiceUrl);
            // Keyed by v_id, with a null last argument, mirroring the video download.
            MediaDownLoadManager.getSingleTon().downLoad( voiceUrl,MediaType.VOICE,info.getV_id(),null);
        }

    }

    /**
     * 处理图片消息：修改最后一条消息内容显示，不在当前聊天中时预加载缩略图
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容基类
     * @param msg 消息底层基类
     */
    private static void receiveImgMsg(Context context, Chat chatTemp, MsgInfo info, ChatRecord msg) {
        MediaType img = MediaType.IMG;
        Log.i(tag, context.getResources().getString(R.string.cbb_im_core_message_type) + img.showValue());
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        msg.setMessageType(0);
        msg.setMessageMediaType(info.getType() == null ? img.stringValue() : info.getType());
        // The thumbnail preload is skipped on networks other than WiFi, 4G and 3G.
        if (checkNetState(context)) {
            Chat currChat = ImApplication.getInstance().getCurrentChat();
            // With no chat open, every incoming image is preloaded.
            if(currChat == null){
                picPreLoad(info);
            }else if (chatTemp.getChatId() != currChat.getChatId()) {
                picPreLoad(info);
            }
        }
    }

    /**
     * Builds the thumbnail address by adding "_thum.pic" to the image path id, then asks the image
     * loader to load it at the size PicMessageSupport computes for this message. The left-side
     * display options and a null listener are used. Any failure, including a null size, is caught
     * and printed, so a preload error never reaches the image handler.
     */
    private static void picPreLoad(MsgInfo info) {
        try{
            PicMessageSupport msgSup = PicMessageSupport.getInstance();
            ImageSize imgSize = msgSup.getImageSize(info);
            // 取缩略图,并且加载
            String imgUrl = ImApiManager.getDownLoadServerAddr() + info.getI_pathId() + "_thum.pic";
            // The log line reads, for example, "picPreLoad start url:<address>_120x90" for a 120
            // by 90 thumbnail.
            StringBuffer infostr = new StringBuffer("picPreLoad start url:");
            infostr.append(imgUrl);
            infostr.append("_");
            infostr.append(imgSize.getWidth());
            infostr.append("x");
            infostr.append(imgSize.getHeight());
            TLog.i(tag, infostr.toString());
            ImageLoadUtil.getSingleTon().loadImage(imgUrl, imgSize, msgSup.getLeftPicDisplayImageOptions(),null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理文字消息：修改最后一条消息内容显示
     * @param context 上下文
     * @param chatTemp 聊天对象
     * @param info 消息内容
     * @param msg 消息底层基类
     */
    private static void receiveTestMsg(Context context, Chat chatTemp,
                                       MsgInfo info, ChatRecord msg) {
        // Text messages need no download. This handler does not call setMessageType, so the
        // record's message type is left unchanged.
        MediaType test = MediaType.TEXT;
        Log.i(tag, context.getResources().getString(R.string.cbb_im_core_message_type) + test.showValue());
        chatTemp.setTheLastContent(getLastRecordInfo(context, info,msg.getSendUser()+""));
        msg.setMessageMediaType(info.getType() == null ? test.stringValue() : info.getType());

    }

    /**
     * 判断当前网络连接状态
     * @param context 上下文
     * @return 是否为WiFi、4G或3G网络
     */
    private static boolean checkNetState(Context context) {
        // Only WiFi, 4G and 3G count as good enough for automatic downloads; every other state
        // returns false.
        NetState netState = NetUtil.getCurrentNetstate(context);
        return (netState == NetState.NETWORKTYPE_WIFI) ||
                (netState == NetState.NETWORKTYPE_4G) ||
                (netState == NetState.NETWORKTYPE_3G);
    }

    /**
     * 修改最后一条消息的内容，消息列表中显示的信息，根据不同消息类型来修改
     * @param context 上下文
     * @param info 消息内容
     * @param sendUserId 消息发送人Id
     * @return 返回处理后的消息信息
     */
    public static String getLastRecordInfo(Context context, MsgInfo info,String sendUserId) {
        // Every branch below assigns showRecord, so this empty default is always replaced.
        String showRecord = "";
        if (MediaType.TEXT.stringValue().equals(info.getType())) {//自定义的普通文本消息显示
            // The text preview is the message's own text value, with no brackets or prefix.
            showRecord = info.getT_value();
        } else if (MediaType.IMG.stringValue().equals(info.getType())) {//自定义的图片消息显示
            // Media types with no text are shown as their show value in square brackets, for
            // example "[" + IMG show value + "]".
            showRecord = "[" + MediaType.IMG.showValue() + "]" ;
        } else if (MediaType.VOICE.stringValue().equals(info.getType())) {//自定义的语音消息显示
            showRecord = "[" + MediaType.VOICE.showValue() +"]" ;
        } else if (MediaType.VIDEO.stringValue().equals(info.getType())) {//自定义的视频消息显示
            showRecord = "[" + MediaType.VIDEO.showValue() +"]" ;
        } else if (MediaType.POSITION.stringValue().equals(info.getType())) {//自定义的位置消息显示
            showRecord = "[" + MediaType.POSITION.showValue() +"]" ;
        } else if (MediaType.FILE.stringValue().equals(info.getType())) {//自定义的文件消息显示
            showRecord = "["+MediaType.FILE.showValue()+"]";
        } else if (MediaType.URL.stringValue().equals(info.getType())) {//自定义的URL消息显示
            showRecord = "["+MediaType.URL.showValue()+"] "+info.getIm_url_title();
        } else if (MediaType.REDPACKETS.stringValue().equals(info.getType())) {//自定义的红包消息显示
            // The red-packet preview is the bracketed show value, a space, and the packet's
            // content text.
            showRecord = "["+MediaType.REDPACKETS.showValue()+"] "+info.getR_conetnt();
        } else if (MediaType.REDREMIND.stringValue().equals(info.getType())) {//自定义的红包提醒消息显示
            // Red-packet reminders show only their reminder text, without brackets.
            showRecord = info.getR_remid_content();
        } else {
            // The fallback covers any type not listed above, including a null type. It builds a
            // sentence naming the sender.
            String sendName = "";
            try {
                // The sender lookup is wrapped in try/catch, so a failed lookup leaves sendName
                // empty and does not abort the preview.
                ChatUser user = ImApplication.getInstance().getChatUser(sendUserId);
                if (user != null) {
                    sendName = user.getUsername();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing user, or a null or empty username, is replaced by the localized "unknown"
            // string.
            if (sendName == null || "".equals(sendName)) {
                sendName = context.getResources().getString(R.string.cbb_im_core_unknown);
            }
            // With a description, the preview is sender + send_one + description + new_update.
            // Without one, it is sender + place_new_update.
            if (info.getDescription() != null && !"".equals(info.getDescription())) {
                showRecord = sendName + context.getResources().getString(R.string.cbb_im_core_send_one) + info.getDescription() + context.getResources().getString(R.string.cbb_im_core_new_update);
            } else {
                showRecord = sendName + context.getResources().getString(R.string.cbb_im_core_place_new_update);
            }
        }
        return  showRecord;
    }

}
