/*
 * Extends ResultCallback with onLoaded, which receives a BaseMemberEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.BaseMemberEntity;

public interface BaseMemberCallback extends ResultCallback {
    void onLoaded(BaseMemberEntity data);
}
