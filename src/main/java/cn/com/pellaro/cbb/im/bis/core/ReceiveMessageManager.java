/*
 * Turns batches of incoming chat items into database statements, runs them in one transaction,
 * then may raise a system notification and always posts an ImNewMessageEvent. parsesMessage lets
 * only one batch be parsed at a time and queues batches that arrive meanwhile. doParsesMessage
 * sends system items (chat type 1) to a handler picked by the operationType of their Aid JSON, and
 * all other items to dealChatMessage. The handlers do not run SQL themselves: they add SQL strings
 * and (sql, arguments) pairs to shared lists and maps, which DBManager.doTransaction runs at the
 * end. A lazily created singleton holds the Context and the DBManager.
 */
package cn.com.pellaro.cbb.im.bis.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.constant.SendToType;
import cn.com.pellaro.cbb.im.basic.datatype.Aid;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.basic.datatype.SaveOrUpdateChatInfo;
import cn.com.pellaro.cbb.im.basic.event.ImNewMessageEvent;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.access.db.DataBaseHelper;
import cn.com.pellaro.cbb.im.bis.access.db.SqlBuilder;
import cn.com.pellaro.cbb.im.bis.service.NotifyClickReceiver;
import cn.com.pellaro.cbb.im.bis.support.ChatRecordHelp;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.util.AppUtil;
import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Singleton whose parse state (indoParsesMessage and temporaryList) lives across calls, so every
 * caller shares one queue of pending batches.
 */
public class ReceiveMessageManager {
    private int getLoginUserId() {
        return ImApplication.getInstance().getLoginUserID();
    }

    private static ReceiveMessageManager instance = null;
    /**
     * Replaced on every getSingleInstance call; the resource lookups, the preference write and the
     * notification all use whichever context was passed last.
     */
    private Context context = null;
    private DBManager dbManager = null;
    private final String tag = "ReceiveMessageManager";
    /**
     * Holds batches that arrive while a parse is running; doParsesMessage empties it after each
     * run by parsing a copy of it.
     */
    private List<Chat> temporaryList = new ArrayList<Chat>();

    /**
     * True while doParsesMessage runs; parsesMessage reads it to decide between parsing now and
     * queueing.
     */
    private boolean indoParsesMessage = false;

    private ReceiveMessageManager() {

    }

