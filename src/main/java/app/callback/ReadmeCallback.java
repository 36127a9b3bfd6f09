/*
 * Receives a ReadmeEntity on success; failures go through onFailure.
 */
package app.callback;

import com.drabetro.cloud.entities.ReadmeEntity;

public interface ReadmeCallback extends ResultCallback{
     void  onSuccess(ReadmeEntity readmeEntity);

}
