package cn.com.pellaro.cbb.im.bis.access.db;

import static cn.com.pellaro.cbb.im.bis.access.db.DataBaseHelper.getTable;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.bis.access.db.DataBaseHelper.ChatData;
import cn.com.pellaro.cbb.im.bis.access.db.DataBaseHelper.Tables;
import cn.com.pellaro.sdk.core.util.StringUtils;

/**
 * 这个sql生成器，由于传递的参数比较特殊，请注意，每次调用的时候，参数实时传递，
 * 不要为了复用而缓存参数，导致逻辑问题
 * 
 * 
 */
public class SqlBuilder
{

  /**
   * Eager singleton with unsynchronized cached strings. Each cache is built from constants only,
   * so concurrent first calls just rebuild identical text.
   */
  private static SqlBuilder ourInstance = new SqlBuilder();
  /**
   * The cached fields hold only the fixed column parts. Table names are formatted on every call,
   * as the class note requires.
   */
  private String chatRecordFilds = null;
  private String chatUserFilds = null;
  private String chatUserInsertSqlField;
  private String singleChatrecordFilds = null;

  private String chatInsertSql;

  public static SqlBuilder getInstance()
  {
    return ourInstance;
  }

  private SqlBuilder()
  {
  }

  /**
   * 获取单个聊天信息表建表语句 表名 Chatrecord_%s_%s 表字段 (_ID INTEGER PRIMARY KEY
   * AUTOINCREMENT, ChatId TEXT, FromUserId TEXT, Time TEXT, IsRsead INTEGER DEFAULT
   * 0, SendState TEXT NOT NULL, MessageType TEXT, MessageMediaType TEXT, Content
   * TEXT, sendUser TEXT, isVoiceRead TEXT)
   *
   * @param chatId
   *          会话id
   * @param userId
   *          用户id
   * @return 返回建表语句
   */
  public String getChatRecord_CreateSql(String chatId, String userId)
  {

    // The column part is built on the first call and reused, and only the table name depends on
    // chatId and userId.
    if (StringUtils.isNullOrEmpty(chatRecordFilds))
    {
      chatRecordFilds = "(" + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
              + "TableVer INT4 DEFAULT 1, " + "ChatId TEXT, " + "FromUserId TEXT, " + "Time TEXT, "
              + "IsRsead INTEGER DEFAULT 0, " + "SendState TEXT NOT NULL, " + "MessageType TEXT, "
              + "MessageMediaType TEXT, " + "Content TEXT, " + "sendUser TEXT, " + "isVoiceRead TEXT" + ");";
    }
    // No space before "(", so chatId "42" and userId "7" give "CREATE TABLE Chatrecord_42_7(_ID
    // ...".
    return "CREATE TABLE " + getTable(Tables.Chatrecord, chatId, userId) + chatRecordFilds;
  }

  /**
   * 获取单个聊天用户表建表语句 表名 Chatuser_%s_%s 表字段 (_ID INTEGER PRIMARY KEY AUTOINCREMENT,
   * UserId TEXT, username TEXT, Photo TEXT, Job TEXT, Email TEXT, Phone TEXT,
   * Sex TEXT, ChatId TEXT,IsDelete INTEGER DEFAULT 0)
   *
   * @param chatId
   *          会话id
   * @param userId
   *          用户id
   * @return 返回建表语句
   */
  public String getChatUser_CreateSql(String chatId, String userId)
  {
    if (StringUtils.isNullOrEmpty(chatUserFilds))
    {
      chatUserFilds =
              "(" + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, " + "TableVer INT4 DEFAULT 1, "
                      + "UserId TEXT, " + "username TEXT, " + "Photo TEXT, " + "Job TEXT, " + "Email TEXT, "
                      + "Phone TEXT, " + "Sex TEXT, " + "ChatId TEXT, " + "IsDelete INTEGER DEFAULT 0" + ");";
    }
    // Same shape as the record table; for example, "42" and "7" give "CREATE TABLE
    // Chatuser_42_7(_ID ...".
    return "CREATE TABLE " + getTable(Tables.Chatuser, chatId, userId) + chatUserFilds;
  }

