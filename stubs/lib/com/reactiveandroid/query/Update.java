// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; the small working engine behind it is in com.reactiveandroid.internal.
package com.reactiveandroid.query;

import com.reactiveandroid.internal.TableInfo;

// Update.table(T.class).set(clause, args...).where(clause, args...).execute(): UPDATE with raw SQL clauses; the
// arguments (set ones first) are bound by type like in Select.
public final class Update {

    private Update() {
    }

    public static <T> Set table(Class<T> table) {
        return new Set(TableInfo.of(table));
    }

    public static final class Set {

        private final TableInfo table;

        Set(TableInfo table) {
            this.table = table;
        }

        public Where set(String clause, Object... args) {
            return new Where(table, clause, args != null ? args : new Object[]{null});
        }
    }

    public static final class Where {

        private final TableInfo table;
        private final String set;
        private final Object[] setArgs;
        private String where;
        private Object[] whereArgs = new Object[0];

        Where(TableInfo table, String set, Object[] setArgs) {
            this.table = table;
            this.set = set;
            this.setArgs = setArgs;
        }

        public Where where(String clause, Object... args) {
            this.where = clause;
            this.whereArgs = args != null ? args : new Object[]{null};
            return this;
        }

        public void execute() {
            Object[] args = new Object[setArgs.length + whereArgs.length];
            System.arraycopy(setArgs, 0, args, 0, setArgs.length);
            System.arraycopy(whereArgs, 0, args, setArgs.length, whereArgs.length);
            TableInfo.execute(table.database(), "UPDATE `" + table.name + "` SET " + set
                    + (where != null ? " WHERE " + where : ""), args);
        }
    }
}
