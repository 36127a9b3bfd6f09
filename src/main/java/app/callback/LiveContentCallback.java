/*
 * Extends ResultCallback with onLoaded, which receives a LiveContentEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.LiveContentEntity;

public interface LiveContentCallback extends ResultCallback {
    void onLoaded(LiveContentEntity entity);
}
