package app.callback;

import com.drabetro.cloud.entities.UploadQueryEntity;

/**
 * Receives the loaded UploadQueryEntity; failure reporting is inherited from ResultCallback.
 */
public interface UploadQueryCallback extends ResultCallback {
    void onLoaded(UploadQueryEntity data);
}
