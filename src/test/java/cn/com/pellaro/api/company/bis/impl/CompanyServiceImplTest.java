package cn.com.pellaro.api.company.bis.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.pellaro.api.contact.impl.ContactBisService;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.event.ReLoginEvent;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.CompanyServer;

/** Requests through the network layer to the company server stand-in, and how each kind of answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class CompanyServiceImplTest {
    /** Keeps the callback that came: its name and what it carried. */
    static class Result<T> implements ApiCallBack<APIProtocolFrame<T>> {
        volatile String kind;
        APIProtocolFrame<T> frame;

        public void onStart() {}
        public void onCancelled() { kind = "cancelled"; }
        public void onProtocolSuccessData(APIProtocolFrame<T> data) { frame = data; kind = "success"; }
        public void onProtocolNoData(APIProtocolFrame<T> data) { frame = data; kind = "noData"; }
        public void onProtocolErrorData(APIProtocolFrame<T> data) { frame = data; kind = "error"; }
        public void onFailure(HttpException e, String msg) { kind = "failure"; }

        Result<T> await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 10000; kind == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            return this;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private int reLogins;

    @Before
    public void setUp() throws Exception {
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ReLoginEvent event) {
        reLogins++;
    }

    @Test
    public void logInReturnsTheUserOfEachCompanyAndAWrongPasswordIsErrorData() throws Exception {
        Result<List<UserInfo>> login = new Result<>();
        CompanyServiceImpl.doLogin(context, null, login, "13800000001", "123456");
        assertEquals("success", login.await().kind);
        List<UserInfo> users = login.frame.getRetValue();
        assertEquals(2, users.size());
        assertEquals("北京示例科技有限公司", users.get(0).getCompanyName());
        assertEquals(1002, users.get(1).getCompanyId());

        Result<List<UserInfo>> wrong = new Result<>();
        CompanyServiceImpl.doLogin(context, null, wrong, "13800000001", "bad");
        assertEquals("error", wrong.await().kind);
        assertEquals("102", wrong.frame.getRetStatus());
        assertEquals("密码错误", wrong.frame.getErrMessage());
    }

    @Test
    public void aServerThatIsDownEndsInOnFailure() throws Exception {
        CompanyServer.stop();
        try {
            Result<List<UserInfo>> login = new Result<>();
            CompanyServiceImpl.doLogin(context, null, login, "13800000001", "123456");
            assertEquals("failure", login.await().kind);
        } finally {
            CompanyServer.start();
        }
    }

    @Test
    public void anAnswerToLogInAgainPostsReLoginEvent() throws Exception {
        UserInfo gone = new UserInfo();
        gone.setCompanyId(1001);
        gone.setUserId(99);
        Result<String> contacts = new Result<>();
        ContactBisService.initContact(context, null, contacts, gone);
        assertEquals("error", contacts.await().kind);
        assertEquals("103", contacts.frame.getRetStatus());
        assertEquals(1, reLogins);

        UserInfo user = new UserInfo();
        user.setCompanyId(1001);
        user.setUserId(1);
        Result<String> init = new Result<>();
        ContactBisService.initContact(context, null, init, user);
        assertEquals("success", init.await().kind);
        assertNotNull(init.frame.getRetValue());
        assertTrue(init.frame.getRetValue().contains("\"userName\":\"李娜\""));
        assertEquals(1, reLogins);
    }
}
