package cn.com.pellaro.lgz;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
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
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    main.setClassName(app, name)).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Launcher: " + name);
            print(activity.getWindow().getDecorView(), "  ");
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
