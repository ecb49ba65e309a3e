package cn.com.pellaro.app.zqcy.app.bis.util;

import static cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.com.pellaro.app.zqcy.personcenter.basic.event.AppcenterChangeEvent;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CompanyServer;

/** After log in the app-center modules of the user's company become the session user's role map. */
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
        assertEquals(new HashSet<>(Arrays.asList("notifyView", "meeting", "attendance", "question", "approve")), roles.keySet());
        JSONObject meeting = (JSONObject) roles.get("meeting");
        assertEquals("会议", meeting.getString("moduleName"));
        assertEquals(2, meeting.getIntValue("order"));
        assertEquals(1, meeting.getIntValue("cOpen"));
    }
}