    /**
     * Creates the instance on first use and attaches a DBManager only once, but overwrites the
     * context on every call.
     */
    public synchronized static ReceiveMessageManager getSingleInstance(Context context) {
        if (instance == null) {
            instance = new ReceiveMessageManager();
        }
        if (instance.dbManager == null) {
            instance.dbManager = DBManager.getDBManger(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Example: while batch A is being parsed, batches B and C arrive and both land in
     * temporaryList. When A ends, the flag is reset and a copy of B+C comes back here, where it is
     * parsed as one merged batch.
     */
    public void parsesMessage(List<Chat> chatList) {
        if (!indoParsesMessage) {
            indoParsesMessage = true;
            // Clearing first drops the entries that the caller has just copied, so a re-entry from
            // the end of doParsesMessage does not parse them twice.
            temporaryList.clear();
            doParsesMessage(chatList);
        } else {
            temporaryList.addAll(chatList);
        }
    }

    /**
     * Collects statements for every item, commits them with one doTransaction call, then notifies.
     * A failure on one item is caught inside the loop, so the remaining items still contribute
     * statements.
     */
    private void doParsesMessage(List<Chat> chatList) {
        try {
            // Builds the comma-joined operation types sent with the event, e.g.
            // "synchAddUsers,synchChatGroupName," for two system items; chat messages add nothing.
            StringBuffer operationType = new StringBuffer();

            List<String> deleteSqlList = new ArrayList<String>();
            List<String> creatTableSqlList = new ArrayList<String>();

            // A LinkedHashMap keyed by SQL text keeps insertion order, and a repeated key replaces
            // the earlier arguments while keeping the earlier position. Group rebuild statements
            // go into the separate sqlSynchGroup map.
            Map<String, Object[]> sqlObjects = new LinkedHashMap<String, Object[]>();
            Map<String, Object[]> sqlSynchGroup = new LinkedHashMap<String, Object[]>();

            for (Chat chat : chatList) {// 遍历消息
                try {
                    Log.i(tag, "chat.getContent():" + chat.getContent());
                    // Chat type 1 means the content is an Aid JSON operation rather than a user
                    // message.
                    if (chat.getChatType() == 1) {// 为系统消息

                        Log.i(tag, context.getResources().getString(R.string.cbb_im_core_operation_handling));
                        Aid fromJson = JSON.parseObject(chat.getContent(), Aid.class);
                        operationType.append(fromJson.getOperationType() + ",");
                        if ("synchAddUsers".equals(fromJson.getOperationType())) {// 创建讨论组 添加讨论组人员
                            synchAddUsers(chat, fromJson, creatTableSqlList, sqlObjects);
                        } else if ("synchRemoveUsers".equals(fromJson.getOperationType())) {// 退出讨论组
                            synchRemoveUsers(chat, fromJson, sqlObjects);
                        } else if ("synchChatGroup".equals(fromJson.getOperationType())) {// 同步讨论组聊天
                            synchChatGroup(chat, fromJson, deleteSqlList, creatTableSqlList, sqlSynchGroup, sqlObjects);
                            // Group sync skips the isdelete update below; only synchAddUsers and
                            // the later branches reach it.
                            continue;
                        } else if ("synchChatGroupName".equals(fromJson.getOperationType())) {// 修改讨论组名
                            synchChatGroupName(chat, fromJson, sqlObjects);
                        } else if ("synchManager".equals(fromJson.getOperationType())) {// 转让管理员
                            doSynchChatAdminId(chat, fromJson, sqlObjects);
                        } else if ("synchDeleteChatGroup".equals(fromJson.getOperationType())) {// 删除讨论组
                            // Group deletion only adds plain SQL to deleteSqlList and queues no
                            // argument statements of its own.
                            dbManager.doSynchDeleteChatGroup(deleteSqlList, chat);
                        } else {// 模块数据
                            moduleData(chat, fromJson, sqlObjects);
                        }

                    } else {// 聊天消息
                        dealChatMessage(chat, sqlObjects, creatTableSqlList);
                    }

                    // Queues the isdelete update for this chat, using whatever isdelete the
                    // handler above set, e.g. 1 after a fixed group removes the login user.
                    Object[] upIsDelete = dbManager.getUpIsDelete(chat);
                    sqlObjects.put((String) upIsDelete[0], (Object[]) upIsDelete[1]);
                } catch (Exception e) {// 单条消息解析失败则跳过，不影响其余消息
                    e.printStackTrace();
                    TLog.e(tag, e.getMessage());
                }
            }

            // The commit has to run before showNotify, because showNotify reads the unread counts
            // back from the database.
            dbManager.doTransaction(deleteSqlList, creatTableSqlList, sqlSynchGroup, sqlObjects);
            showNotify(chatList);
            sendNewMessageReceivedEvent(operationType.toString());

        } catch (Exception e) {
            e.printStackTrace();
            TLog.e(tag, e.getMessage());
        }
        // Reset even after the outer catch, so one failed batch does not stop later batches; any
        // queued batches are then parsed in order.
        indoParsesMessage = false;
        if (!temporaryList.isEmpty()) {
            parsesMessage(new ArrayList<Chat>(temporaryList));
        }
    }

    /**
     * If the content is empty or does not parse, msgInfo stays null, and doSaveChatRecord then
     * only logs the content and queues nothing. Messages sent to the administrator go to
     * msgManagerFirst, which receives sqlObjects as its sqlSynchGroup parameter.
     */
    private void dealChatMessage(Chat chat, Map<String, Object[]> sqlObjects, List<String> creatTableSqlList) {
        Log.i(tag, context.getResources().getString(R.string.cbb_im_core_chat_message_start_handling));
        try {
            String msgInfoStr = chat.getContent();
            Log.i(tag, "messageContent:" + msgInfoStr);
            MsgInfo msgInfo = null;
            if (!StringUtils.isNullOrEmpty(msgInfoStr)) {
                try {
                    msgInfo = JSON.parseObject(msgInfoStr, MsgInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (msgInfo != null && msgInfo.getSendTo() == SendToType.SENDTO_ADMINISTRATOR.intValue()) {
                msgManagerFirst(msgInfo, chat, creatTableSqlList, sqlObjects);
            } else {
                Log.i(tag, context.getResources().getString(R.string.cbb_im_core_chat_message_end_handling));
                doSaveChatRecord(msgInfo, chat, sqlObjects);

                // 添加阅读标识
                if (dbManager.getChatRemindState(String.valueOf(chat.getChatId())) == 1) {
                    // 为1时。聊天是阅读标识打开。否则。是阅读标识关闭
                    SharedPreferencesUtil.setPreferenceData(context, "IMShowReddot", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: doSynchChatGroupName sets the new name on chat, amendGroupName reads it to
     * build the text, and doSaveOperatorMessage stores that text.
     */
    private void synchChatGroupName(Chat chat, Aid fromJson, Map<String, Object[]> sqlObjects) {
        Log.i(tag, "synchChatGroupName start...");
        doSynchChatGroupName(chat, fromJson, sqlObjects);
        amendGroupName(chat);
        doSaveOperatorMessage(chat, sqlObjects);
    }

    /**
     * Rebuilds a group from the full snapshot in fromJson and sets the refresh flag; only common
     * groups (type 1) also get a text record describing the change.
     */
    private void synchChatGroup(Chat chat, Aid fromJson, List<String> deleteSqlList, List<String> creatTableSqlList,
                                Map<String, Object[]> sqlSynchGroup, Map<String, Object[]> sqlObjects) {
        Log.i(tag, "synchChatGroup start...");

        // The chat id comes from the group payload, and isExist and the clear statement below both
        // use it.
        chat.setChatId(fromJson.getGroup().getChatGroupId());

        // An existing group has its member table cleared in the delete list first, so the rebuilt
        // member list replaces the old one instead of adding to it.
        if (dbManager.isExist("" + chat.getChatId())) {
            deleteSqlList.add(dbManager.getClearChatUserTable(chat));
        }
        doSynchChatGroup(chat, fromJson, creatTableSqlList, sqlSynchGroup);
        ImApplication.getInstance().isChatRefresh = true;
        // The group type tested here is the one that doSynchChatGroup read from the attribute
        // JSON, so this check has to come after that call.
        if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue()) {
            chat.setContent(ChatRecordHelp.getChatGroupDealMessage(chat, fromJson.getUsers()));
            doSaveOperatorMessage(chat, sqlObjects);
        }
        Log.i(tag, "synchChatGroup end.");

    }

    private void synchRemoveUsers(Chat chat, Aid fromJson, Map<String, Object[]> sqlObjects) {
        Log.i(tag, "synchRemoveUsers start...");
        chat.setChatId(fromJson.getChatGroupId());
        doSynchRemoveUsers(chat, fromJson, sqlObjects);
        ImApplication.getInstance().isChatRefresh = true;
        Log.i(tag, "synchRemoveUsers end.");

    }

    /**
     * Adds members, marks the chat list for refresh, and writes a text record unless the group is
     * fixed (type 2).
     */
    private void synchAddUsers(Chat chat, Aid fromJson, List<String> creatTableSqlList, Map<String, Object[]> sqlObjects) {
        Log.i(tag, "synchAddUsers start...");
        doSynchAddUsers(chat, fromJson, creatTableSqlList, sqlObjects);
        ImApplication.getInstance().isChatRefresh = true;

        // The doParsesMessage loop produces this isdelete statement again; a matching SQL key
        // there only replaces the arguments queued here.
        Object[] upIsDelete = dbManager.getUpIsDelete(chat);
        sqlObjects.put((String) upIsDelete[0], (Object[]) upIsDelete[1]);

        if (chat.getChatGroupType() != ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()) {
            chat.setContent(ChatRecordHelp.getAddGroupDealMessage(context, chat, fromJson.getAddUsers()));
            doSaveOperatorMessage(chat, sqlObjects);
        }

        Log.i(tag, "synchAddUsers end.");
    }

    private void sendNewMessageReceivedEvent(String operationType) {
        ImNewMessageEvent imNewMessageEvent = new ImNewMessageEvent();
        imNewMessageEvent.setOperationType(operationType);
        EventBus.getDefault().post(imNewMessageEvent);
    }

    /**
     * 保存操作人发送的消息
     *
     * @param chat
     * @param sqlObjects
     */
    private void doSaveOperatorMessage(Chat chat, Map<String, Object[]> sqlObjects) {

        // No record is written when there is no text (for example when amendGroupName failed) or
        // when the group is fixed. Records are stored with message type 1, as already read, in the
        // table built from the chat id and the login user id.
        if (StringUtils.isNullOrEmpty(chat.getContent())
                || chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()) {
            return;
        }
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.setChatid(chat.getChatId());
        chatRecord.setTime(chat.getTime());
        chatRecord.setContent(chat.getContent());
        chatRecord.setSendUser(chat.getSendUser());
        chatRecord.setMessageType(1);
        chatRecord.setSendState(ChatRecord.SEND_STATE.SEND_SUCCESS);
        chatRecord.setIsRead(1);

        Object[] saveObjects = dbManager.getSaveChatRecordInfo(chatRecord,
                DataBaseHelper.getTable("Chatrecord_%s_%s", chat.getChatId(),
                        ImApplication.getInstance().getLoginUserID()));
        // A null result from getSaveChatRecordInfo means no insert is queued.
        if (saveObjects != null) {
            sqlObjects.put((String) saveObjects[0], (Object[]) saveObjects[1]);
        }
    }

    /**
     * Merges the create-table SQL and insert statements for the new members, then always queues a
     * photo update for the chat.
     */
    private void doSynchAddUsers(Chat chat, Aid fromJson, List<String> creatTableSqlList, Map<String, Object[]> sqlObjects) {
        SaveOrUpdateChatInfo info = dbManager.getSaveAddUser(chat, fromJson.getAddUsers());
        if (info.getCreatTableSqlList() != null && info.getCreatTableSqlList().size() > 0) {
            creatTableSqlList.addAll(info.getCreatTableSqlList());
        }
        if (info.getSqlObjects() != null && info.getSqlObjects().size() > 0) {
            sqlObjects.putAll(info.getSqlObjects());
        }

        Object[] upPhoto = dbManager.getUpPhoto(chat);
        sqlObjects.put((String) upPhoto[0], (Object[]) upPhoto[1]);
    }

    /**
     * Queues removal of the listed users. For fixed groups, the stored chat's type is used: if the
     * login user is the one removed, the chat is flagged isdelete=1, which the caller then writes
     * out. Other group types get a text record instead.
     */
    private void doSynchRemoveUsers(Chat chat, Aid fromJson, Map<String, Object[]> sqlObjects) {
        // 删除group中的user
        Object[] objects = dbManager.getDelChatUserInfo(chat, fromJson.getRemoveUsers());
        if (objects != null) {
            // The arguments element has to be a String[]; any other array type throws
            // ClassCastException, which the per-item catch in doParsesMessage handles.
            sqlObjects.put((String) objects[0], (String[]) objects[1]);
        }

        Chat chat1 = dbManager.getChatById(Integer.toString(chat.getChatId()));
        if (chat1 != null && chat1.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()) {
            // 通讯录讨论组移除自己
            if (getLoginUserId() == Integer.parseInt(fromJson.getRemoveUsers())) {
                chat.setIsdelete(1);
            }
        } else {
            chat.setContent(ChatRecordHelp.getRemoveUsersDealMessage(chat, fromJson.getRemoveUsers()));
            doSaveOperatorMessage(chat, sqlObjects);
        }
    }

    /**
     * Copies the group snapshot onto chat and queues its save. The admin id is only filled when it
     * is 0, a null name becomes "", and the last time starts at the creation time.
     */
    private void doSynchChatGroup(Chat chat, Aid fromJson, List<String> creatTableSqlList, Map<String, Object[]> sqlSynchGroup) {
        chat.setChatCreateTime(chat.getTime());
        if (chat.getChatAdminId() == 0) {
            chat.setChatAdminId(fromJson.getGroup().getChatGroupAdminId());
        }
        List<ChatUser> users = fromJson.getUsers();

        chat.setChatName(fromJson.getGroup().getChatGroupName() == null ? "" : fromJson.getGroup().getChatGroupName());
        chat.setTheLastTime(chat.getChatCreateTime());
        chat.setCurrUserId(getLoginUserId());

        // If the attribute is not valid JSON, the JSONException is only printed and chat keeps the
        // group type it already had.
        JSONTokener jsonParser = new JSONTokener(fromJson.getGroup().getChatGroupAttribute());
        try {
            JSONObject json = (JSONObject) jsonParser.nextValue();
            chat.setChatGroupType(json.getInt("chatGroupType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Company admin chats (type 4) are never saved here. A single chat (type 5) is saved only
        // when no single chat with the sender exists; every other type is always saved.
        if (chat.getChatGroupType() != ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue()) {
            if (chat.getChatGroupType() != ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()
                    || !dbManager.isSingleChatExist("" + chat.getSendUser())) {

                List<String> userIdList = new ArrayList<String>();
                for (ChatUser chatuser : users) {
                    userIdList.add("" + chatuser.getUserId());
                }
                chat.setUserIdList(userIdList);
                // 保存chatUser groupChat
                SaveOrUpdateChatInfo info = dbManager.getSaveOrUpdateChatInfo(chat);
                if (info.getCreatTableSqlList() != null && info.getCreatTableSqlList().size() > 0) {
                    creatTableSqlList.addAll(info.getCreatTableSqlList());
                }
                if (info.getSqlObjects() != null && info.getSqlObjects().size() > 0) {
                    // These go to sqlSynchGroup rather than sqlObjects, so group rebuild
                    // statements are passed to the transaction as their own map.
                    sqlSynchGroup.putAll(info.getSqlObjects());
                }
            }
        }
    }

    private void doSynchChatGroupName(Chat chat, Aid fromJson, Map<String, Object[]> sqlObjects) {
        chat.setChatName(fromJson.getNewChatGroupName());
        Object[] objects = dbManager.getUpChatNameInfo(chat);
        if (objects != null) {
            sqlObjects.put((String) objects[0], (String[]) objects[1]);
        }
    }

    private void doSynchChatAdminId(Chat chat, Aid fromJson, Map<String, Object[]> sqlObjects) {
        chat.setChatAdminId(Integer.parseInt(fromJson.getManagerId()));
        Object[] objects = dbManager.getUpChatAdminId(chat);
        if (objects != null) {
            sqlObjects.put((String) objects[0], (String[]) objects[1]);
        }
    }

    /**
     * Module items update only the chat row. Column and title are URL-decoded as UTF-8 and joined,
     * e.g. column "Notice" and title "Meeting" give "Notice: Meeting"; an empty column gives just
     * "Meeting". The unread count is set to 1.
     */
    private void moduleData(Chat chat, Aid fromJson, Map<String, Object[]> sqlObjects) throws UnsupportedEncodingException {
        String Column = URLDecoder.decode(fromJson.getColumn(), "UTF-8");
        String Title = URLDecoder.decode(fromJson.getTitle(), "UTF-8");
        if (StringUtils.isNullOrEmpty(Column)) {
            chat.setTheLastContent(Title);
        } else {
            chat.setTheLastContent(Column + ": " + Title);
        }
        chat.setTheLastTime(chat.getTime());
        chat.setChatModuleType(fromJson.getOperationType());
        chat.setUnreadNum(1);
        Object[] objects = dbManager.getUpModuleData(chat);
        if (objects != null) {
            sqlObjects.put((String) objects[0], (String[]) objects[1]);
        }
    }

    /**
     * Builds a record from the raw content and queues both the chat update and the record insert.
     * A null msgInfo is only logged, and nothing is queued.
     */
    private void doSaveChatRecord(MsgInfo msgInfo, Chat chat, Map<String, Object[]> sqlObjects) {
        String msgInfoStr = chat.getContent();
        if (msgInfo != null) {

            // A red remind whose sendTo is not 5 is moved to the chat it names, e.g.
            // r_remid_chatid "42" with sendTo 3 gives chat 42 with group type 3.
            if (MediaType.REDREMIND.stringValue().equals(msgInfo.getType()) && msgInfo.getSendTo() != 5) {
                chat.setChatId(Integer.parseInt(msgInfo.getR_remid_chatid()));
                chat.setChatGroupType(msgInfo.getSendTo());
            }
            ChatRecord chatRecord = new ChatRecord();
            chatRecord.setContent(msgInfoStr);
            chatRecord.setChatid(chat.getChatId());
            chatRecord.setTime(chat.getTime());
            chatRecord.setSendUser(chat.getSendUser());
            chatRecord.setSendState(ChatRecord.SEND_STATE.SEND_SUCCESS);

            chat.setTheLastTime(chat.getTime());

            // Runs before the update and insert statements are built, so any change it makes to
            // chat or chatRecord shows up in them.
            MsgTypeDealManager.receiveDifferentMsg(context, msgInfoStr, msgInfo, chatRecord, chat);

            // 更新chat表
            Object[] objects;
            // Single chats are updated by peer user (the sender); all other types update the
            // chat's last-state columns.
            if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
                chat.setAnotherUser("" + chat.getSendUser());
                objects = dbManager.getUpSingleChat(chat);
            } else {
                objects = dbManager.getUpTheLastStateInfo(chat);
            }
            if (objects != null) {
                sqlObjects.put((String) objects[0], (String[]) objects[1]);
            }
            // 更新 managerfirst chat表
            if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue() && ImAppManager.IsManagerFirst()) {
                Object[] upManagerFirstStateInfo = dbManager.getUpManagerFirstStateInfo(chat);
                if (upManagerFirstStateInfo != null) {
                    sqlObjects.put((String) upManagerFirstStateInfo[0], (String[]) upManagerFirstStateInfo[1]);
                }
            }

            // The table name is resolved only now, after the possible red remind redirect has
            // changed chat id and group type.
            String chatRecordTable = dbManager.getChatTableName(chat);

            Object[] saveObjects = dbManager.getSaveChatRecordInfo(chatRecord, chatRecordTable);
            if (saveObjects != null) {
                sqlObjects.put((String) saveObjects[0], (Object[]) saveObjects[1]);
            }
        } else {
            Log.e(tag, context.getResources().getString(R.string.cbb_im_core_will_lose_message) + msgInfoStr);
        }
    }

    /**
     * 保存管理员在后台发送的消息 绑定管理员chat
     *
     * @param msgInfo
     * @param chat
     * @param creatTableSqlList
     * @param sqlSynchGroup
     */
    public void msgManagerFirst(MsgInfo msgInfo, Chat chat, List<String> creatTableSqlList, Map<String, Object[]> sqlSynchGroup) {

        // Forces the admin group type, so everything below treats the message as an administrator
        // chat. Here the record table depends on the mode: one table per sender in manager-first
        // mode, otherwise the shared admin chat table.
        chat.setChatGroupType(ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue());

        String msgInfoStr = chat.getContent();

        String chatRecordTable = "";
        if (ImAppManager.IsManagerFirst()) {
            if (msgInfo != null) {

                // The sender's admin chat is created the first time it is seen, and its
                // create-table SQL is queued ahead of the inserts that use it.
                if (!dbManager.isAdminChat(Integer.toString(chat.getSendUser()))) {
                    SaveOrUpdateChatInfo info = dbManager.getAdminChatCreate(chat);
                    if (info.getCreatTableSqlList() != null && info.getCreatTableSqlList().size() > 0) {
                        creatTableSqlList.addAll(info.getCreatTableSqlList());
                    }

                    if (info.getSqlObjects() != null && info.getSqlObjects().size() > 0) {
                        sqlSynchGroup.putAll(info.getSqlObjects());

                    }
                }

                // With a null msgInfo in manager-first mode this step is skipped, and
                // chatRecordTable stays "".
                chatRecordTable = SqlBuilder.getInstance()
                        .getAdminSingleChatTableName(Integer.toString(chat.getSendUser()), getLoginUserId());

            }
        } else {
            chatRecordTable = dbManager.getAdminChatTable();
        }

        ChatRecord chatRecord = new ChatRecord();
        chatRecord.setContent(msgInfoStr);
        chatRecord.setChatid(chat.getChatId());
        chatRecord.setTime(chat.getTime());
        chatRecord.setSendUser(chat.getSendUser());
        chatRecord.setSendState(ChatRecord.SEND_STATE.SEND_SUCCESS);

        chat.setTheLastTime(chat.getTime());
        chat.setAnotherUser(Integer.toString(chat.getSendUser()));

        MsgTypeDealManager.receiveDifferentMsg(context, msgInfoStr, msgInfo, chatRecord, chat);

        // The chat row is updated by peer user, with anotherUser set to the sender just above.
        Object[] objects = dbManager.getUpSingleChat(chat);
        if (objects != null) {
            sqlSynchGroup.put((String) objects[0], (String[]) objects[1]);
        }

        Object[] saveObjects = dbManager.getSaveChatRecordInfo(chatRecord, chatRecordTable);
        if (saveObjects != null) {
            sqlSynchGroup.put((String) saveObjects[0], (Object[]) saveObjects[1]);
        }
    }

    /**
     * 分组更名后的消息文字
     *
     * @param chat
     */
    public void amendGroupName(Chat chat) {
        // Fills chat content from a format string with the sender's username and the new group
        // name. Any failure, such as an unknown sender, leaves content "", which makes
        // doSaveOperatorMessage skip the record.
        try {
            ChatUser dbUserByUserId = ImApplication.getInstance().getChatUser(chat.getSendUser());
            chat.setContent(
                    String.format(context.getResources().getString(R.string.cbb_im_core_change_group_name),
                            dbUserByUserId.getUsername(),
                            chat.getChatName()));
        } catch (Exception e) {
            chat.setContent("");
        }
    }

    /**
     * Notifies only if at least one chat in the batch is not shielded; e.g. a batch with shielded
     * chat 5 and unshielded chat 8 notifies. The text, however, is built from every unread chat in
     * the database, not just from this batch.
     */
    @SuppressWarnings("deprecation")
    private void showNotify(List<Chat> chatbean) {
        try {
            if (ImApplication.getInstance().isShowNote()) {

                List<Integer> shieldChat = dbManager.getShieldChat();
                boolean isNote = false;
                for (Chat chat : chatbean) {
                    if (!shieldChat.contains(chat.getChatId())) {
                        isNote = true;
                    }
                }

                if (isNote && ImApplication.getInstance().isShowNote()) {// 有未屏蔽的信息才提示

                    // The count is the sum of unread numbers, e.g. chats with 2, 1 and 4 unread
                    // give 7. No notification is shown when the total is 0.
                    List<Chat> unreadChatAndUnreadNum = dbManager.getUnreadChatAndUnreadNum("0");// 上次提示后的信息

                    int count = 0;
                    for (Chat chat : unreadChatAndUnreadNum) {
                        count += chat.getUnreadNum();
                    }

                    if (unreadChatAndUnreadNum.size() > 0 && count > 0) {
                        String[] title_message = getTileAndMessage(unreadChatAndUnreadNum, count);
                        showNotifyMessage(title_message[0], title_message[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发通知消息
     *
     * @param notifytitle
     * @param noteMessageContent
     */
    private void showNotifyMessage(String notifytitle, String noteMessageContent) {
        // A failure while loading the icon only loses the large icon; a custom resource is used
        // only when its id is positive and it yields a bitmap, otherwise the app icon is used.
        try {
            NotificationHelp notificationHelp = NotificationHelp.getSingleIntance();
            NotificationCompat.Builder builder = notificationHelp.getDefaultNotificationBuilder(context, "99",
                    notifytitle, noteMessageContent, notifytitle);
            try {
                boolean isLargeIconNull = true;
                int notifIcon = ImApplication.getInstance().getImInitObject().getNotifIconResource();
                if (notifIcon > 0) {
                    Drawable drawable = context.getResources().getDrawable(notifIcon);
                    if (drawable != null) {
                        // Resources that are not bitmap drawables fail this cast; the inner catch
                        // then skips the app icon fallback.
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null) {
                            builder.setLargeIcon(bitmap);
                            isLargeIconNull = false;
                        }
                    }
                }
                if (isLargeIconNull) {
                    builder.setLargeIcon(AppUtil.getAppIconBitmap());
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // The click goes to NotifyClickReceiver, and the goToClass extra carries the
            // configured default page class name when there is one.
            Intent intent = new Intent();
            if (ImApplication.getInstance().getDefaultGotoPage() != null) {
                intent.putExtra("goToClass", ImApplication.getInstance().getDefaultGotoPage().getName());
            }
            intent.setClass(context, NotifyClickReceiver.class);
            // A random request code makes each PendingIntent distinct, so a new goToClass extra is
            // not lost to an earlier PendingIntent for an equal Intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent, 0);
            builder.setContentIntent(pendingIntent);
            notificationHelp.showNotification("99", builder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {title, message}, each "" unless a non-empty value was built. One unread chat gets
     * type-specific text: the sender's name for single chats, the manager title or chat name for
     * admin chats, and the group name otherwise. Several chats get a summary such as 3 contacts
     * with 7 messages.
     */
    private String[] getTileAndMessage(List<Chat> unreadChatAndUnreadNum, int count) {
        String[] title_message = new String[]{"", ""};
        try {
            String notifytitle = ImApplication.getInstance().getImTitle();
            String noteMessageContent;
            if (unreadChatAndUnreadNum.size() == 1) {// 只有一条聊天有信息
                Chat currentChat = unreadChatAndUnreadNum.get(0);

                if (ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue() == currentChat.getChatGroupType()) {
                    // 个人消息
                    notifytitle = getName("" + currentChat.getSendUser());

                    // When count is 1 the last content is shown itself; otherwise a sending-count
                    // phrase is built around the total.
                    if (count == 1) {
                        noteMessageContent = currentChat.getTheLastContent();
                    } else {
                        noteMessageContent = context.getResources().getString(R.string.cbb_im_core_sending) + count + context.getResources().getString(R.string.cbb_im_core_message);
                    }
                } else if (ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue() == currentChat.getChatGroupType()) {
                    // 企业消息
                    if (ImAppManager.IsManagerFirst()) {

                        notifytitle = context.getResources().getString(R.string.cbb_im_core_manager_message);

                        if (count == 1) {
                            noteMessageContent = getName("" + currentChat.getSendUser()) + ":"
                                    + currentChat.getTheLastContent();
                        } else {
                            noteMessageContent = context.getResources().getString(R.string.cbb_im_core_sending) + count + context.getResources().getString(R.string.cbb_im_core_message);
                        }
                    } else {
                        notifytitle = currentChat.getChatName();

                        if (count == 1) {
                            noteMessageContent = currentChat.getTheLastContent();
                        } else {
                            noteMessageContent = context.getResources().getString(R.string.cbb_im_core_sending) + count + context.getResources().getString(R.string.cbb_im_core_message);
                        }
                    }
                } else {
                    // 一般分组消息
                    // 如果讨论组名称为空，就用成员拼出的名称做通知标题
                    notifytitle = currentChat.getChatName();
                    if (StringUtils.isNullOrEmpty(notifytitle)) {
                        // Uses the first chat's member ids, which is currentChat here because
                        // exactly one chat is unread.
                        notifytitle = dbManager.pinChatName(unreadChatAndUnreadNum.get(0).getUserIdList());
                    }

                    if (count == 1) {
                        noteMessageContent = getName("" + currentChat.getSendUser()) + ":"
                                + currentChat.getTheLastContent();
                    } else {

                        noteMessageContent = context.getResources().getString(R.string.cbb_im_core_sending) + count + context.getResources().getString(R.string.cbb_im_core_message);
                    }
                }

            } else {

                noteMessageContent = unreadChatAndUnreadNum.size() + context.getResources().getString(R.string.cbb_im_core_contacts_sending) + count + context.getResources().getString(R.string.cbb_im_core_message);

            }

            // Skipped values keep the "" defaults, so the notification never receives null text.
            if (!StringUtils.isNullOrEmpty(notifytitle))
                title_message[0] = notifytitle;
            if (!StringUtils.isNullOrEmpty(noteMessageContent))
                title_message[1] = noteMessageContent;

        } catch (Exception e) {
            // An exception, e.g. from getName on an unknown user, returns whatever parts were set
            // before it.
            e.printStackTrace();
        }
        return title_message;
    }

    /**
     * 获取用户对应的姓名
     */
    private String getName(String userid) {
        // Throws NullPointerException when no ChatUser is found; the callers in this class catch
        // it.
        ChatUser dbUserByUserId = ImApplication.getInstance().getChatUser(userid);
        return dbUserByUserId.getUsername();
    }
}
