package app.callback;

import com.drabetro.cloud.entities.PlatformNewsEntity;

/**
 * Receives the loaded PlatformNewsEntity; failure reporting is inherited from ResultCallback.
 */
public interface PlatformNewsCallback extends ResultCallback {
    void onLoaded(PlatformNewsEntity data);
}
