package app.callback;

import com.drabetro.cloud.entities.MenuListEntity;

/**
 * Receives the loaded MenuListEntity; failure reporting is inherited from ResultCallback.
 */
public interface MenuListCallback extends ResultCallback {
    void onLoaded(MenuListEntity data);
}
