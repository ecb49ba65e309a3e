package cn.com.pellaro.cbb.im.bis.access.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.SaveOrUpdateChatInfo;
import cn.com.pellaro.cbb.im.bis.access.db.DataBaseHelper.Tables;
import cn.com.pellaro.cbb.im.bis.core.ImAppManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.util.StringUtils;

/**
 * IM本地数据库:会话表Chat、每个会话的聊天记录表与成员表。
 * 表名规则见DataBaseHelper.Tables与SqlBuilder;单聊会话的chatId即对方的userId。
 * getXxxInfo方法只生成语句与参数(语句末尾带唯一注释,放进Map时不会互相覆盖),由doTransaction一次执行
 */
public class DBManager {
    private static DBManager dbManager;
    private static final AtomicLong seq = new AtomicLong();
    private DataBaseHelper helper;
    private final SqlBuilder sql = SqlBuilder.getInstance();

    /** 一个进程一个实例;应用(Context)换了时改用新应用的数据库 */
    public static synchronized DBManager getDBManger(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (dbManager == null) {
            dbManager = new DBManager();
        }
        if (dbManager.helper == null || dbManager.helper.context != app) {
            if (dbManager.helper != null) {
                dbManager.helper.close();
            }
            dbManager.helper = new DataBaseHelper(app);
        }
        return dbManager;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private int uid() {
        return ImApplication.getInstance().getLoginUserID();
    }

    private static String uniq(String s) {
        return s + " /*" + seq.incrementAndGet() + "*/";
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    // ---------------- 表名 ----------------

    public String getChatTableName(Chat chat) {
        int type = chat.getChatGroupType();
        if (type == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()) {
            return sql.getSingleChatTableName(singleKey(chat), uid());
        }
        if (type == ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue()) {
            return ImAppManager.IsManagerFirst() ? sql.getAdminSingleChatTableName(str(chat.getAnotherUser()), uid()) : getAdminChatTable();
        }
        return DataBaseHelper.getTable(Tables.Chatrecord, chat.getChatId(), uid());
    }

    private String singleKey(Chat chat) {
        return StringUtils.isNullOrEmpty(chat.getAnotherUser()) ? String.valueOf(chat.getChatId()) : chat.getAnotherUser();
    }

    private String userTable(Chat chat) {
        return DataBaseHelper.getTable(Tables.Chatuser, chat.getChatId(), uid());
    }

    /** 非管理员用户与企业管理员的聊天记录表 */
    public String getAdminChatTable() {
        return DataBaseHelper.getTable(Tables.Chatrecord, ImApplication.getInstance().admin, uid());
    }

    /** [0]聊天记录表名,[1]会话id */
    public String[] getTableFromChat(Context context, Chat chat) {
        return new String[]{getChatTableName(chat), String.valueOf(chat.getChatId())};
    }

    private void ensureRecordTable(String table) {
        db().execSQL(sql.getChatRecord_CreateSql("0", "0").replace("CREATE TABLE " + DataBaseHelper.getTable(Tables.Chatrecord, "0", "0"),
                "CREATE TABLE IF NOT EXISTS " + table));
    }

    private String createUserTableSql(Chat chat) {
        return sql.getChatUser_CreateSql(String.valueOf(chat.getChatId()), String.valueOf(uid())).replace("CREATE TABLE ", "CREATE TABLE IF NOT EXISTS ");
    }

    // ---------------- 会话 ----------------

    private Chat toChat(Cursor c) {
        Chat chat = new Chat();
        chat.setId(c.getInt(c.getColumnIndexOrThrow("_ID")));
        chat.setChatId(c.getInt(c.getColumnIndexOrThrow("chatId")));
        chat.setChatAdminId(c.getInt(c.getColumnIndexOrThrow("chatAdminId")));
        chat.setChatType(c.getInt(c.getColumnIndexOrThrow("chatType")));
        chat.setIsAdmin(c.getInt(c.getColumnIndexOrThrow("isAdmin")));
        chat.setPhoto(c.getString(c.getColumnIndexOrThrow("photo")));
        chat.setUnreadNum(c.getInt(c.getColumnIndexOrThrow("unreadNum")));
        chat.setChatName(c.getString(c.getColumnIndexOrThrow("name")));
        chat.setTheLastTime(c.getString(c.getColumnIndexOrThrow("theLastTime")));
        chat.setTheLastContent(c.getString(c.getColumnIndexOrThrow("theLastContent")));
        chat.setTheLastState(c.getString(c.getColumnIndexOrThrow("theLastState")));
        String send = c.getString(c.getColumnIndexOrThrow("sendUser"));
        chat.setSendUser(StringUtils.isNullOrEmpty(send) ? 0 : Integer.parseInt(send));
        chat.setCurrUserId(c.getInt(c.getColumnIndexOrThrow("currUserId")));
        chat.setChatGroupType(c.getInt(c.getColumnIndexOrThrow("chatGroupType")));
        chat.setIsdelete(c.getInt(c.getColumnIndexOrThrow("isdelete")));
        chat.setIsMessageRemind(c.getInt(c.getColumnIndexOrThrow("isMessageRemind")));
        chat.setChatCreateTime(c.getString(c.getColumnIndexOrThrow("creatTime")));
        chat.setChatModuleType(c.getString(c.getColumnIndexOrThrow("chatModuleType")));
        chat.setChatRank(c.getInt(c.getColumnIndexOrThrow("chatRank")));
        chat.setIsTop(c.getInt(c.getColumnIndexOrThrow("isTop")));
        chat.setAnotherUser(c.getString(c.getColumnIndexOrThrow("anotherUser")));
        return chat;
    }

    private List<Chat> queryChats(String where, String... args) {
        List<Chat> list = new ArrayList<Chat>();
        Cursor c = db().rawQuery("select * from Chat where currUserId=? " + where, concat(String.valueOf(uid()), args));
        try {
            while (c.moveToNext()) {
                list.add(toChat(c));
            }
        } finally {
            c.close();
        }
        for (Chat chat : list) {
            chat.setUserIdList(getChatUserIds(chat));
        }
        return list;
    }

    private static String[] concat(String first, String[] rest) {
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    private Chat first(List<Chat> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private List<String> getChatUserIds(Chat chat) {
        List<String> ids = new ArrayList<String>();
        if (!helper.tabbleIsExist(userTable(chat))) {
            return ids;
        }
        Cursor c = db().rawQuery("select UserId from " + userTable(chat) + " where IsDelete=0 order by _ID", null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    public Chat getChatById(String chatId) {
        return first(queryChats("and chatId=?", chatId));
    }

    public boolean isExist(String chatId) {
        return getChatById(chatId) != null;
    }

    public Chat getSingleChat(String anotherUser) {
        return first(queryChats("and chatGroupType=? and anotherUser=?", "" + ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue(), anotherUser));
    }

    public boolean isSingleChatExist(String anotherUser) {
        return getSingleChat(anotherUser) != null;
    }

    public Chat getAdminChat(String anotherUser) {
        return first(queryChats("and chatGroupType=? and anotherUser=?", "" + ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue(), anotherUser));
    }

    public boolean isAdminChat(String anotherUser) {
        return getAdminChat(anotherUser) != null;
    }

    /** 会话列表:未删除的会话,置顶在前,其余按最后消息时间倒序 */
    public List<Chat> chatQuery(Context context, String table, int chatRank) {
        return queryChats("and isdelete=0 and chatRank=? order by isTop desc, theLastTime desc", "" + chatRank);
    }

    /** 转发时可选的会话:去掉系统会话与模块会话 */
    public List<Chat> chatQueryFilter(String table, int chatRank) {
        return queryChats("and isdelete=0 and chatRank=? and chatGroupType not in (0,6) and (chatModuleType is null or chatModuleType='')"
                + " order by isTop desc, theLastTime desc", "" + chatRank);
    }

    public List<Chat> getLatelyChat() {
        return queryChats("and isdelete=0 order by theLastTime desc");
    }

    /** 有未读消息的会话,isMessageRemind为提醒状态(0提醒) */
    public List<Chat> getUnreadChatAndUnreadNum(String isMessageRemind) {
        return queryChats("and isdelete=0 and unreadNum>0 and isMessageRemind=? order by theLastTime desc", isMessageRemind);
    }

    /** 设置了免打扰的会话id */
    public List<Integer> getShieldChat() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Chat chat : queryChats("and isMessageRemind=1")) {
            ids.add(chat.getChatId());
        }
        return ids;
    }

    public int getChatRemindState(String chatId) {
        Chat chat = getChatById(chatId);
        return chat == null ? 0 : chat.getIsMessageRemind();
    }

    /** 用成员名拼出会话名 */
    public String pinChatName(List<String> userIds) {
        StringBuilder sb = new StringBuilder();
        if (userIds != null) {
            for (String id : userIds) {
                ChatUser user = ImApplication.getInstance().getChatUser(id);
                if (user != null && !StringUtils.isNullOrEmpty(user.getUsername())) {
                    sb.append(sb.length() > 0 ? "、" : "").append(user.getUsername());
                }
            }
        }
        return sb.toString();
    }

    private void insertChat(Chat chat) {
        chat.setCurrUserId(uid());
        db().execSQL(sql.getChat_InsertSql(), sql.getChat_IntertParamter(chat));
    }

    /** 保存新建的群聊:会话、成员表与聊天记录表 */
    public void saveChat(Chat chat) {
        SaveOrUpdateChatInfo info = getSaveOrUpdateChatInfo(chat);
        doTransaction(null, info.getCreatTableSqlList(), info.getSqlObjects(), null);
    }

    public void saveSingleChat(Chat chat) {
        chat.setChatGroupType(ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue());
        insertChat(chat);
        ensureRecordTable(getChatTableName(chat));
    }

    private void update(Chat chat, ContentValues values) {
        db().update("Chat", values, "chatId=? and currUserId=?", new String[]{"" + chat.getChatId(), "" + uid()});
    }

    private void update(Chat chat, String column, Object value) {
        ContentValues v = new ContentValues();
        v.put(column, str(value));
        update(chat, v);
    }

    public void upChatName(Chat chat) { update(chat, "name", chat.getChatName()); }

    public void upChatTop(Chat chat) { update(chat, "isTop", chat.getIsTop()); }

    public void upChatRemind(Chat chat) { update(chat, "isMessageRemind", chat.getIsMessageRemind()); }

    public void upChatPhoto(Chat chat, String photo) { update(chat, "photo", photo); }

    public void upIsDelete(Chat chat, int isDelete) { update(chat, "isdelete", isDelete); }

    /** 更新会话的最后一条消息 */
    public void upTheLastState(Chat chat) {
        ContentValues v = new ContentValues();
        v.put("theLastTime", chat.getTheLastTime());
        v.put("theLastContent", chat.getTheLastContent());
        v.put("theLastState", chat.getTheLastState());
        v.put("sendUser", "" + chat.getSendUser());
        v.put("isdelete", chat.getIsdelete());
        update(chat, v);
    }

    /** 删除记录后按表中最后一条记录更新会话 */
    public void upTheLastState(Chat chat, String table) {
        ChatRecord last = getLastChatRecord(table);
        chat.setTheLastContent(last == null ? "" : last.getContent());
        chat.setTheLastTime(last == null ? chat.getTheLastTime() : last.getTime());
        chat.setSendUser(last == null ? 0 : last.getSendUser());
        upTheLastState(chat);
    }

    public boolean upChatId(String oldChatId, String newChatId) {
        Chat chat = getChatById(oldChatId);
        if (chat == null) {
            return false;
        }
        String oldTable = getChatTableName(chat);
        String oldUserTable = userTable(chat);
        update(chat, "chatId", newChatId);
        chat.setChatId(Integer.parseInt(newChatId));
        if (helper.tabbleIsExist(oldTable) && !oldTable.equals(getChatTableName(chat))) {
            db().execSQL("alter table " + oldTable + " rename to " + getChatTableName(chat));
        }
        if (helper.tabbleIsExist(oldUserTable) && !oldUserTable.equals(userTable(chat))) {
            db().execSQL("alter table " + oldUserTable + " rename to " + userTable(chat));
        }
        return true;
    }

    /** 删除会话及其记录表、成员表 */
    public void chatDelete(Chat chat) {
        List<String> deletes = new ArrayList<String>();
        doSynchDeleteChatGroup(deletes, chat);
        doTransaction(deletes, null, null, null);
    }

    public void doSynchDeleteChatGroup(List<String> deleteSqlList, Chat chat) {
        deleteSqlList.add("drop table if exists " + getChatTableName(chat));
        deleteSqlList.add("drop table if exists " + userTable(chat));
        deleteSqlList.add("delete from Chat where chatId=" + chat.getChatId() + " and currUserId=" + uid());
    }

    /** 清空聊天记录 */
    public void clean(Chat chat) {
        String table = getChatTableName(chat);
        if (helper.tabbleIsExist(table)) {
            db().delete(table, null, null);
        }
        ContentValues v = new ContentValues();
        v.put("theLastContent", "");
        v.put("unreadNum", 0);
        update(chat, v);
    }

    // ---------------- 成员 ----------------

    public boolean isUser(int chatId, String userId) {
        Chat chat = new Chat();
        chat.setChatId(chatId);
        return getChatUserIds(chat).contains(userId);
    }

    public void addChatUsers(Chat chat, List<ChatUser> users) {
        StringBuilder ids = new StringBuilder();
        for (ChatUser u : users) {
            ids.append(u.getUserId()).append(',');
        }
        SaveOrUpdateChatInfo info = getSaveAddUser(chat, ids.toString());
        doTransaction(null, info.getCreatTableSqlList(), info.getSqlObjects(), null);
    }

    public void delChatUser(Chat chat, String userId) {
        Object[] o = getDelChatUserInfo(chat, userId);
        db().execSQL((String) o[0], (Object[]) o[1]);
    }

    /** 清空成员表的语句(成员表还没有时先建立,语句才能执行) */
    public String getClearChatUserTable(Chat chat) {
        db().execSQL(createUserTableSql(chat));
        return "delete from " + userTable(chat);
    }

    /** 加入成员(已在会话中的跳过) */
    public SaveOrUpdateChatInfo getSaveAddUser(Chat chat, String userIds) {
        SaveOrUpdateChatInfo info = new SaveOrUpdateChatInfo();
        info.setCreatTableSqlList(new ArrayList<String>(Collections.singletonList(createUserTableSql(chat))));
        Map<String, Object[]> objs = new java.util.LinkedHashMap<String, Object[]>();
        userInserts(chat, userIds, getChatUserIds(chat), objs);
        info.setSqlObjects(objs);
        return info;
    }

    private void userInserts(Chat chat, String userIds, List<String> skip, Map<String, Object[]> objs) {
        for (String id : userIds.split(",")) {
            if (StringUtils.isNullOrEmpty(id.trim()) || skip.contains(id.trim())) {
                continue;
            }
            ChatUser user = ImApplication.getInstance().getChatUser(id.trim());
            if (user == null) {
                user = new ChatUser();
                user.setUserId(Integer.parseInt(id.trim()));
            }
            user.setChatGroupId(chat.getChatId());
            user.setIsDelete(0);
            objs.put(uniq(sql.getChatUser_InsertSql(userTable(chat))), sql.getChatUser_InsertParamter(user));
        }
    }

    public Object[] getDelChatUserInfo(Chat chat, String userIds) {
        return new Object[]{uniq("update " + userTable(chat) + " set IsDelete=1 where ','||?||',' like '%,'||UserId||',%'"),
                new String[]{userIds}};
    }

    /** 新会话(或同步的会话):会话行、成员表(成员全部换新)、记录表 */
    public SaveOrUpdateChatInfo getSaveOrUpdateChatInfo(Chat chat) {
        chat.setCurrUserId(uid());
        chat.setChatName(StringUtils.isNullOrEmpty(chat.getChatName()) ? helper.context.getString(R.string.cbb_im_not_setting) : chat.getChatName());
        SaveOrUpdateChatInfo info = new SaveOrUpdateChatInfo();
        info.setCreatTableSqlList(new ArrayList<String>(Arrays.asList(createUserTableSql(chat), sql.getChatRecord_CreateSql(
                String.valueOf(chat.getChatId()), String.valueOf(uid())).replace("CREATE TABLE ", "CREATE TABLE IF NOT EXISTS "))));
        Map<String, Object[]> objs = new java.util.LinkedHashMap<String, Object[]>();
        objs.put(uniq("delete from Chat where chatId=" + chat.getChatId() + " and currUserId=" + uid()), new Object[0]);
        objs.put(uniq(sql.getChat_InsertSql()), sql.getChat_IntertParamter(chat));
        objs.put(uniq(getClearChatUserTable(chat)), new Object[0]);
        userInserts(chat, chat.getUserIdList() == null ? "" : android.text.TextUtils.join(",", chat.getUserIdList()),
                Collections.<String>emptyList(), objs);
        info.setSqlObjects(objs);
        return info;
    }

    public SaveOrUpdateChatInfo getAdminChatCreate(Chat chat) {
        chat.setChatGroupType(ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue());
        chat.setAnotherUser("" + chat.getSendUser());
        chat.setCurrUserId(uid());
        SaveOrUpdateChatInfo info = new SaveOrUpdateChatInfo();
        info.setCreatTableSqlList(new ArrayList<String>(Collections.singletonList(
                sql.getAdminSingleChatTable_CreateSql(chat.getAnotherUser(), uid()))));
        Map<String, Object[]> objs = new java.util.LinkedHashMap<String, Object[]>();
        objs.put(uniq(sql.getChat_InsertSql()), sql.getChat_IntertParamter(chat));
        info.setSqlObjects(objs);
        return info;
    }

    // ---------------- 供事务使用的更新语句 ----------------

    private Object[] upChat(String set, Chat chat, String... args) {
        return new Object[]{uniq("update Chat set " + set + " where chatId=? and currUserId=?"),
                concatEnd(args, "" + chat.getChatId(), "" + uid())};
    }

    private static String[] concatEnd(String[] head, String... tail) {
        String[] all = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    /** 收到消息:最后一条消息、未读数加一、恢复删除的会话;本地没有该会话时先建立 */
    public Object[] getUpTheLastStateInfo(Chat chat) {
        if (!isExist("" + chat.getChatId())) {
            chat.setChatName(StringUtils.isNullOrEmpty(chat.getChatName()) ? helper.context.getString(R.string.cbb_im_not_setting) : chat.getChatName());
            insertChat(chat);
        }
        ensureRecordTable(getChatTableName(chat));
        return upChat("theLastTime=?, theLastContent=?, sendUser=?, isdelete=0, unreadNum=unreadNum+1", chat,
                str(chat.getTheLastTime()), str(chat.getTheLastContent()), "" + chat.getSendUser());
    }

    public Object[] getUpSingleChat(Chat chat) {
        if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_4_COMPANYADMIN.getValue()) {
            return getUpTheLastStateInfo(chat); // 与企业管理员的会话,记录在管理员会话表
        }
        chat.setChatGroupType(ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue());
        chat.setChatId(Integer.parseInt(singleKey(chat)));
        chat.setAnotherUser(singleKey(chat));
        if (!isSingleChatExist(chat.getAnotherUser())) {
            insertChat(chat);
        }
        return getUpTheLastStateInfo(chat);
    }

    public Object[] getUpManagerFirstStateInfo(Chat chat) {
        chat.setAnotherUser("" + chat.getSendUser());
        Chat admin = getAdminChat(chat.getAnotherUser());
        if (admin == null) {
            return null;
        }
        return upChat("theLastTime=?, theLastContent=?, isdelete=0, unreadNum=unreadNum+1", admin,
                str(chat.getTheLastTime()), str(chat.getTheLastContent()));
    }

    /** 模块推送的会话(按模块类型一个会话) */
    public Object[] getUpModuleData(Chat chat) {
        if (!isExist("" + chat.getChatId())) {
            insertChat(chat);
        }
        return upChat("theLastTime=?, theLastContent=?, chatModuleType=?, isdelete=0, unreadNum=unreadNum+1", chat,
                str(chat.getTheLastTime()), str(chat.getTheLastContent()), str(chat.getChatModuleType()));
    }

    public Object[] getUpIsDelete(Chat chat) {
        return upChat("isdelete=?", chat, "" + chat.getIsdelete());
    }

    public Object[] getUpPhoto(Chat chat) {
        return upChat("photo=?", chat, str(chat.getPhoto()));
    }

    public Object[] getUpChatNameInfo(Chat chat) {
        return upChat("name=?", chat, str(chat.getChatName()));
    }

    public Object[] getUpChatAdminId(Chat chat) {
        return upChat("chatAdminId=?", chat, "" + chat.getChatAdminId());
    }

    /** 依次执行:删除语句、建表语句、同步会话语句、其它语句;全部成功才提交 */
    public void doTransaction(List<String> deleteSqlList, List<String> creatTableSqlList,
                              Map<String, Object[]> sqlSynchGroup, Map<String, Object[]> sqlObjects) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (List<String> list : Arrays.asList(deleteSqlList, creatTableSqlList)) {
                if (list != null) {
                    for (String s : list) {
                        db.execSQL(s);
                    }
                }
            }
            for (Map<String, Object[]> map : Arrays.asList(sqlSynchGroup, sqlObjects)) {
                if (map != null) {
                    for (Map.Entry<String, Object[]> e : map.entrySet()) {
                        db.execSQL(e.getKey(), e.getValue());
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------- 聊天记录 ----------------

    private ChatRecord toRecord(Cursor c) {
        ChatRecord r = new ChatRecord();
        r.setId(c.getInt(c.getColumnIndexOrThrow("_ID")));
        r.setChatid(parseInt(c.getString(c.getColumnIndexOrThrow("ChatId"))));
        r.setFromUserId(parseInt(c.getString(c.getColumnIndexOrThrow("FromUserId"))));
        r.setTime(c.getString(c.getColumnIndexOrThrow("Time")));
        r.setIsRead(c.getInt(c.getColumnIndexOrThrow("IsRsead")));
        r.setSendState(ChatRecord.SEND_STATE.getEnum(ChatRecord.SEND_STATE.class, parseInt(c.getString(c.getColumnIndexOrThrow("SendState")))));
        r.setMessageType(parseInt(c.getString(c.getColumnIndexOrThrow("MessageType"))));
        r.setMessageMediaType(c.getString(c.getColumnIndexOrThrow("MessageMediaType")));
        r.setContent(c.getString(c.getColumnIndexOrThrow("Content")));
        r.setSendUser(parseInt(c.getString(c.getColumnIndexOrThrow("sendUser"))));
        r.setIsVoiceRead(parseInt(c.getString(c.getColumnIndexOrThrow("isVoiceRead"))));
        return r;
    }

    private static int parseInt(String s) {
        try {
            return StringUtils.isNullOrEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private LinkedList<ChatRecord> queryRecords(String table, String tail, String... args) {
        LinkedList<ChatRecord> list = new LinkedList<ChatRecord>();
        if (!helper.tabbleIsExist(table)) {
            return list;
        }
        Cursor c = db().rawQuery("select * from " + table + " " + tail, args);
        try {
            while (c.moveToNext()) {
                list.add(toRecord(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String filter(int messageType) {
        return messageType < 0 ? "" : " and MessageType<>'" + messageType + "'";
    }

    public Object[] getSaveChatRecordInfo(ChatRecord record, String table) {
        ensureRecordTable(table);
        return new Object[]{uniq(sql.getChatRecord_InsertSql(table)), new Object[]{record.getChatid(), record.getFromUserId(),
                record.getTime(), record.getIsRead(), record.getSendState().getValue(), record.getMessageType(),
                record.getMessageMediaType(), record.getContent(), record.getSendUser(), record.getIsVoiceRead()}};
    }

    public void saveChatRecord(ChatRecord record, String table) {
        Object[] o = getSaveChatRecordInfo(record, table);
        db().execSQL((String) o[0], (Object[]) o[1]);
    }

    public ChatRecord getLastChatRecord(String table) {
        LinkedList<ChatRecord> list = queryRecords(table, "order by _ID desc limit 1");
        return list.isEmpty() ? null : list.getFirst();
    }

    /** 第page页(从1开始,从最新往前数)的记录,按时间正序 */
    public LinkedList<ChatRecord> getAllItems(String table, int page, int pageSize, int filterMessageType) {
        LinkedList<ChatRecord> list = queryRecords(table, "where 1=1" + filter(filterMessageType) + " order by _ID desc limit "
                + pageSize + " offset " + (page - 1) * pageSize);
        Collections.reverse(list);
        return list;
    }

    /** lastId之后的新记录 */
    public List<ChatRecord> getNewChatRecord(String table, String lastId, int filterMessageType) {
        return queryRecords(table, "where _ID>?" + filter(filterMessageType) + " order by _ID", lastId);
    }

    /** 会话中的全部图片记录 */
    public List<ChatRecord> getChatRecordImage(String table, String sendUser) {
        return queryRecords(table, "where MessageMediaType=? order by _ID", MediaType.IMG.stringValue());
    }

    /** 从time起别人发来的未听语音,用于连续播放 */
    public List<ChatRecord> getUnReadChatRecordVoice(Chat chat, String time) {
        return queryRecords(getChatTableName(chat), "where MessageMediaType=? and (isVoiceRead is null or isVoiceRead<>'1') and sendUser<>? and Time>=? order by _ID",
                MediaType.VOICE.stringValue(), "" + uid(), time);
    }

    public void updateVoiceIsRead(Chat chat, int recordId) {
        ContentValues v = new ContentValues();
        v.put("isVoiceRead", "1");
        db().update(getChatTableName(chat), v, "_ID=?", new String[]{"" + recordId});
    }

    public void upChatRecordState(ChatRecord record, String table) {
        ContentValues v = new ContentValues();
        v.put("SendState", "" + record.getSendState().getValue());
        v.put("IsRsead", record.getIsRead());
        if (record.getTime() != null) {
            v.put("Time", record.getTime());
        }
        db().update(table, v, "_ID=?", new String[]{"" + record.getId()});
    }

    /** 重新进入会话时,上次未发完的消息置为发送失败 */
    public void upChatRecordToFail(Chat chat) {
        String table = getChatTableName(chat);
        if (helper.tabbleIsExist(table)) {
            ContentValues v = new ContentValues();
            v.put("SendState", "" + ChatRecord.SEND_STATE.SEND_FAIL.getValue());
            db().update(table, v, "SendState=?", new String[]{"" + ChatRecord.SEND_STATE.SENDING.getValue()});
        }
    }

    public void delChatRecord(int id, String table) {
        db().delete(table, "_ID=?", new String[]{"" + id});
    }

    public boolean isLoginUserSpoken(int chatId, int userId) {
        return !queryRecords(DataBaseHelper.getTable(Tables.Chatrecord, chatId, uid()), "where sendUser=? limit 1", "" + userId).isEmpty();
    }

    /** 全部记录已读,会话未读数清零 */
    public void updateChatAllRecordReaded(String table, String chatId) {
        if (helper.tabbleIsExist(table)) {
            db().execSQL("update " + table + " set IsRsead=1 where IsRsead=0");
        }
        db().execSQL("update Chat set unreadNum=0 where chatId=? and currUserId=?", new Object[]{chatId, uid()});
    }

    /** 标为未读:最后一条记录未读,未读数为1 */
    public void upChatLastRecordUnread(String table, String chatId) {
        if (helper.tabbleIsExist(table)) {
            db().execSQL("update " + table + " set IsRsead=0 where _ID=(select max(_ID) from " + table + ")");
        }
        db().execSQL("update Chat set unreadNum=1 where chatId=? and currUserId=?", new Object[]{chatId, uid()});
    }
}
