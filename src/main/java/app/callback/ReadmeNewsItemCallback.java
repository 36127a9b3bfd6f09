/*
 * Receives a ReadmeNewsItemEntity on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.ReadmeNewsItemEntity;

public interface ReadmeNewsItemCallback extends ResultCallback{
    void   onSuccess(ReadmeNewsItemEntity result);

}
