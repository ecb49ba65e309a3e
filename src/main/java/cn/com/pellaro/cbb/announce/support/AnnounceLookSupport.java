package cn.com.pellaro.cbb.announce.support;

import android.content.Context;
import android.os.Bundle;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;

/**
 * 公告详情界面的数据处理
 */
public class AnnounceLookSupport {

    /**
     * 要查看的公告：列表传来的 NoticeListInfo(json)，或推送通知传来的 notifyId(新公告，未读)
     */
    public static NoticeListInfo getNoticeListInfo(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String json = bundle.getString("NoticeListInfo");
        if (!StringUtils.isNullOrEmpty(json)) {
            return JSON.parseObject(json, NoticeListInfo.class);
        }
        String notifyId = bundle.getString("notifyId");
        if (StringUtils.isNullOrEmpty(notifyId)) {
            return null;
        }
        NoticeListInfo info = new NoticeListInfo();
        info.setNotifyId(notifyId);
        info.setIsSignCheck("0");
        return info;
    }

    public static String showTitle(Context context, String title) {
        return StringUtils.isNullOrEmpty(title) ? context.getResources().getString(R.string.cbb_ann_gg_detail) : title;
    }
}
