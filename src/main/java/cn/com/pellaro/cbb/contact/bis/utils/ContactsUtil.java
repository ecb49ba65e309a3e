package cn.com.pellaro.cbb.contact.bis.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取手机通讯录中的联系人
 */
public class ContactsUtil {

    /**
     * 按联系人ID读取详情，按类别分组：displayNameList、phoneList、emailList、organizationList、postalList。
     * 每项为 {数据ID, 类别, 类型, 值}；组织为 {数据ID, 类别, 公司, 职务}
     */
    public static Map<String, ArrayList<String[]>> getContactByContactId(ContentResolver resolver, String contactId) {
        Map<String, String> keys = new HashMap<String, String>();
        keys.put(StructuredName.CONTENT_ITEM_TYPE, "displayNameList");
        keys.put(Phone.CONTENT_ITEM_TYPE, "phoneList");
        keys.put(Email.CONTENT_ITEM_TYPE, "emailList");
        keys.put(Organization.CONTENT_ITEM_TYPE, "organizationList");
        keys.put(StructuredPostal.CONTENT_ITEM_TYPE, "postalList");
        Cursor c = resolver.query(Data.CONTENT_URI, new String[]{Data._ID, Data.MIMETYPE, Data.DATA1, Data.DATA2,
                Data.DATA4}, Data.CONTACT_ID + "=?", new String[]{contactId}, null);
        if (c == null) {
            return null;
        }
        Map<String, ArrayList<String[]>> map = new HashMap<String, ArrayList<String[]>>();
        try {
            while (c.moveToNext()) {
                String mime = c.getString(1), key = keys.get(mime);
                if (key == null) continue;
                if (!map.containsKey(key)) map.put(key, new ArrayList<String[]>());
                boolean org = Organization.CONTENT_ITEM_TYPE.equals(mime);
                map.get(key).add(new String[]{c.getString(0), mime, org ? c.getString(2) : c.getString(3),
                        org ? c.getString(4) : c.getString(2)});
            }
        } finally {
            c.close();
        }
        return map;
    }
}
