/*
 * Answers whether a saved collect record exists in the "collects" table, either for a content id
 * (optionally narrowed by site id) or for a URL. Each method builds a parameterised where clause
 * and hands it, with its arguments, to the shared DatabaseOperator's hasRecord check.
 */
package app.common;

import android.content.Context;

import lib.storage.orm.core.DataDao;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.ctmediacloud.util.StringUtils;

import app.storage.db.DatabaseOperator;

public class CollectQuery {
    public static boolean isContentCollected(Context context, DataDao<CollectData> dao, String contentId,
            String siteId) {
        String whereClause = " where contentid = ?";
        if (!StringUtils.isEmpty(siteId)) {
            whereClause += " and siteid = ?";
        }
        // The argument array must match the placeholders in count and order: one value when siteId
        // is empty, and contentId then siteId otherwise.
        String[] whereArgs = StringUtils.isEmpty(siteId) ?
                new String[]{contentId} :
                new String[]{contentId, siteId};
        DatabaseOperator operator = DatabaseOperator.getInstance(context);
        return operator.hasRecord(dao, CollectData.class, "collects", whereClause, whereArgs);
    }

    public static boolean isUrlCollected(Context context, DataDao<CollectData> dao, String url) {
        String whereClause = " where url = ?";
        String[] whereArgs = {url};
        DatabaseOperator operator = DatabaseOperator.getInstance(context);
        return operator.hasRecord(dao, CollectData.class, "collects", whereClause, whereArgs);
    }
}
