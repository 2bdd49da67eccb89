// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; the small working engine behind it is in com.reactiveandroid.internal.
package com.reactiveandroid.query;

import com.reactiveandroid.internal.TableInfo;

// Delete.from(T.class).where(clause, args...).execute(): DELETE with a raw SQL clause; arguments bound like in
// Select.
public final class Delete {

    private Delete() {
    }

    public static <T> Where from(Class<T> table) {
        return new Where(TableInfo.of(table));
    }

    public static final class Where {

        private final TableInfo table;
        private String where;
        private Object[] args = new Object[0];

        Where(TableInfo table) {
            this.table = table;
        }

        public Where where(String clause, Object... args) {
            this.where = clause;
            this.args = args != null ? args : new Object[]{null};
            return this;
        }

        public void execute() {
            TableInfo.execute(table.database(), "DELETE FROM `" + table.name + "`"
                    + (where != null ? " WHERE " + where : ""), args);
        }
    }
}
