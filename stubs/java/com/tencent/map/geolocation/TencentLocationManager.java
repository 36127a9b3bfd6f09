// Stand-in for Tencent's TencentLocationManager: the location comes from the system property "tencent.location".
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/** The setting reads "latitude,longitude[,nation,province,city,district,town,village,street,streetNo]". */
public class TencentLocationManager {
    public static final String SETTING = "tencent.location";
    private static final int ERROR_NO_LOCATION = 404;
    private static TencentLocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> listeners = new HashSet<>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** The place is answered once, on the main thread; a fixed setting has no later changes to report. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        listeners.add(listener);
        handler.post(() -> {
            if (!listeners.contains(listener)) return;
            String setting = System.getProperty(SETTING);
            if (setting == null || setting.trim().isEmpty()) {
                listener.onLocationChanged(null, ERROR_NO_LOCATION, "no location set");
            } else {
                listener.onLocationChanged(new TencentLocation(setting), TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }
}
