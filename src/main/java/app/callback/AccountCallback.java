/*
 * Extends ResultCallback with an onSuccess that receives an AccountEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.AccountEntity;

public interface AccountCallback extends ResultCallback {
    void onSuccess(AccountEntity entity);
}
