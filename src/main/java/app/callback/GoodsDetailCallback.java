/*
 * Receives a GoodsDetailEntityData on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.GoodsDetailEntityData;

public interface GoodsDetailCallback extends ResultCallback {

    void onSuccess(GoodsDetailEntityData result);
}
