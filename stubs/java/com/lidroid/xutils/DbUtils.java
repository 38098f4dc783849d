/*
 * Stand-in for xUtils' DbUtils (com.lidroid.xutils is not served by any registry): a small object store
 * over Android's SQLite with only the calls the app makes. A class is stored in the table its @Table names
 * (else its simple name); each instance field is a column, named by @Column or after the field; the key is
 * the @Id field, else a field named "id". An int or long key of 0 gets the next row id on save.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";

    private final SQLiteOpenHelper helper;

    private DbUtils(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DbUtils create(Context context) {
        // Each call builds a separate helper over the same database file, unlike xUtils, which
        // keeps one DbUtils per database name and hands back that instance on later calls.
        return new DbUtils(context);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> all = query(entityType, "1");
        return all.isEmpty() ? null : all.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null);
    }

    /**
     * Inserts a new row; an auto key (0) is set to the new row id.
     */
    public void save(Object entity) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            Field key = keyField(entity.getClass());
            ContentValues values = values(entity, key);
            long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values);
            if (key != null && isAutoKey(entity, key)) {
                setNumber(entity, key, rowId);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Replaces the row with the same key, or inserts the entity when its key is still unset.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        Field key = keyField(entity.getClass());
        try {
            if (key == null || isAutoKey(entity, key)) {
                save(entity);
                return;
            }
            SQLiteDatabase db = table(entity.getClass());
            db.insertWithOnConflict(tableName(entity.getClass()), null, values(entity, key),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            table(entityType).delete(tableName(entityType), null, null);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            helper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS \"" + tableName(entityType) + "\"");
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, String limit) throws DbException {
        List<T> result = new ArrayList<T>();
        try {
            SQLiteDatabase db = table(entityType);
            Field key = keyField(entityType);
            // Rows are always ordered by the key column when there is one; xUtils' findFirst and
            // findAll without a selector add no ORDER BY, so SQLite's own row order applies there.
            Cursor cursor = db.query(tableName(entityType), null, null, null, null, null,
                    key == null ? null : "\"" + columnName(key) + "\"", limit);
            try {
                while (cursor.moveToNext()) {
                    T entity = entityType.newInstance();
                    for (Field field : fields(entityType)) {
                        int index = cursor.getColumnIndex(columnName(field));
                        if (index >= 0 && !cursor.isNull(index)) {
                            setValue(entity, field, cursor.getString(index));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    /**
     * Opens the database with the entity's table in it.
     */
    private SQLiteDatabase table(Class<?> entityType) throws DbException {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Field key = keyField(entityType);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(tableName(entityType)).append("\" (");
            boolean first = true;
            for (Field field : fields(entityType)) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append('"').append(columnName(field)).append("\" ").append(sqlType(field.getType()));
                if (field.equals(key)) {
                    sql.append(isNumber(field.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
            return db;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        return table != null ? table.name() : entityType.getSimpleName();
    }

    private static List<Field> fields(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field keyField(Class<?> entityType) {
        Field named = null;
        for (Field field : fields(entityType)) {
            if (field.getAnnotation(Id.class) != null) {
                return field;
            }
            if (field.getName().equals("id")) {
                named = field;
            }
        }
        return named;
    }

    private static String columnName(Field field) {
        Id id = field.getAnnotation(Id.class);
        if (id != null && id.column().length() > 0) {
            return id.column();
        }
        Column column = field.getAnnotation(Column.class);
        if (column != null && column.column().length() > 0) {
            return column.column();
        }
        return field.getName();
    }

    private static boolean isNumber(Class<?> type) {
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }

    private static String sqlType(Class<?> type) {
        if (isNumber(type) || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static boolean isAutoKey(Object entity, Field key) throws IllegalAccessException {
        Object value = key.get(entity);
        return isNumber(key.getType()) && (value == null || ((Number) value).longValue() == 0);
    }

    private static ContentValues values(Object entity, Field key) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            if (field.equals(key) && isAutoKey(entity, key)) {
                continue;
            }
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(columnName(field));
            } else if (value instanceof Boolean) {
                values.put(columnName(field), ((Boolean) value) ? 1 : 0);
            } else {
                values.put(columnName(field), String.valueOf(value));
            }
        }
        return values;
    }

    private static void setNumber(Object entity, Field key, long value) throws IllegalAccessException {
        Class<?> type = key.getType();
        if (type == int.class || type == Integer.class) {
            key.set(entity, Integer.valueOf((int) value));
        } else {
            key.set(entity, Long.valueOf(value));
        }
    }

    private static void setValue(Object entity, Field field, String text) throws IllegalAccessException {
        Class<?> type = field.getType();
        Object value;
        if (type == int.class || type == Integer.class) {
            value = Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            value = Long.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            value = "1".equals(text) || "true".equalsIgnoreCase(text);
        } else if (type == double.class || type == Double.class) {
            value = Double.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            value = Float.valueOf(text);
        } else if (type == String.class) {
            value = text;
        } else {
            // Only int, long, boolean, double, float, String and their boxed forms are read back.
            // A field of any other type, such as a java.util.Date, is stored as its toString()
            // text but left at its default on load; xUtils converts such types both ways.
            return;
        }
        field.set(entity, value);
    }
}
