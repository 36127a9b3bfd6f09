/*
 * A DataDao that creates its helper on first request and keeps it for the life of this object. The
 * helper opens database "androidinject_db" at schema version 19.
 */
package app.storage.db;

import android.content.Context;

import lib.storage.orm.core.BaseDatabaseHelper;
import lib.storage.orm.core.DataDao;

public class DatabaseProvider<T> extends DataDao<T> {
    private NewsDatabaseHelper database = null;

    public DatabaseProvider(Context context) {
        super(context);
    }

    @Override
    public BaseDatabaseHelper getDatabaseHelper() {
        if (database == null) {
            database = new NewsDatabaseHelper(context, "androidinject_db", 19);
        }
        return database;
    }

}
