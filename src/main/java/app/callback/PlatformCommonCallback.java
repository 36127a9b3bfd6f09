package app.callback;

import com.drabetro.cloud.entities.PlatformCommon;

/**
 * Same shape as the other PlatformCommon callbacks, but not interchangeable with them.
 */
public interface PlatformCommonCallback extends ResultCallback {
    void onLoaded(PlatformCommon data);
}
