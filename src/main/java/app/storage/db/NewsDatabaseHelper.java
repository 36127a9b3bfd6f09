/*
 * Defines the local SQLite schema as thirteen create-table statements and brings older databases
 * up to date. onCreate builds every table from these strings. onUpgrade enters at the case for the
 * stored version and falls through every later case, so each step adds the tables and columns that
 * came after that version. Tables created during an upgrade use the same full statements, which is
 * why many later column additions first ask columnExists whether the column is already there.
 */
package app.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lib.storage.orm.core.BaseDatabaseHelper;
import lib.storage.orm.core.TableUtils;

/**
 * 本地数据表的创建与升级
 */
public class NewsDatabaseHelper extends BaseDatabaseHelper {
    /**
     * These strings are the current full schemas and are shared by onCreate and onUpgrade. A
     * column added here reaches only new installs; existing databases get it only through an ALTER
     * step in onUpgrade.
     */
    private String collectsTableSql = "create table collects(collectid INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "contentid int,appid int,title varchar,summary varchar,thumb varchar,"
            + "images varchar,url varchar,palytime varchar,comments int,menuID int,siteid varchar,type int,created varchar,poster_id int"
            + ",source varchar,live_stat int,live_starttime varchar,live_is_start int,video varchar,thumb_ratio int,audio_url varchar)";

    private String newsTableSql = "create table news(newsid INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "title varchar,summary varchar,thumb varchar,appid int,comments int,"
            + "contentid int,menuid int,images varchar,url varchar,palytime varchar,pv int,created varchar,siteid varchar,commonid varchar,wapurl varchar,type int,poster_id varchar,personalid varchar,ontop int,source varchar,live_stat int,live_starttime varchar,live_is_start int,video varchar,thumb_ratio int,audio_url varchar)";

