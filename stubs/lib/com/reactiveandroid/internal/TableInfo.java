// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; this class is the small working engine behind it.
package com.reactiveandroid.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.internal.database.DatabaseHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table of one model class, read from its annotations: the @PrimaryKey field and the @Column fields of the class
 * and its superclasses up to Model. Maps rows to objects and back:
 * String TEXT; int/Integer, long/Long, boolean/Boolean INTEGER (booleans as 0/1); float/Float, double/Double REAL;
 * java.util.Date INTEGER (epoch millis); a Model subclass INTEGER holding that row's id, with
 * REFERENCES table(id) ON DELETE action. A NULL column leaves the field at its initial value; a model-typed
 * column loads the referenced row (null when it is missing).
 */
public final class TableInfo {

    private enum Kind { TEXT, INT, LONG, BOOLEAN, FLOAT, DOUBLE, DATE, MODEL }

    private static final class ColumnInfo {
        final Field field;
        final String name;
        final Kind kind;
        final ForeignKeyAction onDelete;
        final int[] indexGroups;

        ColumnInfo(Field field, String name, Kind kind, ForeignKeyAction onDelete, int[] indexGroups) {
            this.field = field;
            this.name = name;
            this.kind = kind;
            this.onDelete = onDelete;
            this.indexGroups = indexGroups;
        }
    }

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();

    public final Class<?> type;
    public final String name;
    public final Class<?> databaseClass;
    private final Constructor<?> constructor;
    private final IndexGroup[] indexGroups;
    private final ColumnInfo id;
    private final List<ColumnInfo> columns = new ArrayList<>();

