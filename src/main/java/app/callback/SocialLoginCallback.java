package app.callback;

import com.drabetro.cloud.entities.SocialLoginEntity;

/**
 * Receives the loaded SocialLoginEntity; failure reporting is inherited from ResultCallback.
 */
public interface SocialLoginCallback extends ResultCallback {
    void onLoaded(SocialLoginEntity data);
}
