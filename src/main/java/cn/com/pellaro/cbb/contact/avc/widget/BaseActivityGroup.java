/*
 * Adds URL-schema launching and URI mapping to an ActivityGroup. Each intent launched through the
 * overridden methods is first passed to mapUri, which lets the application rewrite it when the
 * application is a BaseApplication. The string overloads wrap the schema in an ACTION_VIEW intent
 * and hand it to the intent-based start methods.
 */
package cn.com.pellaro.cbb.contact.avc.widget;

import android.app.ActivityGroup;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import cn.com.pellaro.sdk.core.app.BaseApplication;

public class BaseActivityGroup extends ActivityGroup {
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The mapping is applied before the framework sees the intent, so the activity it resolves
        // to is chosen from the mapped URI.
        super.startActivityForResult(mapUri(intent), requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, mapUri(intent), requestCode);
    }

    /**
     * 通过urlSchema启动应用内Activity
     *
     * @param urlSchema URL Schema
     */
    public void startActivity(String urlSchema) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema)));
    }

    /**
     * 通过urlSchema启动应用内Activity
     *
     * @param urlSchema   URL Schema
     * @param requestCode Request Code
     */
    public void startActivityForResult(String urlSchema, int requestCode) {
        // This goes through the overridden startActivityForResult above, so the schema intent is
        // mapped too.
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema)), requestCode);
    }

    /**
     * Returns the intent unchanged when the application is not a BaseApplication; otherwise the
     * result is whatever that application's mapURI returns.
     */
    protected Intent mapUri(Intent intent) {
        Application mainApplication = getApplication();
        if (mainApplication instanceof BaseApplication) {
            return ((BaseApplication) mainApplication).mapURI(intent);
        }
        return intent;
    }
}
