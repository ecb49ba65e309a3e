/*
 * Opens the imBase.db SQLite database at version 16, creating the Chat and Cache tables on first
 * open and adding the anotherUser column on upgrade. Nested interfaces hold column names and
 * table-name templates. The getTable overloads fill those templates through String.format:
 * Chatrecord and Chatuser take two values, and SingleChatrecord takes three. Per-chat tables are
 * not created here, and tabbleIsExist looks a table name up in sqlite_master.
 */
package cn.com.pellaro.cbb.im.bis.access.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

/** 
 * sqlteHelper辅助类
 * 
 * 
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	// 会话数据库常量(Chat)
	public interface ChatData
	{
		/**
		 * Column names for the Chat table; each must match the column created in createTable, or
		 * queries built from these constants fail.
		 */
		String TABLEVER = "TableVer";

		String ID = "_ID";

		String CHATID = "chatId"; // 无,1

		String CHATADMINLD = "chatAdminId"; // 无,2

		String ISADMIN = "isAdmin"; // 无,3

		String PHOTO = "photo"; // 无,4

		String UNREADNUM = "unreadNum"; // 0,5

		String NAME = "name"; // 无,6

		String THELASTTIME = "theLastTime"; // 无,7

		String THELASTCONTENT = "theLastContent"; // 无,8

		String THELASTSTATE = "theLastState"; // 无,9

		String THELASTSENDUSER = "sendUser"; // 无,10

		String CURRUSERID = "currUserId"; // 无,!11

		String CHATTYPE = "chatType"; // 无,6,s语音,s图片,s对话,g讨论,g群组,n无(?),d部门

		String CHATGROUPTYPE = "chatGroupType"; // 1,1,1聊天,2流程聊天,3群聊

		String ISDELETE = "isdelete"; // 0,1,0正常,1逻辑删除(已不存在)

		String ISMESSAGEREMIND = "isMessageRemind"; // 0,0未设置状态,1消息提示,2消息免打扰

		String CHATMODULETYPE = "chatModuleType"; // s无,无(?)

		String ISTOP = "isTop"; // 0(免费),免费版只有0,非免费一般开始是1,设置为2则置顶0

		String CHATRANK = "chatRank"; // 1,1群聊,2单聊,3工作助手,4通知助手

		String CREATTIME = "creatTime"; // 无,无(?)

		String ANOTHERUSER = "anotherUser"; // 无，单聊填写对方的userId
	}

	// 单个聊天信息表(Chatrecord_%s_%s)
	public interface Chatrecord
	{
		String TABLEVER = "TableVer";

		String ID = "_ID";

		String CHATID = "ChatId";

		String FROMUSERID = "FromUserId";

		String TIME = "Time";

		String ISREAD = "IsRsead"; // 发送消息为1(INTEGER 0&1)

		String SENDSTATE = "SendState"; // 状态:发送中,发送成功,发送失败(SendStateContent.class)

		String MESSAGETYPE = "MessageType"; // 消息类型:s,d(MessageTypeContent.class)

		String MESSAGEMEDIATYPE = "MessageMediaType"; // 消息类型子类型:s,g,d(MessageMediaTypeContent.class)

		String Content = "Content";

		String SENDUSER = "sendUser";

		String UNREAD_MSG = "unreadMsg";

		String ISVOICEREAD = "isVoiceRead";

	}

	// 会话用户表(Chatuser_%s_%s)
	public interface Chatuser
	{
		String TABLEVER = "TableVer";

		String ID = "_ID";

		String USER_ID = "UserId";

		String USER_NAME = "username";

		String PHOTO = "Photo";

		String JOB = "Job";

		String EMAIL = "Email";

		String PHONE = "Phone";

		String SEX = "Sex";

		String CHATID = "ChatId";

		String ISDELETE = "IsDelete"; // 0

	}

	// 缓存表
	public interface Cache
	{
		String ID = "_ID";

		String TIME = "Time"; // 清除时间

		String DataMsg = "DataMsg"; // 数据MD5
	}

	// 表
	public interface Tables
	{
		String CHAT = "Chat";

		/**
		 * Two %s slots; for example, getTable(Tables.Chatrecord, "12", "7") gives Chatrecord_12_7.
		 */
		String Chatrecord = "Chatrecord_%s_%s";

		String Chatuser = "Chatuser_%s_%s";

		String Cache = "Cache";

		/**
		 * Three %s slots, the first for a prefix, so these names also start with Chatrecord_ and
		 * match the LIKE pattern in onUpAll.
		 */
		String SingleChatrecord = "Chatrecord_%s_%s_%s";
	}

	// 按表名模板生成表名
	public static String getTable(String tbales, String chat, String uid)
	{
		// String.format ignores extra arguments but throws if the template has more %s slots than
		// values, so only two-slot templates fit here.
		return String.format(tbales, chat, uid);
	}

	public static String getTable(String tbales, int chat, int uid)
	{
		return String.format(tbales, chat, uid);
	}

	/**
	 * A varargs form for templates with any number of slots, such as SingleChatrecord with three
	 * values.
	 */
	public static String getTable(String tbales, Object[] args)
	{
		return String.format(tbales, args);
	}

	// 数据库相关常数
	public static final String DATABASE_NAME = "imBase.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * is opened.
	 */
	public final static int DATABASE_VERSION = 16; // 每次数据库需要升级时版本号+1

	public Context context;

	/**
	 * 构造函数
	 */
	public DataBaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase w)
	{
		createTable(w);
	}

	/**
	 * 升级操作:为Chat表增加anotherUser列
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

		// oldVersion and newVersion are not consulted, so every upgrade runs this single ALTER,
		// adding the column that createTable already includes for new databases.
		db.execSQL("alter table Chat add anotherUser" + " TEXT");
	}

	/**
	 * 将以前所有的会话相关表清除掉,重新建表
	 */
	private void onUpAll(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Cursor c = null;
		try
		{
			// The patterns match the two-part and three-part record tables and the user tables;
			// rows are dropped one by one while the cursor is still open.
			c = db.rawQuery("select * from sqlite_master where tbl_name like '%Chatrecord%' or tbl_name like '%Chatuser%'", null);
			if (c != null)
			{
				while (c.moveToNext())
				{
					// Each drop has its own try, so one failure does not stop the remaining tables
					// from being dropped.
					try
					{
						String clear = "drop table " + c.getString(c.getColumnIndex("tbl_name"));
						db.execSQL(clear);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (SQLException e)
		{
			Log.e("slj", "onUpgrade" + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				try
				{
					c.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			try
			{
				// This runs in finally, so Chat is dropped and rebuilt even when the scan threw; a
				// missing Chat table is only logged.
				db.execSQL("drop table " + Tables.CHAT);
			}
			catch (Exception e)
			{
				Log.e("slj", " tabbleIsExist " + e.getMessage());
			}

			createTable(db);
			try
			{
				// Mode 0 is MODE_PRIVATE; commit writes synchronously, and any failure here is
				// ignored.
				SharedPreferences IMInfo = context.getSharedPreferences("IM_info", 0);
				IMInfo.edit().clear().commit();
			}
			catch (Exception e1)
			{
			}

			try
			{
				SharedPreferencesUtil.setPreferenceData(context, "historyloginUser", "");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			db.execSQL("drop table " + Tables.Cache);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 创建表
	 * 
	 * @param w
	 */
	private void createTable(SQLiteDatabase w)
	{
		try
		{
			// The column names mirror ChatData; when an insert omits them, unreadNum, isdelete,
			// isMessageRemind and isTop default to 0, and chatGroupType and chatRank default to 1.
			w.execSQL(
					"CREATE TABLE" + 
							" " + 
							Tables.CHAT + 
							"(" + 
							"_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "TableVer INT4 DEFAULT 1, " + 
							"chatId TEXT, " + 
							"chatAdminId TEXT, " + 
							"chatType INTEGER, " + 
							"isAdmin INTEGER, " + 
							"photo TEXT, " + 
							"unreadNum INTEGER DEFAULT 0, " + 
							"name TEXT, " + 
							"theLastTime TEXT, " + 
							"theLastContent TEXT, " + 
							"theLastState TEXT, " + 
							"sendUser TEXT, " + 
							"currUserId TEXT, "
							+ "chatGroupType INTEGER DEFAULT 1, " + 
							"isdelete INTEGER DEFAULT 0, " + 
							"isMessageRemind INTEGER DEFAULT 0, " // 设置免打扰
							+ "creatTime TEXT, " + 
							"chatModuleType TEXT, " + 
							"chatRank INTEGER DEFAULT 1, " + 
							"isTop INTEGER DEFAULT 0, " +
							"anotherUser TEXT " +
							");");
		}
		catch (Exception e)
		{
			Log.e("slj", "create table Chat fail...");
		}

		// Cache is created in its own try, so a failure creating Chat does not prevent Cache from
		// being created.
		try
		{
			w.execSQL("CREATE TABLE" + " " + Tables.Cache + "(" + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, Time TEXT, DataMsg TEXT" + ");");
		}
		catch (Exception e)
		{
			Log.e("slj", "create table Cache fail...");
		}
	}

	public boolean tabbleIsExist(String tableName)
	{
		boolean result = false;
		if (tableName == null)
		{
			return false;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master  where type ='table' and name = ? ";
			// The name is trimmed and bound as a parameter, so " Chat " becomes "Chat" and matches
			// the Chat table exactly.
			cursor = db.rawQuery(sql, new String[]{tableName.trim()});
			// count(*) yields one row, and any count above zero means the table exists.
			if (cursor.moveToNext())
			{
				int count = cursor.getInt(0);
				if (count > 0)
				{
					result = true;
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (cursor != null)
			{
				try
				{
					cursor.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// Any exception while opening or querying leaves result false, so errors read as a missing
		// table.
		return result;
	}
}
