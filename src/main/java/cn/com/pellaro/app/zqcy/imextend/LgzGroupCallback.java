/*
 * Turns the IM module's recent chats into the contact module's UsualGroup entries by implementing
 * GroupCallback. Each call to getUsualGroup reads the current list from the ImApplication
 * singleton and maps every Chat to a group, field by field.
 */
package cn.com.pellaro.app.zqcy.imextend;

import cn.com.pellaro.cbb.contact.avc.datatype.UsualGroup;
import cn.com.pellaro.cbb.contact.avc.ui.inter.GroupCallback;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 将最近聊天转换为常用群组
 */
public class LgzGroupCallback implements GroupCallback {

	@Override
	public List<UsualGroup> getUsualGroup() {
		List<Chat> lists=ImApplication.getInstance().getLatelyChat();///获取最近聊天列表
		List<UsualGroup> usualGroups = new ArrayList<UsualGroup>();
		// A null or empty recent-chat list gives an empty, non-null list, so callers can iterate
		// without a null check.
		if(lists!=null&&lists.size()>0){
			for(Chat chat:lists){
				UsualGroup usualGroup=new UsualGroup();
				usualGroup.setGroupId(chat.getChatId());
				usualGroup.setGroupName(chat.getChatName());
				usualGroup.setGroupPhoto(ImApiManager.getChatIocPath(chat));
				usualGroup.setGroupType(chat.getChatGroupType());
				// The chat's member id list is turned into a JSON string, because the group stores
				// its user ids as text.
				usualGroup.setUserIds(JSON.toJSONString(chat.getUserIdList()));
				usualGroups.add(usualGroup);
			}
		}
		return usualGroups;
	}

}