    private String slidesTableSql = "create table slides(slideid INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "title varchar,url varchar,thumb varchar,menuid int,contentid int,appid int,siteid varchar,poster_id varchar,qtime real,type int)";

    private String menuChildsTableSql = "create table menuchilds(menuchildsid INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "sort int,listid int,type varchar,menuid int,parentid int,categoryid int)";

    /**
     * Holds the rows written by ReadedNewsHelper; contentid is stored as varchar and looked up
     * with "contentid = ?".
     */
    private String newsReadedTableSql = "create table newsReadedTable(readid INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,readed int)";

    private String specialsTableSql = "create table specials(newsid INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " tag varchar, contentid varchar, title varchar, appid int, thumb varchar, comments int, summary varchar, created varchar,images varchar,url varchar,pv int, timepoint varchar,specialid varchar,type int, siteid varchar,palytime varchar)";


    private String specialSlidesTableSql = "create table specialslides(slideid INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "specialid varchar,contentid varchar,title varchar,appid varchar,created varchar,thumb varchar,url varchar,pv int,type int,menuid varchar,qtime real)";

    private String specialTypeTableSql = "create table specialtype(specialid INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "type int, desc varechar, themecolor varchar,toptype int, thumb varchar,title varchar,tags varchar,contentid varchar,imgurl varchar,link varchar,stream varchar)";

    private String cityListTableSql = "create table citylist(cityid INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "sortLetters vachar,name varchar,menuid varchar)";

    private String personalServiceTableSql = "create table personalservice(sid INTEGER PRIMARY KEY AUTOINCREMENT, id int,name varchar"
            + ",ico varchar,module_name varchar,local varchar,recommend int,menuid int,number int,flag int,servicepos int)";

    private String personalTableSql = "create table personal(pv INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,"
            + "title varchar,appid int,comments int,summary varchar,created varchar"
            + ",thumb varchar,url varchar,thumbs varchar,personalnewsid varchar,images varchar,tag varchar,palytime varchar,type int)";

    private String platformPraiseTableSql = "create table platformpraise(newsid INTEGER PRIMARY KEY AUTOINCREMENT, contentid varchar)";

    private String zansTableSql = "create table zans(zanid INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,url varchar,siteid varchar,poster_id int)";

    /**
     * Name and version come from DatabaseProvider ("androidinject_db", 19), and that version is
     * the newVersion passed to onUpgrade.
     */
    public NewsDatabaseHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Runs a select that returns no rows, because the cursor still carries the table's column
     * names; getColumnIndex gives -1 for a name that is not there. Any exception, such as a
     * missing table, is printed and yields false, so the caller goes on to attempt the ALTER.
     */
    private boolean columnExists(SQLiteDatabase db, String table, String column) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + table + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(column) != -1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when rawQuery or getColumnIndex throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // All thirteen tables are built from the current strings, so a fresh database starts with
        // every column that the upgrade steps would otherwise add.
        TableUtils.createTable(db, collectsTableSql, "collects");
        TableUtils.createTable(db, newsTableSql, "news");
        TableUtils.createTable(db, slidesTableSql, "slides");
        TableUtils.createTable(db, menuChildsTableSql, "menuchilds");
        TableUtils.createTable(db, newsReadedTableSql, "newsReadedTable");
        TableUtils.createTable(db, specialsTableSql, "specials");
        TableUtils.createTable(db, specialSlidesTableSql, "specialslides");
        TableUtils.createTable(db, specialTypeTableSql, "specialtype");
        TableUtils.createTable(db, cityListTableSql, "citylist");
        TableUtils.createTable(db, personalServiceTableSql, "personalservice");
        TableUtils.createTable(db, personalTableSql, "personal");
        TableUtils.createTable(db, platformPraiseTableSql, "platformpraise");
        TableUtils.createTable(db, zansTableSql, "zans");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends in break, so execution enters at the stored version and runs every later
        // step in order. For example, a database at version 16 opened at version 19 runs case 16
        // (seven news columns), then case 17 (empties personalservice), then case 18 (seven
        // collects columns). newVersion is never read; the steps always run through to the end of
        // the switch.
        switch (oldVersion) {
            case 1:
                // The read-tracking table first appears here and is created with its full current
                // schema.
                TableUtils.createTable(db, newsReadedTableSql, "newsReadedTable");
            case 2:
                // An unguarded ALTER like this one needs the column to be absent, because SQLite
                // raises an error when a table already has a column of that name.
                db.execSQL("ALTER TABLE slides ADD COLUMN url varchar");
            case 3:
                db.execSQL("ALTER TABLE slides ADD COLUMN appid varchar");
            case 4:
                db.execSQL("ALTER TABLE news ADD COLUMN pv int");
                db.execSQL("ALTER TABLE news ADD COLUMN created varchar");
            case 5:
                db.execSQL("ALTER TABLE slides ADD COLUMN siteid varchar");
                db.execSQL("ALTER TABLE news ADD COLUMN siteid varchar");
            case 6:
                // The columnExists guard lets databases that already have the column skip the
                // ALTER instead of failing on it.
                if (!columnExists(db, "news", "commonid")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN commonid varchar");
                }
                if (!columnExists(db, "news", "wapurl")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN wapurl varchar");
                }
            case 8:
                // These three tables are created with all their current columns. On this path the
                // later checks for specials.siteid, specials.palytime, specialslides.menuid and
                // specialslides.qtime therefore find the columns present and skip their ALTERs.
                TableUtils.createTable(db, specialsTableSql, "specials");
                TableUtils.createTable(db, specialSlidesTableSql, "specialslides");
                TableUtils.createTable(db, specialTypeTableSql, "specialtype");
                db.execSQL("ALTER TABLE news ADD COLUMN type int");
                TableUtils.createTable(db, cityListTableSql, "citylist");
            case 9:
                if (!columnExists(db, "collects", "siteid")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN siteid varchar");
                }
            case 10:
                if (!columnExists(db, "news", "personalid")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN personalid varchar");
                }
                if (!columnExists(db, "specialslides", "menuid")) {
                    db.execSQL("ALTER TABLE specialslides ADD COLUMN menuid varchar");
                }
                // personal is created here already holding palytime and type. For databases
                // upgraded from version 10 or earlier, the checks in cases 13 and 15 therefore
                // skip their ALTERs.
                TableUtils.createTable(db, personalServiceTableSql, "personalservice");
                TableUtils.createTable(db, personalTableSql, "personal");
                db.execSQL("ALTER TABLE slides ADD COLUMN poster_id varchar");
                db.execSQL("ALTER TABLE news ADD COLUMN poster_id varchar");
                if (!columnExists(db, "specialslides", "qtime")) {
                    db.execSQL("ALTER TABLE specialslides ADD COLUMN qtime real");
                }
                db.execSQL("ALTER TABLE slides ADD COLUMN qtime real");
            case 11:
                if (!columnExists(db, "slides", "type")) {
                    db.execSQL("ALTER TABLE slides ADD COLUMN type int");
                }
                TableUtils.createTable(db, platformPraiseTableSql, "platformpraise");
                if (!columnExists(db, "slides", "type")) {
                    db.execSQL("ALTER TABLE slides ADD COLUMN type int");
                }
            case 12:
                if (!columnExists(db, "collects", "type")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN type int");
                }
                if (!columnExists(db, "collects", "created")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN created varchar");
                }
                if (!columnExists(db, "collects", "poster_id")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN poster_id int");
                }
            case 13:
                if (!columnExists(db, "specials", "siteid")) {
                    db.execSQL("ALTER TABLE specials ADD COLUMN siteid varchar");
                }
                if (!columnExists(db, "specials", "palytime")) {
                    db.execSQL("ALTER TABLE specials ADD COLUMN palytime varchar");
                }
                if (!columnExists(db, "personal", "palytime")) {
                    db.execSQL("ALTER TABLE personal ADD COLUMN palytime varchar");
                }
            case 14:
                if (!columnExists(db, "news", "video")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN video varchar");
                }
            case 15:
                if (!columnExists(db, "personal", "type")) {
                    db.execSQL("ALTER TABLE personal ADD COLUMN type int");
                }
                // zans is created for databases coming from version 15 or earlier; from version 16
                // on this line is not reached.
                TableUtils.createTable(db, zansTableSql, "zans");
            case 16:
                if (!columnExists(db, "news", "ontop")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN ontop int");
                }
                if (!columnExists(db, "news", "source")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN source varchar");
                }
                if (!columnExists(db, "news", "live_stat")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN live_stat int");
                }
                if (!columnExists(db, "news", "live_starttime")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN live_starttime varchar");
                }
                if (!columnExists(db, "news", "live_is_start")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN live_is_start int");
                }
                if (!columnExists(db, "news", "thumb_ratio")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN thumb_ratio int");
                }
                if (!columnExists(db, "news", "audio_url")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN audio_url varchar");
                }
            case 17:
                // Every row is removed, but the table and its columns stay in place.
                db.execSQL("DELETE FROM personalservice");
            case 18:
                // Gives collects the source, live, thumb_ratio, audio_url and video columns that
                // cases 14 and 16 added to news. Each ALTER is guarded because collects may
                // already hold these columns.
                if (!columnExists(db, "collects", "source")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN source varchar");
                }
                if (!columnExists(db, "collects", "live_stat")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN live_stat int");
                }
                if (!columnExists(db, "collects", "live_starttime")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN live_starttime varchar");
                }
                if (!columnExists(db, "collects", "live_is_start")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN live_is_start int");
                }
                if (!columnExists(db, "collects", "thumb_ratio")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN thumb_ratio int");
                }
                if (!columnExists(db, "collects", "audio_url")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN audio_url varchar");
                }
                if (!columnExists(db, "collects", "video")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN video varchar");
                }
        }
    }
}
