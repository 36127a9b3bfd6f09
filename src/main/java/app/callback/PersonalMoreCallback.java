package app.callback;

import com.drabetro.cloud.entities.PersonalMoreEntity;

/**
 * Receives the loaded PersonalMoreEntity; failure reporting is inherited from ResultCallback.
 */
public interface PersonalMoreCallback extends ResultCallback {
    void onLoaded(PersonalMoreEntity data);
}
