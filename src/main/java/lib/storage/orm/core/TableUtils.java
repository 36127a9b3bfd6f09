/*
 * Creates a table only when sqlite_master lists no table of that name, so the same create
 * statement can run again without failing on a table that already exists.
 */
package lib.storage.orm.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 建表工具
 */
public class TableUtils {

    /**
     * 表不存在时执行建表语句
     */
    public static void createTable(SQLiteDatabase db, String createSql, String tableName) {
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
                new String[]{tableName});
        try {
            if (!cursor.moveToFirst()) {
                db.execSQL(createSql);
            }
        } finally {
            cursor.close();
        }
    }
}
