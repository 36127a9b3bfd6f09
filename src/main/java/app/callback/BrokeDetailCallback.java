/*
 * Extends ResultCallback with onLoaded, which receives one BrokeDetailItem.
 */
package app.callback;

import com.drabetro.cloud.entities.BrokeDetailItem;

public interface BrokeDetailCallback extends ResultCallback {
    void onLoaded(BrokeDetailItem data);
}
