// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; the small working engine behind it is in com.reactiveandroid.internal.
package com.reactiveandroid.query;

import android.database.Cursor;

import com.reactiveandroid.internal.TableInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// SELECT chains: Select.from(T.class)[.where(clause, args...)][.orderBy(..)][.limit(n)] then fetch(), fetchSingle(),
// fetchCursor() or count(); Select.distinct().columns(..).from(T.class)... for fetchCursor(). Clauses are raw SQL
// with ? placeholders; the arguments are bound by type (numbers as numbers, Date as millis, a model as its id).
public final class Select {

    private Select() {
    }

    public static <T> From<T> from(Class<T> table) {
        return new From<>(table, false, null);
    }

    public static Distinct distinct() {
        return new Distinct();
    }

    public static final class Distinct {

        private String[] columns;

        Distinct() {
        }

        public Distinct columns(String... columns) {
            this.columns = columns;
            return this;
        }

        public <T> From<T> from(Class<T> table) {
            return new From<>(table, true, columns);
        }
    }

    public static final class From<T> {

        private final Class<T> table;
        private final boolean distinct;
        private final String[] columns;
        private String where;
        private Object[] args = new Object[0];
        private String orderBy;
        private Integer limit;

        From(Class<T> table, boolean distinct, String[] columns) {
            this.table = table;
            this.distinct = distinct;
            this.columns = columns;
        }

        public From<T> where(String clause, Object... args) {
            this.where = clause;
            this.args = args != null ? args : new Object[]{null};
            return this;
        }

        public From<T> orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public From<T> limit(int limit) {
            this.limit = limit;
            return this;
        }

        public List<T> fetch() {
            TableInfo info = TableInfo.of(table);
            Cursor cursor = TableInfo.query(info.database(), sql("*", limit), args, info.name);
            try {
                List<T> result = new ArrayList<>();
                Map<String, Object> cache = TableInfo.newCache();
                while (cursor.moveToNext()) {
                    result.add(table.cast(info.load(cursor, cache)));
                }
                return result;
            } finally {
                cursor.close();
            }
        }

        // The first row, or null when there is none.
        public T fetchSingle() {
            TableInfo info = TableInfo.of(table);
            Cursor cursor = TableInfo.query(info.database(), sql("*", 1), args, info.name);
            try {
                return cursor.moveToFirst() ? table.cast(info.load(cursor, TableInfo.newCache())) : null;
            } finally {
                cursor.close();
            }
        }

        // The raw rows (the chosen columns, or all); the caller reads and closes the cursor.
        public Cursor fetchCursor() {
            TableInfo info = TableInfo.of(table);
            String what = columns != null && columns.length > 0 ? String.join(", ", columns) : "*";
            return TableInfo.query(info.database(), sql(what, limit), args, info.name);
        }

        public int count() {
            TableInfo info = TableInfo.of(table);
            Cursor cursor = TableInfo.query(info.database(), sql("COUNT(*)", null), args, info.name);
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }

        private String sql(String what, Integer limit) {
            StringBuilder sql = new StringBuilder("SELECT ");
            if (distinct) {
                sql.append("DISTINCT ");
            }
            sql.append(what).append(" FROM `").append(TableInfo.of(table).name).append('`');
            if (where != null) {
                sql.append(" WHERE ").append(where);
            }
            if (orderBy != null) {
                sql.append(" ORDER BY ").append(orderBy);
            }
            if (limit != null) {
                sql.append(" LIMIT ").append(limit);
            }
            return sql.toString();
        }
    }
}
