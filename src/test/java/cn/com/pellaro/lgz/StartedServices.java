package cn.com.pellaro.lgz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** The services the app asked to start, past those its own start (AppContext) asked for on the way. */
public final class StartedServices {
    private StartedServices() {
    }

    /** The next start of the given service; the starts of other services before it are passed over. */
    public static Intent next(Class<?> service) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
