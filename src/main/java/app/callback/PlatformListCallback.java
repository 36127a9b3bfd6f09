package app.callback;

import com.drabetro.cloud.entities.PlatformListEntity;

/**
 * Same shape as PlatformListItemCallback, but the two types aren't interchangeable.
 */
public interface PlatformListCallback extends ResultCallback {
    void onLoaded(PlatformListEntity data);
}