    public static TableInfo of(Class<?> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLES.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null || !Model.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type + " is not a @Table model");
        }
        this.type = type;
        this.name = table.name();
        this.databaseClass = table.database();
        this.indexGroups = table.indexGroups();
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type + " needs a no-argument constructor", e);
        }
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        ColumnInfo primaryKey = null;
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    primaryKey = new ColumnInfo(field, field.getName(), Kind.LONG, null, new int[0]);
                } else if (column != null) {
                    field.setAccessible(true);
                    Index index = field.getAnnotation(Index.class);
                    columns.add(new ColumnInfo(field, column.name(), kindOf(field), column.onDelete(),
                            index != null ? index.indexGroups() : new int[0]));
                }
            }
        }
        if (primaryKey == null) {
            throw new IllegalArgumentException(type + " has no @PrimaryKey field");
        }
        this.id = primaryKey;
    }

    private static Kind kindOf(Field field) {
        Class<?> t = field.getType();
        if (t == String.class) return Kind.TEXT;
        if (t == int.class || t == Integer.class) return Kind.INT;
        if (t == long.class || t == Long.class) return Kind.LONG;
        if (t == boolean.class || t == Boolean.class) return Kind.BOOLEAN;
        if (t == float.class || t == Float.class) return Kind.FLOAT;
        if (t == double.class || t == Double.class) return Kind.DOUBLE;
        if (t == Date.class) return Kind.DATE;
        if (Model.class.isAssignableFrom(t)) return Kind.MODEL;
        throw new IllegalArgumentException("Unsupported column type " + t.getName() + " of " + field);
    }

    public SQLiteDatabase database() {
        return DatabaseHelper.getDatabase(databaseClass);
    }

    // ---- schema ----

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(name).append("` (`")
                .append(id.name).append("` INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnInfo column : columns) {
            sql.append(", `").append(column.name).append("` ");
            switch (column.kind) {
                case TEXT:
                    sql.append("TEXT");
                    break;
                case FLOAT:
                case DOUBLE:
                    sql.append("REAL");
                    break;
                case MODEL:
                    TableInfo target = of(column.field.getType());
                    sql.append("INTEGER REFERENCES `").append(target.name).append("`(`").append(target.id.name)
                            .append("`) ON DELETE ").append(column.onDelete.toSql());
                    break;
                default:
                    sql.append("INTEGER");
            }
        }
        return sql.append(")").toString();
    }

    // Index names get the table name as prefix: the app reuses names such as i_uuid in every table, and SQLite
    // index names are unique per database. A group no column refers to makes no index.
    public List<String> createIndexSql() {
        List<String> result = new ArrayList<>();
        for (IndexGroup group : indexGroups) {
            List<String> names = new ArrayList<>();
            for (ColumnInfo column : columns) {
                for (int number : column.indexGroups) {
                    if (number == group.groupNumber()) {
                        names.add("`" + column.name + "`");
                    }
                }
            }
            if (!names.isEmpty()) {
                result.add("CREATE INDEX IF NOT EXISTS `" + name + "_" + group.name() + "` ON `" + name + "` ("
                        + String.join(", ", names) + ")");
            }
        }
        return result;
    }

    // ---- objects ----

    public Long getId(Object model) {
        try {
            return (Long) id.field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setId(Object model, Long value) {
        try {
            id.field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Inserts when the id is null or not positive and writes the new id back; otherwise updates that row, or
    // inserts the row with that id when there is none.
    public Long save(Object model) {
        SQLiteDatabase db = database();
        ContentValues values = toContentValues(model);
        Long rowId = getId(model);
        if (rowId != null && rowId > 0) {
            if (db.update("`" + name + "`", values, "`" + id.name + "` = ?", new String[]{rowId.toString()}) > 0) {
                return rowId;
            }
            values.put(id.name, rowId);
        }
        rowId = db.insertOrThrow("`" + name + "`", null, values);
        setId(model, rowId);
        return rowId;
    }

    public void delete(Object model) {
        Long rowId = getId(model);
        if (rowId != null) {
            database().delete("`" + name + "`", "`" + id.name + "` = ?", new String[]{rowId.toString()});
        }
    }

    private ContentValues toContentValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (ColumnInfo column : columns) {
                Object value = column.field.get(model);
                if (value == null) {
                    values.putNull(column.name);
                    continue;
                }
                switch (column.kind) {
                    case TEXT:
                        values.put(column.name, (String) value);
                        break;
                    case INT:
                        values.put(column.name, (Integer) value);
                        break;
                    case LONG:
                        values.put(column.name, (Long) value);
                        break;
                    case BOOLEAN:
                        values.put(column.name, (Boolean) value ? 1 : 0);
                        break;
                    case FLOAT:
                        values.put(column.name, (Float) value);
                        break;
                    case DOUBLE:
                        values.put(column.name, (Double) value);
                        break;
                    case DATE:
                        values.put(column.name, ((Date) value).getTime());
                        break;
                    case MODEL:
                        // An unsaved referenced object (id null or 0) is stored as NULL.
                        Long refId = of(column.field.getType()).getId(value);
                        if (refId == null || refId <= 0) {
                            values.putNull(column.name);
                        } else {
                            values.put(column.name, refId);
                        }
                        break;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    // Builds an object from the current row. Referenced rows are loaded by id through the cache, which holds
    // the objects loaded during one fetch: a row referenced many times is read once and shared.
    public Object load(Cursor cursor, Map<String, Object> cache) {
        Object model = newInstance();
        int index = cursor.getColumnIndex(id.name);
        if (index >= 0 && !cursor.isNull(index)) {
            long rowId = cursor.getLong(index);
            setId(model, rowId);
            cache.put(name + "#" + rowId, model);
        }
        fill(model, cursor, cache);
        return model;
    }

    private Object findById(long rowId, Map<String, Object> cache) {
        String key = name + "#" + rowId;
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        Cursor cursor = query(database(), "SELECT * FROM `" + name + "` WHERE `" + id.name + "` = ?",
                new Object[]{rowId}, name);
        try {
            Object model = cursor.moveToFirst() ? load(cursor, cache) : null;
            cache.put(key, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    private Object newInstance() {
        try {
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    private void fill(Object model, Cursor cursor, Map<String, Object> cache) {
        try {
            for (ColumnInfo column : columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Object value;
                switch (column.kind) {
                    case TEXT:
                        value = cursor.getString(index);
                        break;
                    case INT:
                        value = cursor.getInt(index);
                        break;
                    case LONG:
                        value = cursor.getLong(index);
                        break;
                    case BOOLEAN:
                        value = cursor.getInt(index) != 0;
                        break;
                    case FLOAT:
                        value = cursor.getFloat(index);
                        break;
                    case DOUBLE:
                        value = cursor.getDouble(index);
                        break;
                    case DATE:
                        value = new Date(cursor.getLong(index));
                        break;
                    default:
                        value = of(column.field.getType()).findById(cursor.getLong(index), cache);
                }
                column.field.set(model, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, Object> newCache() {
        return new HashMap<>();
    }

    // ---- SQL with typed arguments ----

    // Runs a query with the arguments bound by type (see bind) instead of as strings.
    public static Cursor query(SQLiteDatabase db, String sql, final Object[] args, String editTable) {
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, table, query);
            }
        }, sql, null, editTable);
    }

    // Runs an UPDATE or DELETE and returns the number of changed rows.
    public static int execute(SQLiteDatabase db, String sql, Object[] args) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    // Numbers and booleans bind as numbers, Date as epoch millis, a model as its id, null as NULL, anything
    // else as its toString().
    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            int index = i + 1;
            if (arg instanceof Model) {
                arg = of(arg.getClass()).getId(arg);
            }
            if (arg == null) {
                program.bindNull(index);
            } else if (arg instanceof Boolean) {
                program.bindLong(index, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof Float || arg instanceof Double) {
                program.bindDouble(index, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                program.bindLong(index, ((Number) arg).longValue());
            } else if (arg instanceof Date) {
                program.bindLong(index, ((Date) arg).getTime());
            } else {
                program.bindString(index, arg.toString());
            }
        }
    }
}
