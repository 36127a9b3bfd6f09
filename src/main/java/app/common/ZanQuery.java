/*
 * Checks whether the zans table holds a matching ZanData row, delegating to
 * DatabaseOperator.hasRecord with a where clause and bound arguments.
 */
package app.common;

import android.content.Context;

import com.drabetro.cloud.entities.ZanData;
import com.drabetro.ctmediacloud.util.StringUtils;

import app.storage.db.DatabaseOperator;
import lib.storage.orm.core.DataDao;

public class ZanQuery {
    public static boolean queryZanByUrl(Context context,DataDao<ZanData> dataDao, String url) {
        boolean hasRecord;
        String[] selectionArgs=new String[1];
        selectionArgs[0]=url;
        hasRecord= DatabaseOperator.getInstance(context).hasRecord(dataDao,ZanData.class,"zans"," where url = ?",selectionArgs);
        return hasRecord;
    }

    public static boolean queryZanByContentAndSite(Context context,DataDao<ZanData> dataDao, String url,String siteId){
        boolean hasRecord;
        // The url argument is bound to contentid. An empty siteId drops the siteid condition, so
        // the two-argument array is used only when siteId is set.
        String selection=StringUtils.isEmpty(siteId) ? " where contentid = ?": " where contentid = ? and siteid = ?";
        String[] selectionArgs=StringUtils.isEmpty(siteId) ? new String[1] : new String[2];
        if(!StringUtils.isEmpty(siteId)){
            selectionArgs[0]=url;
            selectionArgs[1]=siteId;
        }else{
            selectionArgs[0]=url;
        }
        hasRecord= DatabaseOperator.getInstance(context).hasRecord(dataDao,ZanData.class,"zans",selection,selectionArgs);
        return hasRecord;
    }
}
