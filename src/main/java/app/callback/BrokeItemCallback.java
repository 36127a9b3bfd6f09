/*
 * Extends ResultCallback with onLoaded, which is handed a BrokeItemEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.BrokeItemEntity;

public interface BrokeItemCallback extends ResultCallback {
    void onLoaded(BrokeItemEntity data);
}
