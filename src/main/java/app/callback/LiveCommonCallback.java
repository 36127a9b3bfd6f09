/*
 * Extends ResultCallback with onLoaded, which receives a LiveCommonEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.LiveCommonEntity;

public interface LiveCommonCallback extends ResultCallback {
    void onLoaded(LiveCommonEntity liveCommonEntity);
}
