package cn.com.pellaro.cbb.contact;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets an ActivityGroup start its child activities under Robolectric (LocalActivityManager.startActivity): the
 * SDK-sandbox check of ActivityThread asks a package manager that Robolectric does not provide, and a child's
 * getParent() must answer the group that Android gave it.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ActivityGroupShadows {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }

    @Implements(Activity.class)
    public static class Child extends ShadowActivity {
        @RealObject
        Activity real;

        @Implementation
        @Override
        protected Activity getParent() {
            Activity parent = ReflectionHelpers.getField(real, "mParent");
            return parent != null ? parent : super.getParent();
        }
    }
}
