/*
 * Extends ResultCallback with onLoaded, which receives a DetailAdEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.DetailAdEntity;

public interface DetailAdCallback extends ResultCallback {
    void onLoaded(DetailAdEntity data);
}
