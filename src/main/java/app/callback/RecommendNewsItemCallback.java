/*
 * Receives a RecommendNewsItemEntity on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.RecommendNewsItemEntity;

public interface RecommendNewsItemCallback extends ResultCallback {
    void   onSuccess(RecommendNewsItemEntity result);

}
