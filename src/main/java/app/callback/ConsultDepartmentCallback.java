/*
 * Extends ResultCallback with onLoaded, taking a ConsultTwoDepartmentDetailEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.ConsultTwoDepartmentDetailEntity;

public interface ConsultDepartmentCallback extends ResultCallback {
    void onLoaded(ConsultTwoDepartmentDetailEntity tDetailEntity);
}
