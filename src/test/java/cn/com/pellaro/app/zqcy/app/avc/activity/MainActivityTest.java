package cn.com.pellaro.app.zqcy.app.avc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.event.RedPointRefrashEvent;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs, the unread count or red point on a tab, and leaving with two presses of back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aTabShowsItsUnreadCountAndTwoBackPressesLeave() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(2);
        user.setCompanyId(1001);
        BaseApplication.getSessionUserManager().saveUserInfo(RuntimeEnvironment.getApplication(), user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("消息", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        TextView unread = (TextView) main.findViewById(R.id.tv_unread);
        assertEquals(View.GONE, unread.getVisibility());

        RedPointRefrashEvent event = new RedPointRefrashEvent();
        event.setModuleRefrashList(Collections.singletonMap("imMessageUnReadCount", 120));
        EventBus.getDefault().post(event);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("99+", unread.getText().toString());
        event.setModuleRefrashList(Collections.singletonMap("imMessageUnReadCount", -1)); // a red point only
        EventBus.getDefault().post(event);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("", unread.getText().toString());
        event.setModuleRefrashList(Collections.singletonMap("imMessageUnReadCount", 0));
        EventBus.getDefault().post(event);
        assertEquals(View.GONE, unread.getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
