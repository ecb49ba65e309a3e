// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// reports the device's own position, read from Android's LocationManager: the newest last known fix of the providers
// that the mode allows (Battery_Saving: the network only; a GPS fix reports as TypeGpsLocation, any other as
// TypeNetWorkLocation), or TypeCriteriaException when there is none. It reports on the main thread once after start(),
// then again every scanSpan ms (when it is 1000 or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = locate();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(location);
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                if (option.mode == LocationClientOption.LocationMode.Battery_Saving && !LocationManager.NETWORK_PROVIDER.equals(provider)) continue;
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) return new BDLocation(BDLocation.TypeCriteriaException);
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(type, best.getLatitude(), best.getLongitude(), option.needAddress);
    }
}
