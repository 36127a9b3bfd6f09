package app.callback;

import com.drabetro.cloud.entities.MenuChildEntity;

import java.util.List;

/**
 * Receives the loaded MenuChildEntity list; failure reporting is inherited from ResultCallback.
 */
public interface MenuChildListCallback extends ResultCallback {
    void onLoaded(List<MenuChildEntity> data);
}
