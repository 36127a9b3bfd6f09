/*
 * Extends ResultCallback with onLoaded, which receives a ConsultStartDataEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.ConsultStartDataEntity;

public interface ConsultStartCallback extends ResultCallback {
    void onLoaded(ConsultStartDataEntity data);
}
