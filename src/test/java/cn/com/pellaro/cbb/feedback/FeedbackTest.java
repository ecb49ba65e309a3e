package cn.com.pellaro.cbb.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pellaro.cbb.feedback.avc.FeedbackActivity;
import cn.com.pellaro.cbb.feedback.avc.RgzjActivity;
import cn.com.pellaro.cbb_feedback.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** Feedback sent to the server stand-in, and the company page of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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
        user.setCompanyName("北京示例科技有限公司");
        user.setSlogan("沟通无限");
        user.setCompanyPhone("010-80000001");
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
    }

    @Test
    public void feedbackIsCheckedCountedAndSent() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        EditText content = activity.findViewById(R.id.et_content);
        content.setText("  希望增加夜间模式 ");
        assertEquals("8/300", ((TextView) activity.findViewById(R.id.tv_suggest)).getText().toString());
        activity.findViewById(R.id.btn_send).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyPageShowsTheUsersCompanyAndCallsIt() {
        RgzjActivity activity = Robolectric.buildActivity(RgzjActivity.class).setup().get();
        assertEquals("北京示例科技有限公司", ((TextView) activity.findViewById(R.id.ydzj_companyName)).getText().toString());
        assertEquals("沟通无限", ((TextView) activity.findViewById(R.id.ydzj_companyWord)).getText().toString());
        activity.findViewById(R.id.ll_btnCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:010-80000001", call.getDataString());
        activity.findViewById(R.id.back_main_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowToast.shownToastCount() > 0);
    }
}
