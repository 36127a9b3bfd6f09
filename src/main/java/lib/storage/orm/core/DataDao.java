/*
 * Maps annotated entities to SQLite rows by reflection. Each public operation reads the table name
 * from @Table, opens the helper's writable database, does its work and closes the helper in
 * finally, so nothing stays open between calls. columnFields collects the mapped fields. save
 * keeps only the fields the table really has, and query matches result columns to fields
 * case-insensitively. entityClass remembers the class of the last operation, which is all
 * deleteById has to find its table. update is really a delete of one group's rows.
 */
package lib.storage.orm.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.GroupKey;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

/**
 * 按注解把实体映射到数据表：@Table 表名，@Column 列（列名即字段名，含父类字段），
 * @Id 主键，@GroupKey 分组字段。只读写表中实有的列。每次操作后关闭数据库。
 */
public abstract class DataDao<T> {
    protected Context context;
    /** 最近一次操作的实体类，deleteById 据此找表 */
    private Class<?> entityClass;

    public DataDao(Context context) {
        this.context = context;
    }

    /**
     * Called both to open the database and, in finally, to close it.
     */
    public abstract BaseDatabaseHelper getDatabaseHelper();

    /** 插入一条记录，不插入自增主键 */
    public void save(T t) throws Exception {
        // tableOf also records the class, for deleteById.
        String table = tableOf(t.getClass());
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            // The table's real column names, in lower case, so a field with no column in this
            // table is skipped instead of failing the insert.
            List<String> columns = columnsOf(db, table);
            ContentValues values = new ContentValues();
            for (Field field : columnFields(t.getClass())) {
                Id id = field.getAnnotation(Id.class);
                // An @Id field is written only when its insertable flag is set, which leaves an
                // auto-increment key to SQLite. The match ignores case, so a field named contentId
                // matches a column contentid.
                if ((id == null || id.insertable()) && columns.contains(field.getName().toLowerCase())) {
                    // field.get works on private fields because columnFields made them accessible.
                    put(values, field.getName(), field.get(t));
                }
            }
            // insertOrThrow throws SQLException on a failed insert, such as a constraint
            // violation, where insert would return -1.
            db.insertOrThrow(table, null, values);
        } finally {
            getDatabaseHelper().close();
        }
    }

    /** 清除与 t 分组字段值相同的记录（无分组字段时清空表），调用方随后逐条 save 新数据 */
    public void update(T t) throws Exception {
        // Builds "a = ? and b = ?" from each @GroupKey field, in the order columnFields gives
        // them.
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Field field : columnFields(t.getClass())) {
            if (field.isAnnotationPresent(GroupKey.class)) {
                where.append(where.length() == 0 ? "" : " and ").append(field.getName()).append(" = ?");
                Object value = field.get(t);
                // Booleans become "1" or "0", matching how put stores them. Other values go
                // through String.valueOf, so a null becomes the text "null".
                args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
            }
        }
        // With a group key siteId = 7 this deletes where "siteId = ?" with args ["7"]. With no
        // group key the where is null, and SQLiteDatabase.delete removes every row.
        delete(t.getClass(), where.length() == 0 ? null : where.toString(), args.toArray(new String[0]));
    }

    /** 按主键删除 t */
    public void delete(T t) throws Exception {
        // The first @Id field found, searching from the class up through its superclasses.
        Field id = idField(t.getClass());
        delete(t.getClass(), id.getName() + " = ?", new String[]{String.valueOf(id.get(t))});
    }

    /** 按主键删除最近操作的实体类的记录 */
    public void deleteById(int id) throws Exception {
        // entityClass is set by save, update, delete and query on this instance, so one of them
        // must have run first.
        delete(entityClass, idField(entityClass).getName() + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteWhere(Class<T> clazz, String where, String[] args) {
        delete(clazz, where, args);
    }

    /** 执行查询并映射为实体；没有记录时返回 null */
    public List<T> query(String sql, String[] args, Class<T> clazz) throws Exception {
        entityClass = clazz;
        // Keys are field names in lower case, so result columns match regardless of case; a column
        // with no field of that name is ignored.
        Map<String, Field> fields = new HashMap<>();
        for (Field field : columnFields(clazz)) {
            fields.put(field.getName().toLowerCase(), field);
        }
        // Entities need a no-argument constructor. It may be private, since it is made accessible.
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        // The cursor is closed, and then the helper, in finally, even when mapping throws.
        Cursor cursor = getDatabaseHelper().getWritableDatabase().rawQuery(sql, args);
        try {
            List<T> list = new ArrayList<>();
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                T t = constructor.newInstance();
                for (int i = 0; i < names.length; i++) {
                    Field field = fields.get(names[i].toLowerCase());
                    // A SQL NULL leaves the field at whatever value the constructor gave it.
                    if (field != null && !cursor.isNull(i)) {
                        read(cursor, i, field, t);
                    }
                }
                list.add(t);
            }
            // Callers test for null rather than for an empty list.
            return list.isEmpty() ? null : list;
        } finally {
            cursor.close();
            getDatabaseHelper().close();
        }
    }

    /**
     * Every delete path runs through here: it records the class, then closes the helper even when
     * the delete throws.
     */
    private void delete(Class<?> clazz, String where, String[] args) {
        entityClass = clazz;
        try {
            getDatabaseHelper().getWritableDatabase().delete(tableOf(clazz), where, args);
        } finally {
            getDatabaseHelper().close();
        }
    }

    private String tableOf(Class<?> clazz) {
        entityClass = clazz;
        // The entity class must carry @Table, whose value is the table name.
        return clazz.getAnnotation(Table.class).value();
    }

    private static List<String> columnsOf(SQLiteDatabase db, String table) {
        // "limit 0" returns no rows, but the cursor still reports the table's column names.
        Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
        try {
            List<String> columns = new ArrayList<>();
            for (String name : cursor.getColumnNames()) {
                columns.add(name.toLowerCase());
            }
            return columns;
        } finally {
            cursor.close();
        }
    }

    private static List<Field> columnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Climbs from the class up to Object, excluding Object itself, so inherited fields are
        // mapped too; a subclass's own fields come first.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(Id.class)) {
                    // Lets get and set reach private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columnFields(clazz)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Boxed numbers keep their type in ContentValues. Booleans are stored as 1 or 0, anything else
     * as its toString text, and null as SQL NULL.
     */
    private static void put(ContentValues values, String name, Object value) {
        if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else {
            values.put(name, value == null ? null : value.toString());
        }
    }

    /**
     * Reads each column by the field's declared type. A boolean is true for any non-zero integer,
     * and every other type is set from the column's string.
     */
    private static void read(Cursor cursor, int i, Field field, Object target) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(target, cursor.getInt(i));
        } else if (type == long.class || type == Long.class) {
            field.set(target, cursor.getLong(i));
        } else if (type == float.class || type == Float.class) {
            field.set(target, cursor.getFloat(i));
        } else if (type == double.class || type == Double.class) {
            field.set(target, cursor.getDouble(i));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(target, cursor.getInt(i) != 0);
        } else {
            field.set(target, cursor.getString(i));
        }
    }
}
