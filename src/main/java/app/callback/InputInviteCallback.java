/*
 * Extends ResultCallback with onLoaded, which receives an InputInviteEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.InputInviteEntity;

public interface InputInviteCallback extends ResultCallback {
    void onLoaded(InputInviteEntity data);
}
