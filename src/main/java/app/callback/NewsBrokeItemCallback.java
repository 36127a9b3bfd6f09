package app.callback;

import com.drabetro.cloud.entities.NewsBrokeItemEntity;

/**
 * Receives the loaded NewsBrokeItemEntity; failure reporting is inherited from ResultCallback.
 */
public interface NewsBrokeItemCallback extends ResultCallback {
    void onLoaded(NewsBrokeItemEntity data);
}
