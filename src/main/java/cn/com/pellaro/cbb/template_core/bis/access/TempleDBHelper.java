/*
 * Stores downloaded templates and their contents in a local SQLite database through xUtils
 * DbUtils, and reads them back by id, by title or in full. getInstance creates the static database
 * handle shared by every caller, so the other methods depend on it having been called first. The
 * save methods parse or take a list of GenericTemplate, save each one, then save the
 * TemplateContent list held as a JSON string inside it, inside a transaction. Read and count
 * methods catch DbException, print it, and return null or 0 instead of throwing.
 */
package cn.com.pellaro.cbb.template_core.bis.access;

import android.content.Context;

import cn.com.pellaro.cbb.template_core.basic.datatype.GenericTemplate;
import cn.com.pellaro.cbb.template_core.basic.datatype.TemplateContent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 获取模版数据
 *
 */
public class TempleDBHelper {
	private Context context;
	public static TempleDBHelper dbHelper = null;
	private static DbUtils db;

	/**
	 * Lazy singleton without locking: the first caller's Context fixes both the database path
	 * under its package and the context kept by the helper, and later contexts are ignored.
	 */
	public static TempleDBHelper getInstance(Context context) {
		if (dbHelper == null) {
			// 下面的三个参数： 第一个参数是数据库的路径，第二个参数是数据库名，第三个是数据库版本号
			db = DbUtils.create(context, "/data/data/"
					+ context.getPackageName() + "/databases/", "templedb", 1,
					new DbUtils.DbUpgradeListener() {
						// 数据库升级时删除旧表
						@Override
						public void onUpgrade(DbUtils db, int oldVersion,
								int newVersion) {
							try {
								// A version change drops both tables, so cached templates are
								// discarded and must be downloaded again.
								db.execNonQuery("drop table  if exists generictemplates");
								db.execNonQuery("drop table  if exists templatecontent");
							} catch (DbException e) {
								e.printStackTrace();
							}

						}
					});
			dbHelper = new TempleDBHelper(context);
		}
		return dbHelper;
	}

	private TempleDBHelper(Context context) {
		this.context = context;
	}

	@SuppressWarnings("static-access")
	public void saveGenericTemplate(String genericTemplateStr) {
		List<GenericTemplate> genericTemplateList = JSON.parseArray(
				genericTemplateStr, GenericTemplate.class);
		// Each template's contents go through saveTemplateContent, which begins its own
		// transaction; on Android's SQLiteDatabase that nests inside this one, so the rows are
		// committed together when the outer transaction ends.
		db.getDatabase().beginTransaction();
		try {
		for (GenericTemplate genericTemplate : genericTemplateList) {
			// A DbException on one template is printed and the loop moves on, so the rest of the
			// list is still saved.
			try {
				db.save(genericTemplate);
				String templateContent = genericTemplate.getTemplateContents();
				saveTemplateContent(templateContent);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		db.getDatabase().setTransactionSuccessful();
		} finally {
			db.getDatabase().endTransaction();
		}
	}

	public List<GenericTemplate> readGenericTemplate() {
		List<GenericTemplate> genericTemplateList = null;
		try {
			genericTemplateList = db.findAll(GenericTemplate.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return genericTemplateList;
	}

	@SuppressWarnings("static-access")
	public void saveTemplateContent(String templateContentStr) {
		List<TemplateContent> templateContentList = JSON.parseArray(
				templateContentStr, TemplateContent.class);
		db.getDatabase().beginTransaction();
		try {
		for (TemplateContent templateContent : templateContentList) {
			try {
				db.save(templateContent);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		db.getDatabase().setTransactionSuccessful();
		} finally {
			db.getDatabase().endTransaction();
		}
	}

	public List<TemplateContent> readTemplateContentById(int id) {
		List<TemplateContent> templateContentList = null;
		try {
			// Matches contents whose templateId column equals the given id; if the query throws,
			// the result stays null.
			WhereBuilder where_Clause = WhereBuilder.b("templateId", "=", id);
			templateContentList = db.findAll(Selector.from(
					TemplateContent.class).where(where_Clause));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return templateContentList;
	}

	/**
	 * 根据模板标题获取模板内容
	 * @param title
     * @return
     */
	public List<TemplateContent> readTemplateContentByTitle(String title) {
		List<TemplateContent> templateContentList = null;
		try {
			WhereBuilder where_Clause = WhereBuilder.b("templateTitle", "=", title);
			templateContentList = db.findAll(Selector.from(
					TemplateContent.class).where(where_Clause));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return templateContentList;
	}

	@SuppressWarnings("static-access")
	public void saveGenericTemplate(List<GenericTemplate> genericTemplateList) {
		// A null or empty list is skipped without opening a transaction, which is what happens
		// when a failed parse leaves the frame's value unset.
		if (genericTemplateList != null && genericTemplateList.size() > 0) {
			db.getDatabase().beginTransaction();
			for (GenericTemplate genericTemplate : genericTemplateList) {
				try {
					db.save(genericTemplate);
					String templateContent = genericTemplate
							.getTemplateContents();
					saveTemplateContent(templateContent);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			db.getDatabase().setTransactionSuccessful();
			db.getDatabase().endTransaction();
		}
	}

	/**
	 * 读取模版内容
	 *
	 * @return
	 */
	public List<TemplateContent> readTemplateContent() {
		List<TemplateContent> templateContentList = null;
		try {
			templateContentList = db.findAll(TemplateContent.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return templateContentList;
	}

	/**
	 * 保存模板数据
	 *
	 * @param templateContentList
	 */
	@SuppressWarnings("static-access")
	public void saveTemplateContent(List<TemplateContent> templateContentList) {
		if (templateContentList != null && templateContentList.size() > 0) {
			db.getDatabase().beginTransaction();
			for (TemplateContent templateContent : templateContentList) {
				try {
					db.save(templateContent);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			db.getDatabase().setTransactionSuccessful();
			db.getDatabase().endTransaction();
		}
	}

	/**
	 * Clears the rows of both tables but keeps the tables; the two deletes share one try, so if
	 * the first fails the second is skipped.
	 */
	public void deleteTemplateTable() {
		try {
			db.deleteAll(GenericTemplate.class);
			db.deleteAll(TemplateContent.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when counting fails, which isTemplateExsit treats the same as an empty table.
	 */
	public long getTemplateCount() {
		long count = 0;
		try {
			count = db.count(GenericTemplate.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	public long getTemplateContentCount() {
		long count = 0;
		try {
			count = db.count(TemplateContent.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
}
