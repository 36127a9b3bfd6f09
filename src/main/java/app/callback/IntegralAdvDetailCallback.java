/*
 * Receives an IntegarlAdvDetailEntityData on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.IntegarlAdvDetailEntityData;

public interface IntegralAdvDetailCallback extends ResultCallback {
   void onSuccess(IntegarlAdvDetailEntityData result);

}
