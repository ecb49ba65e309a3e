/*
 * Plays a named sound file from the app's assets through MediaPalyerUtil each time the service is
 * started, stopping any sound already playing first. The name comes from the fileName extra; an
 * empty name or an asset that cannot be opened ends the command without playing. The playback
 * callback calls stopSelf on completion or on error.
 */
package cn.com.pellaro.cbb.meeting.acv.services;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.IBinder;

import cn.com.pellaro.cbb.meeting.acv.util.MediaPalyerUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import java.io.FileDescriptor;
import java.io.IOException;

public class SoundService extends Service {
    private final String tag="SoundService";
    /**
     * Holds the name from the most recent start command; the playback callbacks log this field
     * rather than a copy taken at start.
     */
    String  fileName;

    public SoundService(){
        super();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        fileName= intent == null ? null : intent.getStringExtra("fileName");
        TLog.i(tag, "soundFileName:" + fileName);
        // Stopping comes before the name check, so a start without a name silences the current
        // sound.
        if(MediaPalyerUtil.isPalying()){//如果已经在播放则立即停止
            MediaPalyerUtil.stop();
        }
        if(StringUtils.isNullOrEmpty(fileName))
            return super.onStartCommand(intent, flags, startId);

        FileDescriptor fileDescriptor = null;
        try {
            AssetManager am = getAssets();
            AssetFileDescriptor afd;
            // Opening the descriptor only checks that the asset exists; the player is then given
            // the name, not this descriptor.
            afd = am.openFd(fileName);
            fileDescriptor = afd.getFileDescriptor();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(fileDescriptor==null)
            return super.onStartCommand(intent, flags, startId);

        MediaPalyerUtil.playAsSetFile(this, fileName,new MediaPalyerUtil.PalyerCallBack(){
            @Override
            public void onError(String path) {
                TLog.i(tag, "onError :" + SoundService.this.fileName);
                stopSelf();
            }
            @Override
            public void onComplated() {
                TLog.i(tag, "onComplated:" + SoundService.this.fileName);
                stopSelf();
            }
        });
        // The superclass's default start mode is returned on every path.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
