/*
 * Finds where a phone number belongs. getInstance prepares the location database and opens it into
 * the static db. getAreaCodeInfo then normalizes a number and queries either the mobile prefix
 * table or the landline area-code table. getAreaString turns that result into display text and
 * falls back to a public phone book name. getInstance must run before any lookup, because the
 * lookups use the static db it opens.
 */
package cn.com.pellaro.callrecord_core.bis.access;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.pellaro.callrecord_core.basic.datatype.AreaCodeInfo;
import cn.com.pellaro.callrecord_core.basic.datatype.TelAreaCodeInfo;
import cn.com.pellaro.callrecord_core.bis.service.LocationDbServiceSupport;
import cn.com.pellaro.cbb.cyhm.access.PublicPhoneBookDBHelper;
import cn.com.pellaro.cbb.cyhm.core.datatype.PublicPhoneBook;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

@SuppressLint("SdCardPath")
public class TelDBHelper {
	private static TelDBHelper dbHelper;
	private static final int DB_VERSION = 5;
	private static DbUtils db;
	
	private Context context;

	public TelDBHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call does the work: it checks the location database file, opens it at
	 * DB_VERSION, and registers an upgrade hook that calls doLocationDbUpdate. The Context from
	 * that first call is the one kept.
	 */
	public static TelDBHelper getInstance( Context context) {
		if (dbHelper == null) {
			final LocationDbServiceSupport support= new LocationDbServiceSupport(context);
			support.checkLocationDb();
			String dbPath = support.getLocationDbPath();
			String dbName = support.getLocationDbName();
			db = DbUtils.create(context,dbPath, dbName, DB_VERSION, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
					support.doLocationDbUpdate();
				}
			});
			dbHelper = new TelDBHelper(context);
		}
		return dbHelper;
	}



	/**
	 * 根据号码获取对应的地理信息
	 * 
	 * @throws DbException 
	 */
	public AreaCodeInfo getAreaCodeInfo(String phoneNum) throws DbException {
	
		if (phoneNum != null) {
			AreaCodeInfo areaCodeInfo = null;
			// Removes a '+86' prefix, spaces and hyphens, so '+86 139-1234-5678' becomes
			// '13912345678'. A mobile number is then keyed by its first seven digits, here
			// '1391234'.
			phoneNum = phoneNum.replace("+86", "").replace(" ", "").replace("-", "");
			if (ZhengzeValidate.isMobile(phoneNum)) {
				String id = phoneNum.substring(0, 7);
				List<AreaCodeInfo> list= db.findAll(Selector.from(AreaCodeInfo.class).where("_id", "=", id));
				
				if (list != null && list.size() > 0) {
					areaCodeInfo = list.get(0);
					return areaCodeInfo;
				}
			} else if (ZhengzeValidate.isTelePhone(phoneNum)) {
				if(phoneNum.indexOf('0') == 0) {
					//		使用三位区号
					String areaNum = phoneNum.substring(0, 2);
					// Area codes starting with 01 or 02 are taken as three characters and all
					// others as four. The leading 0 is then dropped, so a number starting '010'
					// gives id '10' and one starting '0755' gives '755'.
					if (areaNum.equals("01") || areaNum.equals("02")) {
						phoneNum = phoneNum.substring(0, 3);
					} else {
						if(phoneNum.indexOf('0') == 0)
							phoneNum = phoneNum.substring(0, 4);
					}
					String id = phoneNum.substring(1);
					List<TelAreaCodeInfo> teliList =db.findAll(Selector.from(TelAreaCodeInfo.class).where("_id", "=", id));
					
					if (teliList != null && teliList.size() > 0) {
						areaCodeInfo = new AreaCodeInfo();
						areaCodeInfo.setId(teliList.get(0).getId());
						areaCodeInfo.set_id(teliList.get(0).get_id());
						areaCodeInfo.setArea(teliList.get(0).getLocation());
						return areaCodeInfo;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 根据电话号码查询所属地
	 * 
	 * @throws DbException 
	 */
	public String getAreaString(String phoneNum) throws DbException {
		// Both lookups run on the raw number; the normalized copy inside getAreaCodeInfo does not
		// change phoneNum here.
		AreaCodeInfo araeCodeInfo = getAreaCodeInfo(phoneNum);
		PublicPhoneBook phoneBook=PublicPhoneBookDBHelper.getInstance(context).readPhoneBookByPhoneNum(phoneNum);
		
		String area = "";
		if (araeCodeInfo != null && araeCodeInfo.getArea() != null){
			// Keeps the text before the first '[', so 'A[B]' gives 'A'. With no bracket the whole
			// area is used, and when neither source has a value the result is an empty string.
			String[] str = araeCodeInfo.getArea().split("\\[");
			if (str != null && str.length > 1) {
				area = araeCodeInfo.getArea().split("\\[")[0];
			}else {
				area = araeCodeInfo.getArea();
			}
        }else if (phoneBook!=null && phoneBook.getName()!=null)
        {
            area = phoneBook.getName();
        }
        return area;
    }
}
