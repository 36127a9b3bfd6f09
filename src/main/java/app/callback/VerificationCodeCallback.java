package app.callback;

import com.drabetro.cloud.entities.VerificationCodeEntity;

/**
 * Receives the loaded VerificationCodeEntity; failure reporting is inherited from ResultCallback.
 */
public interface VerificationCodeCallback extends ResultCallback {
    void onLoaded(VerificationCodeEntity data);
}