  /**
   * 获取会话插入人员表的sql语句
   *
   * @param tables
   *          表名
   */
  public String getChatUser_InsertSql(String tables)
  {
    if (StringUtils.isNullOrEmpty(chatUserInsertSqlField))
    {
      // Nine columns and nine placeholders. getChatUser_InsertParamter must supply its values in
      // this exact order.
      chatUserInsertSqlField =
              "(UserId,username," +
                      "Photo,Job," +
                      "Email,Phone," +
                      "Sex,ChatId," +
                      "IsDelete" +
                      " ) values (?,?,?,?,?,?,?,?,?);";
    }
    return "insert into " + tables + chatUserInsertSqlField;
  }

  /**
   * 获取会话插入人员表对应的参数
   *
   */
  public Object[] getChatUser_InsertParamter(ChatUser chatuser)
  {
    // Positions follow the column list in getChatUser_InsertSql, and the ChatId column receives
    // getChatGroupId(). The trailing comma does not add an element, so the length stays 9.
    return new Object[]{chatuser.getUserId(), chatuser.getUsername(),
            chatuser.getPhoto(), chatuser.getJob(), chatuser.getEmail(),
            chatuser.getPhone(), chatuser.getSex(), chatuser.getChatGroupId(), chatuser.getIsDelete(),};
  }

  /**
   * 获取单聊信息表建表语句 表名 Chatrecord_%s_%s_%s 表字段 (_ID INTEGER PRIMARY KEY
   * AUTOINCREMENT, ChatId TEXT, FromUserId TEXT, Time TEXT, IsRsead INTEGER DEFAULT
   * 0, SendState TEXT NOT NULL, MessageType TEXT, MessageMediaType TEXT, Content
   * TEXT, sendUser TEXT, isVoiceRead TEXT)
   *
   * @param anotherUser
   *          另一个用户的id
   * @param userId
   *          用户id
   * @return 返回建表语句
   */
  public String getSingleChatTable_CreateSql(String anotherUser, int userId)
  {

    // Shares singleChatrecordFilds with getAdminSingleChatTable_CreateSql. Both build identical
    // text, so whichever runs first fills the cache for the other.
    if (StringUtils.isNullOrEmpty(singleChatrecordFilds))
    {
      singleChatrecordFilds = "(" + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
              + "TableVer INT4 DEFAULT 1, " + "ChatId TEXT, " + "FromUserId TEXT, " + "Time TEXT, "
              + "IsRsead INTEGER DEFAULT 0, " + "SendState TEXT NOT NULL, " + "MessageType TEXT, "
              + "MessageMediaType TEXT, " + "Content TEXT, " + "sendUser TEXT, " + "isVoiceRead TEXT" + ");";
    }
    return "CREATE TABLE " + getSingleChatTableName(anotherUser, userId) + singleChatrecordFilds;
  }

  /**
   * 获取与会话管理员单聊信息表建表语句 表名 Chatrecord_%s_%s_%s 表字段 (_ID INTEGER PRIMARY KEY
   * AUTOINCREMENT, ChatId TEXT, FromUserId TEXT, Time TEXT, IsRsead INTEGER DEFAULT
   * 0, SendState TEXT NOT NULL, MessageType TEXT, MessageMediaType TEXT, Content
   * TEXT, sendUser TEXT, isVoiceRead TEXT)
   *
   * @param chatAdminId
   *          会话管理员id
   * @param userId
   *          用户id
   * @return 返回建表语句
   */
  public String getAdminSingleChatTable_CreateSql(String chatAdminId, int userId)
  {

    if (StringUtils.isNullOrEmpty(singleChatrecordFilds))
    {
      singleChatrecordFilds = "(" + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
              + "TableVer INT4 DEFAULT 1, " + "ChatId TEXT, " + "FromUserId TEXT, " + "Time TEXT, "
              + "IsRsead INTEGER DEFAULT 0, " + "SendState TEXT NOT NULL, " + "MessageType TEXT, "
              + "MessageMediaType TEXT, " + "Content TEXT, " + "sendUser TEXT, " + "isVoiceRead TEXT" + ");";
    }
    // The adminsinglechat prefix keeps these tables apart from plain single-chat tables with the
    // same two ids.
    return "CREATE TABLE " + getAdminSingleChatTableName(chatAdminId, userId) + singleChatrecordFilds;
  }


