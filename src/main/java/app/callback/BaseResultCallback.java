/*
 * Extends ResultCallback with onLoaded, which receives a raw BaseResultEntity.
 */
package app.callback;

import com.drabetro.ctmediacloud.base.BaseResultEntity;

public interface BaseResultCallback extends ResultCallback {
    void onLoaded(BaseResultEntity data);
}
