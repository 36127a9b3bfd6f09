package app.callback;

import com.drabetro.cloud.entities.PlatformCommon;

/**
 * Same shape as PlatformCommonCallback, but a distinct type for implementers.
 */
public interface PlatformCommonInfoCallback extends ResultCallback {
    void onLoaded(PlatformCommon data);
}
