/*
 * Receives a MyInviteEntity on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.MyInviteEntity;

public interface MyInviteCallback extends ResultCallback {
     void onSuccess(MyInviteEntity myInviteEntity);

}
