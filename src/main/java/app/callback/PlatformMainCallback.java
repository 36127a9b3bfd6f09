package app.callback;

import com.drabetro.cloud.entities.PlatformMainEntity;

/**
 * Receives the loaded PlatformMainEntity; failure reporting is inherited from ResultCallback.
 */
public interface PlatformMainCallback extends ResultCallback {
    void onLoaded(PlatformMainEntity data);
}
