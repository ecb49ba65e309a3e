package cn.com.pellaro.cbb.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.feedback.avc.FindRecommendActivity;
import cn.com.pellaro.cbb.feedback.avc.MoreRecommendActivity;
import cn.com.pellaro.cbb.feedback.avc.RecommendActivity;
import cn.com.pellaro.cbb_feedback.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** Recommending the app by SMS: from the find page to the colleagues picked, checked against the SMS allowance. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        CompanyServer.start();
    }

    @Before
    public void logIn() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(1);
        user.setCompanyId(1001);
        user.setUserName("张伟");
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void recommendationGoesToThePickedColleaguesWhileSmsAreLeft() throws Exception {
        FindRecommendActivity find = Robolectric.buildActivity(FindRecommendActivity.class).setup().get();
        find.findViewById(R.id.ll_recommend).performClick();
        MoreRecommendActivity more = Robolectric.buildActivity(MoreRecommendActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.btn_recommend).performClick();
        Intent toSend = shadowOf(more).getNextStartedActivity();
        assertTrue(toSend.getStringExtra("content").startsWith("我是张伟，"));

        RecommendActivity send = Robolectric.buildActivity(RecommendActivity.class, toSend).setup().get();
        assertEquals("短信推荐", ((TextView) send.findViewById(R.id.title_centent)).getText().toString());
        send.findViewById(R.id.notify_add_button).performClick();
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());

        // the person picker hands back 李娜
        SelectResultEvent picked = new SelectResultEvent();
        picked.setResult("[{\"userId\":2,\"userName\":\"李娜\",\"phone\":\"13800000002\"}]");
        EventBus.getDefault().post(picked);
        ShadowLooper.idleMainLooper();
        send.findViewById(R.id.notify_add_button).performClick();
        assertEquals("您的短信条数已用完", dialogText());

        BaseApplication.getTimeLongLimitManager().setTimeLongInfo(context, "{\"counts\":\"10\",\"minutes\":\"0\"}");
        send.findViewById(R.id.notify_add_button).performClick();
        assertEquals("确定发送推荐短信吗？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 100 && !send.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(send.isFinishing());
        assertEquals("推荐短信已发送", ShadowToast.getTextOfLatestToast());
    }
}
