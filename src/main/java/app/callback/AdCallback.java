/*
 * Extends ResultCallback with onLoaded, which is handed one AdEntity.
 */
package app.callback;

import com.drabetro.cloud.entities.AdEntity;

public interface AdCallback extends ResultCallback{
    public void onLoaded(AdEntity ad);
}
