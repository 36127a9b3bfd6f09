package app.callback;

import com.drabetro.cloud.entities.PlatformListEntity;

/**
 * Same shape as PlatformListCallback, but the two types aren't interchangeable.
 */
public interface PlatformListItemCallback extends ResultCallback {
    void onLoaded(PlatformListEntity data);
}
