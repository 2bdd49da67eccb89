/*
 * Common entity base whose saveDeletes stores a Deletes row holding the runtime subclass's simple
 * name and the given uuid, so Account and Complex record their removals under "Account" and
 * "Complex".
 */
package com.priralor.kvadratm2.Model;

import com.reactiveandroid.Model;

public class Base extends Model {
    public void saveDeletes(String uuid){
        Deletes del = new Deletes();
        del.type = getClass().getSimpleName();
        del.uuid = uuid;
        del.save();
    }
}
