/*
 * Receives an InviteCodeEntity on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.InviteCodeEntity;

public interface InviteCodeCallback extends ResultCallback{
      void  onSuccess(InviteCodeEntity inviteCodeEntity);

}
