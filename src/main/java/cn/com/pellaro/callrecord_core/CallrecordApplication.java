/*
 * Application class that keeps a lazily created shared instance and can start LocationDbService to
 * prepare the phone-location database.
 */
package cn.com.pellaro.callrecord_core;

import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.callrecord_core.bis.service.LocationDbService;
import cn.com.pellaro.sdk.core.app.BaseApplication;

public class CallrecordApplication extends BaseApplication
{
    private static CallrecordApplication application;
    @Override
    public boolean init()
    {
        return super.init();
    }

    /**
     * Creates the shared instance with a plain constructor on the first call and returns that same
     * object on every later call.
     */
    public static CallrecordApplication getInstance(){
        if (application==null) {
            application = new CallrecordApplication();
        }
        return application;
    }

    public void initLocationDb(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LocationDbService.class);
        context.startService(intent);
    }
}
