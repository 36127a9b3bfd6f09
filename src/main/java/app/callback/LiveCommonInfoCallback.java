/*
 * Same shape as LiveCommonCallback: onLoaded takes a LiveCommonEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.LiveCommonEntity;

public interface LiveCommonInfoCallback extends ResultCallback {
    void onLoaded(LiveCommonEntity liveCommonEntity);
}
