/*
 * Opens a named SQLite database at a given version, using the default cursor factory.
 */
package lib.storage.orm.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类基类，子类在 onCreate/onUpgrade 中建表与升级
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    public BaseDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Empty here, so a subclass may leave it out. onUpgrade is still abstract in SQLiteOpenHelper,
     * so every subclass must supply it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
}
