package app.callback;

import com.drabetro.cloud.entities.TwoWeiEntity;

/**
 * Receives the loaded TwoWeiEntity; failure reporting is inherited from ResultCallback.
 */
public interface TwoWeiCallback extends ResultCallback {
    void onLoaded(TwoWeiEntity entity);
}
