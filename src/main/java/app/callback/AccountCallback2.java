/*
 * Receives an AccountEntity on success; failures arrive through ResultCallback.onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.AccountEntity;

public interface AccountCallback2 extends ResultCallback {
    void onSuccess(AccountEntity accountEntity);



}
