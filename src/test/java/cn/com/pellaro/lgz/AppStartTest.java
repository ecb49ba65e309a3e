package cn.com.pellaro.lgz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import cn.com.pellaro.sdk.core.app.BaseApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: Robolectric creates the Application that the manifest names, then the launcher activity is started
 * and what its screen shows is printed. The README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheApplicationAndTheLauncher() {
        server.CompanyServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        System.out.println("Application: " + app.getClass().getName());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("No launcher activity in the manifest yet.");
            return;
        }
        String name = launchers.get(0).activityInfo.name;
        Activity activity = show(app, main.setClassName(app, name));
        ViewPager pages = activity.findViewById(R.id.vPager);
        if (pages != null) {
            System.out.println("Last welcome page, come in");
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            activity.findViewById(R.id.btn_comein).performClick();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = show(app, next);
        }
        EditText phone = activity.findViewById(R.id.txt_phone), password = activity.findViewById(R.id.txt_pwd);
        if (phone == null || password == null) {
            return;
        }
        phone.setText("13800000002");
        password.setText("654321");
        System.out.println("Log in as 13800000002");
        activity.findViewById(R.id.btnLogin).performClick();
        next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no screen after log in", next);
        show(app, next);
    }

    /** Starts the activity of the intent and prints its screen. */
    static Activity show(Application app, Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Screen: " + name);
            print(activity.getWindow().getDecorView(), "  ");
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
