/*
 * Extends ResultCallback with onLoaded, which receives a BrokePublish value.
 */
package app.callback;

import com.drabetro.cloud.entities.BrokePublish;

public interface BrokePublishCallback extends ResultCallback {
    void onLoaded(BrokePublish data);
}
