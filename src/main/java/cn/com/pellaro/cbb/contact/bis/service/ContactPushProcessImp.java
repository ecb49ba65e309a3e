/*
 * Handles contact push messages: "upbasicdata" starts BasicDataService to reload the base data,
 * and "deletedbgroup" deletes one group from the local database and broadcasts ".finish". Any
 * other type is ignored.
 */
package cn.com.pellaro.cbb.contact.bis.service;

import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

import com.lidroid.xutils.exception.DbException;

/**
 * @description: 联系人推送后处理类
 */

public class ContactPushProcessImp implements PushProcessInterface {

    @Override
    public void doProcess(Context context, PushMessage message) {
        if ("upbasicdata".equals(message.getMessageType())) {
            Intent intent = new Intent(context, BasicDataService.class);
            context.startService(intent);
        }else if ("deletedbgroup".equals(message.getMessageType())){
            // The "groupId" value must be integer text; a missing key or non-numeric text throws
            // before the delete.
            int groupId = Integer.parseInt(message.getKeyValue().get("groupId").toString());
            try {
                ContactCbbDBHelper.getSingle().deleteDBGroupInfoById(context,groupId);
            }catch (DbException e){
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setAction(".finish");
            context.sendBroadcast(intent);
        }
    }
}
