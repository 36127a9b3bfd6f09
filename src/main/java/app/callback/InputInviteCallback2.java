/*
 * Receives an InputInviteEntity on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.InputInviteEntity;

public interface InputInviteCallback2 extends ResultCallback {

   void  onSuccess(InputInviteEntity inputInviteEntit);

}
