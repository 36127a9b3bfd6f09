/*
 * Extends ResultCallback with onLoaded, which receives a BrokeMenuEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.BrokeMenuEntity;

public interface BrokeMenuCallback extends ResultCallback {
    void onLoaded(BrokeMenuEntity data);
}
