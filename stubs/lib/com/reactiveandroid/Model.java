// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; the small working engine behind it is in com.reactiveandroid.internal.
package com.reactiveandroid;

import com.reactiveandroid.internal.TableInfo;

// Base of the @Table classes; the row id lives in the subclass's @PrimaryKey Long field.
public abstract class Model {

    public Model() {
    }

    // Inserts when the id is null or 0 (writing the new id back), otherwise updates that row, or inserts it with
    // that id when there is no such row. Returns the id.
    public Long save() {
        return TableInfo.of(getClass()).save(this);
    }

    // Deletes the row with this object's id.
    public void delete() {
        TableInfo.of(getClass()).delete(this);
    }
}
