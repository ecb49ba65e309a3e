package cn.com.pellaro.app.zqcy.app.push;

import android.content.Context;

import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;

/**
 * 审批推送（新待审批）：按消息中的未读数（workflowApproveCount）刷新审批的红点
 */
public class ShenPiPushManager implements PushProcessInterface {
    private static final ShenPiPushManager singleTon = new ShenPiPushManager();

    public static ShenPiPushManager getSingleTon() {
        return singleTon;
    }

    @Override
    public void doProcess(Context context, PushMessage message) {
        UnreadCountManager.coverUnreadCountByPush(context, message);
    }
}