  public String getChat_InsertSql()
  {
    // 19 columns and 19 placeholders, in the order getChat_IntertParamter must follow. _ID and
    // TableVer take their defaults, and sendUser is left NULL.
    if (StringUtils.isNullOrEmpty(chatInsertSql))
    {
      StringBuffer insertSqlBuffer = new StringBuffer();
      insertSqlBuffer.append("insert into ").append(Tables.CHAT)
              .append("(")
              .append(ChatData.CHATID).append(",")
              .append(ChatData.CHATADMINLD).append(",")

              .append(ChatData.CHATTYPE).append(",")
              .append(ChatData.ISADMIN).append(",")


              .append(ChatData.PHOTO).append(",")
              .append(ChatData.UNREADNUM).append(",")

              .append(ChatData.NAME).append(",")
              .append(ChatData.THELASTTIME).append(",")

              .append(ChatData.THELASTCONTENT).append(",")
              .append(ChatData.THELASTSTATE).append(",")

              .append(ChatData.ISMESSAGEREMIND).append(",")
              .append(ChatData.CREATTIME).append(",")

              .append(ChatData.ISTOP).append(",")
              .append(ChatData.CHATGROUPTYPE).append(",")

              .append(ChatData.CHATMODULETYPE).append(",")
              .append(ChatData.CHATRANK).append(",")
              .append(ChatData.ANOTHERUSER).append(",")

              .append(ChatData.ISDELETE).append(",")
              .append(ChatData.CURRUSERID)

              .append(") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

      chatInsertSql = insertSqlBuffer.toString();
    }

    return chatInsertSql;
  }


  public Object[] getChat_IntertParamter(Chat chat)
  {

    // Values must line up with getChat_InsertSql position by position; for example, the 17th value
    // fills anotherUser and the 19th fills currUserId.
    return new Object[]{chat.getChatId(), chat.getChatAdminId(),
            chat.getChatType(), chat.getIsAdmin(),
            chat.getPhoto(), chat.getUnreadNum(), chat.getChatName(),
            chat.getTheLastTime(), chat.getTheLastContent(),
            chat.getTheLastState(), chat.getIsMessageRemind(), chat.getChatCreateTime(),
            chat.getIsTop(), chat.getChatGroupType(), chat.getChatModuleType(), chat.getChatRank(), chat.getAnotherUser(),
            chat.getIsdelete(), chat.getCurrUserId(),
    };

  }

  /**
   * 获取表插入消息表的sql语句
   * @param tables 表名
   */
  public String getChatRecord_InsertSql(String tables)
  {
    if (StringUtils.isNullOrEmpty(chatRecordInsertField))
    {
      // Ten columns and ten placeholders, with _ID and TableVer left to their defaults. SendState
      // is NOT NULL in the table, so a null value there makes the insert fail.
      chatRecordInsertField = "(ChatId,FromUserId," +
              "Time,IsRsead," +
              "SendState,MessageType," +
              "MessageMediaType,Content," +
              "sendUser,isVoiceRead" +
              " ) values (?,?,?,?,?,?,?,?,?,?);";
    }
    return "insert into " + tables + chatRecordInsertField;
  }


  private String chatRecordInsertField;

  /***
   * 获取单聊会话表的表名
   *
   * @param anotherUser 另一个用户的id
   * @param userId 我的id
   * @return 表名
   */
  public String getSingleChatTableName(String anotherUser, int userId)
  {
    // For example, anotherUser "42" with userId 7 gives Chatrecord_singlechat_42_7.
    return String.format(Tables.SingleChatrecord, "singlechat", anotherUser, userId);
  }

  /***
   * 获取我与会话管理员单聊的会话的表名
   *
   * @param chatAdminId 会话管理员id
   * @param userId 我的id
   * @return 表名
   */
  public String getAdminSingleChatTableName(String chatAdminId, int userId)
  {
    // For example, chatAdminId "42" with userId 7 gives Chatrecord_adminsinglechat_42_7.
    return String.format(Tables.SingleChatrecord, "adminsinglechat", chatAdminId, userId);
  }
}
