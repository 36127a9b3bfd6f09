/*
 * Extends ResultCallback with onLoaded, which receives an InviteSettingEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.InviteSettingEntity;

public interface InviteSettingCallback extends ResultCallback {
    void onLoaded(InviteSettingEntity data);
}
