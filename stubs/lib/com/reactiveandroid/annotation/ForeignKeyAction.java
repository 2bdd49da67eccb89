// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; the small working engine behind it is in com.reactiveandroid.internal.
package com.reactiveandroid.annotation;

// ON DELETE action of a model-typed column.
public enum ForeignKeyAction {
    NO_ACTION("NO ACTION"),
    CASCADE("CASCADE");

    private final String sql;

    ForeignKeyAction(String sql) {
        this.sql = sql;
    }

    public String toSql() {
        return sql;
    }
}
