package cn.com.pellaro.callrecord_core.bis.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Map;

/**
 * 手机通讯录中的联系人：读取（同通讯录）、新建
 */
public class ContactsUtil extends cn.com.pellaro.cbb.contact.bis.utils.ContactsUtil {

    /**
     * 新建联系人，返回其ID（失败时为null）。map 按类别给出各项 {ID, 类别, 类型, 值, ...}：
     * phone、email、address 为 {.., .., 类型, 值}，organization 为 {.., .., 公司, 类型, 标签, 职务}
     */
    public static String insertContact(ContentResolver resolver, String accountType, String accountName,
                                       String displayName, Map<String, ArrayList<String[]>> map)
            throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, accountType).withValue(RawContacts.ACCOUNT_NAME, accountName).build());
        ops.add(data(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, displayName).build());
        add(ops, map.get("phone"), Phone.CONTENT_ITEM_TYPE, Phone.TYPE, Phone.NUMBER);
        add(ops, map.get("email"), Email.CONTENT_ITEM_TYPE, Email.TYPE, Email.ADDRESS);
        add(ops, map.get("address"), StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.TYPE,
                StructuredPostal.FORMATTED_ADDRESS);
        add(ops, map.get("organization"), Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, Organization.TYPE,
                Organization.LABEL, Organization.TITLE);
        ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        return results == null || results.length == 0 || results[0].uri == null ? null
                : String.valueOf(ContentUris.parseId(results[0].uri));
    }

    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }

    /** 每项从第3个值起依次写入 columns 各列 */
    private static void add(ArrayList<ContentProviderOperation> ops, ArrayList<String[]> items, String mimeType,
                            String... columns) {
        if (items == null) return;
        for (String[] item : items) {
            ContentProviderOperation.Builder row = data(mimeType);
            for (int i = 0; i < columns.length; i++) row.withValue(columns[i], item[2 + i]);
            ops.add(row.build());
        }
    }
}
