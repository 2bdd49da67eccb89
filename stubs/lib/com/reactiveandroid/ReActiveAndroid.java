// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; the small working engine behind it is in com.reactiveandroid.internal.
package com.reactiveandroid;

import com.reactiveandroid.internal.database.DatabaseConfig;
import com.reactiveandroid.internal.database.DatabaseHelper;

// Entry point: registers one SQLiteOpenHelper per @Database class. The database file is opened (created or
// upgraded) on the first query or save.
public final class ReActiveAndroid {

    private ReActiveAndroid() {
    }

    public static void init(ReActiveConfig config) {
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            DatabaseHelper.register(config.context, databaseConfig);
        }
    }
}
