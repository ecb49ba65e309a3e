package cn.com.pellaro.cbb.announce.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.activity.NoticeListActivity;
import cn.com.pellaro.cbb.announce.basic.access.GradeDBHelper;
import cn.com.pellaro.cbb.announce.basic.datatype.CBBAnnounceEntity;
import cn.com.pellaro.cbb.announce.basic.datatype.Grade;
import cn.com.pellaro.cbb.announce.bis.util.FormatTime;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.CompanyServer;

/** The rules the announcement screens rest on: times, the category path, the pushed notice's bundle, no server. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceRulesTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private static Grade grade(int dictId, String name, int level, int parentId) {
        Grade g = new Grade();
        g.setDictId(dictId);
        g.setName(name);
        g.setGrade(level);
        g.setParentId(parentId);
        return g;
    }

    @Test
    public void timesShowTodayYesterdayThisYearAndOlder() {
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 5);
        assertEquals("00:05", FormatTime.getIntance().calTime(full.format(c.getTime())));
        c.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("昨天 00:05", FormatTime.getIntance().calTime(full.format(c.getTime())));
        assertEquals("2001-03-04", FormatTime.getIntance().calTime("2001-03-04 10:00"));
        assertEquals("刚刚", FormatTime.getIntance().calTime("刚刚"));
        assertEquals("", FormatTime.getIntance().calTime(null));
    }

    @Test
    public void categoryLevelsFollowTheChosenPath() throws Exception {
        GradeDBHelper.getSingle().clearGrades(context);
        GradeDBHelper.getSingle().saveGrades(context, Arrays.asList(grade(1, "产品", 1, 0), grade(3, "办公", 2, 1),
                grade(4, "家居", 2, 1), grade(5, "总结", 3, 3), grade(6, "门锁", 3, 4), grade(7, "其他", 3, 9)));
        assertEquals("1,,", YingXiaoHuaShuSupport.getPathStr(new int[]{1, 0, 0}));
        assertEquals(",,", YingXiaoHuaShuSupport.getPathStr(new int[]{0, 0, 0}));
        List<Grade> third = YingXiaoHuaShuSupport.getThirdGrade(context, new int[]{1, 0, 0});
        assertEquals(Arrays.asList("全部", "总结", "门锁"), names(third));
        assertEquals(Arrays.asList("全部", "门锁"), names(YingXiaoHuaShuSupport.getThirdGrade(context, new int[]{1, 4, 0})));
        assertEquals(4, YingXiaoHuaShuSupport.getThirdGrade(context, new int[]{0, 0, 0}).size());
    }

    private static List<String> names(List<Grade> grades) {
        return grades.stream().map(Grade::getName).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void pushedNoticeIsOpenedUnreadAndAMissingOneIsNot() {
        Bundle pushed = new Bundle();
        pushed.putString("notifyId", "7");
        assertEquals("0", AnnounceLookSupport.getNoticeListInfo(pushed).getIsSignCheck());
        assertNull(AnnounceLookSupport.getNoticeListInfo(new Bundle()));
        assertEquals("公告详情", AnnounceLookSupport.showTitle(context, null));
        assertEquals("营销话术", AnnounceLookSupport.showTitle(context, "营销话术"));
    }

    @Test
    public void listWithoutTheServerShowsNoInternet() throws Exception {
        CompanyServer.stop();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        UserInfo user = new UserInfo();
        user.setUserId(1);
        user.setCompanyId(1001);
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
        CBBAnnounceEntity entity = new CBBAnnounceEntity();
        entity.setColumnFlag(35);
        InfoSession.saveEntityInfo(context, entity);
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class,
                new Intent(context, NoticeListActivity.class).putExtra("readStatus", "0")).setup().get();
        for (int i = 0; i < 200 && list.findViewById(R.id.v_no_internet).getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, list.findViewById(R.id.v_no_internet).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.fl_notice_bytype).getVisibility());
    }
}
