/*
 * Receives a PlatformQADetailEntity on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.PlatformQADetailEntity;

public interface PlatformQaDetailCallback extends ResultCallback {
    void onSuccess(PlatformQADetailEntity result);
}
