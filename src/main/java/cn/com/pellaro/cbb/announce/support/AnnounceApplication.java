package cn.com.pellaro.cbb.announce.support;

import android.content.Context;

import cn.com.pellaro.cbb.announce.basic.datatype.CBBAnnounceEntity;

/**
 * 公告模块入口：保存入口配置，并更新本地的公告分类字典
 */
public class AnnounceApplication {

    public static void init(Context context, CBBAnnounceEntity entity) {
        InfoSession.saveEntityInfo(context, entity);
        NoticeListSupport.getGrade(context, InfoSession.getIntanceEntity(context), entity.getColumnFlag());
    }
}
