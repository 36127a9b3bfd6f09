/*
 * Receives an ImportantNewsEntity on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.ImportantNewsEntity;

public interface ImportantNewsCallback extends ResultCallback {
    void onSuccess(ImportantNewsEntity result);
}
