/*
 * Extends ResultCallback with onLoaded, which receives a FindPasswordEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.FindPasswordEntity;

public interface FindPasswordCallback extends ResultCallback {
    void onLoaded(FindPasswordEntity data);
}
