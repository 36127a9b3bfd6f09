package app.callback;

import com.drabetro.cloud.entities.WeiboVideoEntity;

/**
 * Receives the loaded WeiboVideoEntity; failure reporting is inherited from ResultCallback.
 */
public interface WeiboVideoCallback extends ResultCallback {
    void onLoaded(WeiboVideoEntity data);
}
