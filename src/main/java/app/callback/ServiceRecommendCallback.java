package app.callback;

import com.drabetro.cloud.entities.ServiceRecommendEntity;

/**
 * Receives the loaded ServiceRecommendEntity; failure reporting is inherited from ResultCallback.
 */
public interface ServiceRecommendCallback extends ResultCallback {
    void onLoaded(ServiceRecommendEntity data);
}
