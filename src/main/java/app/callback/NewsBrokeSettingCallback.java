package app.callback;

import com.drabetro.cloud.entities.NewsBrokeSettingItem;

/**
 * Receives the loaded NewsBrokeSettingItem; failure reporting is inherited from ResultCallback.
 */
public interface NewsBrokeSettingCallback extends ResultCallback {
    void onLoaded(NewsBrokeSettingItem data);
}
