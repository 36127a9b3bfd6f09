/*
 * Serializes database access through one shared instance: each method is synchronized on that
 * instance, forwards to the given DataDao and catches any exception, printing it instead of
 * passing it on. Callers therefore see a failure only as a null list, a false result or a write
 * that silently did not happen. Queries are built by joining a table name and a raw where clause
 * into a select-all statement.
 */
package app.storage.db;

import android.content.Context;

import lib.storage.orm.core.DataDao;

import java.util.List;

/**
 * 同步的数据库操作
 */
public class DatabaseOperator {
    public static DatabaseOperator instance;
    /**
     * The method is static synchronized, so creation is guarded by the class lock. The first call,
     * with any Context, creates the instance, and every later call returns that same object.
     */
    public static synchronized DatabaseOperator getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (applicationContext) {
                if (instance == null) {
                    instance = new DatabaseOperator();
                }
            }
        }
        return instance;
    }

    public synchronized <T> List<T> queryList(DataDao<T> dao, Class<T> clazz,String tableName,String where,String[] appendValues) {
        try {
            // The where text is appended as given and must bring its own leading "where"; an empty
            // string selects every row. For "newsReadedTable" and " where contentid = ?" the SQL
            // is "select * from newsReadedTable  where contentid = ?", and appendValues fills each
            // ? in order.
            String sql = "select * from "+tableName+" "+where;
            return dao.query(sql, appendValues,
                    clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized <T> void save(DataDao<T> dao,T t){
        if(dao!=null||dao != null){
            try {
                dao.save(t);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized <T> void delete(DataDao<T> dao,T t){
        try {
            dao.delete(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized  <T> void update(DataDao<T> dao,T t){
        try {
            dao.update(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized <T> void deleteById(DataDao<T> dao,int aid){
        try {
            dao.deleteById(aid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized <T> void deleteWhere(DataDao<T> dao,Class<T> clazz,String where,
                                         String[] args){
        try {
            dao.deleteWhere(clazz,where,args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized <T> boolean hasRecord(DataDao<T> dao, Class<T> clazz, String tableName, String where, String[] appendValues) {
        List<T> resultList = null;
        try {
            String sql = "select * from "+tableName+" "+where;
            resultList = dao.query(sql, appendValues,
                    clazz);
        } catch (Exception e) {
            // A query that throws counts as no record; otherwise the answer depends only on
            // whether dao.query returned a list object.
            return false;
        }
        return  null != resultList;
    }
}
