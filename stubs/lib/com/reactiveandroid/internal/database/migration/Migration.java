// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; the small working engine behind it is in com.reactiveandroid.internal.
package com.reactiveandroid.internal.database.migration;

import android.database.sqlite.SQLiteDatabase;

// One upgrade step; DatabaseHelper.onUpgrade chains them from the stored version to the @Database version.
public abstract class Migration {

    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(SQLiteDatabase database);
}
