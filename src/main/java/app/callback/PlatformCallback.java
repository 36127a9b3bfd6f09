package app.callback;

import com.drabetro.cloud.entities.PlatformEntity;

/**
 * Receives the loaded PlatformEntity; failure reporting is inherited from ResultCallback.
 */
public interface PlatformCallback extends ResultCallback {
    void onLoaded(PlatformEntity data);
}
