package cn.com.pellaro.lgz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivityTest;
import cn.com.pellaro.cbb.contact.ActivityGroupShadows;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The way in by touch on a phone of 360 by 740 dp, drawn with native graphics: from the launcher's welcome pages through
 * log in to each main tab. Each touch must reach its control, and no control or text on the way is 0 px or off the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = {TouchWalkTest.RealTabHost.class, TouchWalkTest.RealTabSpec.class,
        ActivityGroupShadows.class, ActivityGroupShadows.Child.class})
public class TouchWalkTest {

    /** Android's own TabHost, which shows its tab indicators and the current tab's activity; Robolectric's shows neither. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void fromTheWelcomePagesThroughLogInToEachTab() throws Exception {
        server.CompanyServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        View comeIn = welcome.findViewById(R.id.btn_comein);
        for (int page = 0; page < 10 && comeIn.getVisibility() != View.VISIBLE; page++) {
            Screens.swipeLeft(welcome.findViewById(R.id.vPager));
        }
        Activity login = open(app, welcome, comeIn);
        ((EditText) login.findViewById(R.id.txt_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.txt_pwd)).setText("654321");
        Activity main = open(app, login, login.findViewById(R.id.btnLogin));
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        TabWidget tabs = tabHost.getTabWidget();
        for (int tab = tabs.getTabCount() - 1; tab >= 0; tab--) {
            Screens.tap(tabs.getChildTabViewAt(tab));
            assertEquals("the touch did not reach tab " + tab, tab, tabHost.getCurrentTab());
            Screens.settle(1000);
            assertEquals("tab " + tabHost.getCurrentTabTag(), Collections.emptyList(), Screens.faults(main));
        }
    }

    /** Taps the control, which must open the next screen, and checks that screen. */
    private static Activity open(Application app, Activity from, View control) throws Exception {
        assertEquals(from.getClass().getSimpleName(), Collections.emptyList(), Screens.faults(from));
        Screens.tap(control);
        Intent[] next = new Intent[1];
        LoginActivityTest.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Activity activity = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        Screens.settle(1000);
        return activity;
    }
}
