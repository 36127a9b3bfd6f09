/*
 * Receives a PlatformAskBarEntity on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.PlatformAskBarEntity;

public interface PlatformAskBarCallback extends ResultCallback {
    void onSuccess(PlatformAskBarEntity result);
}
