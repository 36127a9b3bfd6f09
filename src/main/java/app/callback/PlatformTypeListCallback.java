package app.callback;

import com.drabetro.cloud.entities.PlatformTypeListEntity;

/**
 * Receives the loaded PlatformTypeListEntity; failure reporting is inherited from ResultCallback.
 */
public interface PlatformTypeListCallback extends ResultCallback {
    void onLoaded(PlatformTypeListEntity data);
}
