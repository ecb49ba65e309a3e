/*
 * Application class that stores itself in a static field and, at startup, loads server interface
 * addresses from the JSON text that FileHelp.readAsSetFile returns for "app_inter_bata.json". init
 * starts the same loader twice: once posted to a Handler on the calling thread after 10 ms, and
 * once on a new background thread.
 */
package cn.com.pellaro.sdk.core.app;

import android.os.Handler;

import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.sdk.server_interface_addr.exception.AppInerfaceInitErrorException;

public class AppContextTest extends BaseApplication {
    private static AppContextTest instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned before init runs, so getInstance already returns this object
        // when the loaders start.
        instance = this;
        this.init();

    }

    @Override
    public boolean init() {
        //设置地址
        new Handler().postDelayed(new MyRun(), 10);

        new Thread(new MyRun()).start();
        return true;
    }


    public static AppContextTest getInstance() {
        return instance;
    }

    class MyRun implements Runnable{

        @Override
        public void run() {
            try {
                // A null result skips the address setup; an AppInerfaceInitErrorException is only
                // printed, and startup continues.
                String jsonStr = FileHelp.readAsSetFile("app_inter_bata.json");
                if(jsonStr != null){
                    ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(jsonStr);
                }
            } catch (AppInerfaceInitErrorException e) {
                e.printStackTrace();
            }
        }
    }
}
