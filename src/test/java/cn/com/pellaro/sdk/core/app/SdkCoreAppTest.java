package cn.com.pellaro.sdk.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import cn.com.pellaro.sdk.core.datetype.UserInfo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the SDK's managers that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreAppTest {
    public static class KeptActivity extends Activity {
    }

    public static class OtherActivity extends Activity {
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void voiceAndMessageAllowance() {
        TimeLongLimitManager manager = BaseApplication.getTimeLongLimitManager();
        manager.setTimeLongInfo(context, "{\"minutes\":\"30\",\"counts\":\"0\"}");
        assertTrue(manager.canUseVoice());
        assertFalse(manager.canUseMessage());
        // what was saved is read back after the allowance is used up elsewhere
        manager.setTimeLongInfo(context, "not json");
        assertEquals("30", manager.getTimeLongInfo(context).getMinutes());
        manager.setTimeLongInfo(context, "{\"minutes\":\"0\",\"counts\":\"5\"}");
        assertFalse(manager.canUseVoice());
        assertTrue(manager.canUseMessage());
    }

    @Test
    public void sessionUserIsSavedAndReadBack() throws Exception {
        assertNull(BaseApplication.getSessionUserManager().getUserInfo(context));
        UserInfo user = new UserInfo();
        user.setUserId(7);
        user.setUserName("张三");
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
        UserInfo read = BaseApplication.getSessionUserManager().getUserInfo(context);
        assertEquals(7, read.getUserId());
        assertEquals("张三", read.getUserName());
    }

    @Test
    public void visitPathStackKeepsExceptiveActivities() {
        VisitPathStackManager stack = BaseApplication.getVisitPathStackManager();
        stack.addExceptiveActitityList(Collections.singletonList(KeptActivity.class.getName()));
        Activity first = Robolectric.buildActivity(KeptActivity.class).create().get();
        Activity other = Robolectric.buildActivity(OtherActivity.class).create().get();
        stack.checkAddActivity(first);
        stack.checkAddActivity(other);
        assertSame(other, stack.currentActivity());
        // a second exceptive activity replaces the first one
        Activity second = Robolectric.buildActivity(KeptActivity.class).create().get();
        stack.checkAddActivity(second);
        assertTrue(first.isFinishing());
        stack.finishNonExceptiveActitity();
        assertTrue(other.isFinishing());
        assertFalse(second.isFinishing());
        assertSame(second, stack.currentActivity());
        stack.finishAllActivity();
        assertTrue(second.isFinishing());
    }
}
