package app.callback;

import com.drabetro.cloud.entities.NewsDetailEntity;

/**
 * Success is reported through onSuccess here, not onLoaded.
 */
public interface NewsDetailCallback extends ResultCallback{
    public void onSuccess(NewsDetailEntity data);
}
