/*
 * Extends ResultCallback with an onLoaded method taking a BaseResultEntity.
 */
package app.callback;

import com.drabetro.ctmediacloud.base.BaseResultEntity;

public interface BaseResultAltCallback extends ResultCallback {
    void onLoaded(BaseResultEntity data);
}
