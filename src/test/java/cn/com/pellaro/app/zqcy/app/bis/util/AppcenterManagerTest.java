package cn.com.pellaro.app.zqcy.app.bis.util;

import static cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;

import cn.com.pellaro.app.zqcy.app.avc.activity.AppCenterActivity;

import cn.com.pellaro.app.zqcy.personcenter.basic.event.AppcenterChangeEvent;
import cn.com.pellaro.auth.module.ApkInfo;
import cn.com.pellaro.cbb.voicenotice.ui.activity.NoticeVoiceListActivity;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CompanyServer;

/** After log in the app-center modules of the user's company become the session user's role map and the app center's cells. */
@RunWith(RobolectricTestRunner.class)
public class AppcenterManagerTest {
    private int changes;

    public void onEvent(AppcenterChangeEvent event) {
        changes++;
    }

    @Test
    public void theCompanysModulesBecomeTheRoleMapWithTheirOrder() throws Exception {
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserId(1);
        user.setCompanyId(1001);
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
        EventBus.getDefault().register(this);
        try {
            AppcenterManager.getAppcenterModue();
            waitFor(() -> changes == 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        Map<String, Object> roles = BaseApplication.getSessionUserManager().getUserInfo(context).getUserRoleMap();
        assertEquals(new HashSet<>(Arrays.asList("notifyView", "meeting", "attendance", "question", "approve", "tzt", "logmui", "crm", "task", "schedule")), roles.keySet());
        JSONObject meeting = (JSONObject) roles.get("meeting");
        assertEquals("会议", meeting.getString("moduleName"));
        assertEquals(2, meeting.getIntValue("order"));
        assertEquals(1, meeting.getIntValue("cOpen"));

        AppCenterActivity center = Robolectric.buildActivity(AppCenterActivity.class).setup().get();
        GridView grid = (GridView) center.findViewById(R.id.gv_app);
        assertEquals("语音通知", ((ApkInfo) grid.getAdapter().getItem(5)).getApkname());
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        assertEquals(NoticeVoiceListActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
