/*
 * Runs each intent passed to the overridden launch methods through the application's URI mapping
 * before the framework sees it. It also adds helpers that open a URI string as an ACTION_VIEW
 * intent. The result variant of those helpers calls the overridden method, so its intent is mapped
 * too.
 */
package cn.com.pellaro.callrecord.avc.activity;

import android.app.ActivityGroup;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import cn.com.pellaro.sdk.core.app.BaseApplication;

public class BaseActivityGroup extends ActivityGroup {

    @Override
    public void startActivityForResult(Intent intent,
            int requestCode) {
        super.startActivityForResult(mapUri(intent), requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment,
            Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, mapUri(intent), requestCode);
    }
    
    public void startActivity(String urlSchema){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema)));
    }
    
    public void startActivityForResult(String urlSchema,int requestCode){
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema)), requestCode);
    }
    
    /**
     * Returns the intent unchanged when the application is not a BaseApplication, so the group
     * still works under a plain Application.
     */
    protected Intent mapUri(Intent intent){
        Application app = getApplication();
        if(app instanceof BaseApplication){
        	return ((BaseApplication)app).mapURI(intent);
        }else{
        	return intent;
        }
    }
    
}
