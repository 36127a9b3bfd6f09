/*
 * Extends ResultCallback with onLoaded, which receives a GalleryDeailEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.GalleryDeailEntity;

public interface GalleryDetailCallback extends ResultCallback {
    void onLoaded(GalleryDeailEntity entity);
}
