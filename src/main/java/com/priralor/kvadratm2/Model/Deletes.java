/*
 * Table of deletion records, each holding the simple class name of a removed entity and its uuid,
 * written by Base.saveDeletes; getJsonObject exports one record.
 */
package com.priralor.kvadratm2.Model;

import android.util.Log;

import com.priralor.kvadratm2.AppDatabase;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import org.json.JSONObject;

@Table(
        database = AppDatabase.class,
        name = "Deletes"
)
public class Deletes extends Base {

    @PrimaryKey
    public Long id = 0L;

    public Long getId(){return id == null ? 0L:id;}
    public void setId(Long id){this.id=id;}

    @Column(name = "type")
    public String type;

    @Column(name = "uuid")
    public String uuid;

    public JSONObject getJsonObject(){
        JSONObject object = new JSONObject();
        try {
            object.put("id", this.id)
                    .put("type", this.type)
                    .put("uuid", this.uuid);
        } catch (Exception e) {
            // On failure the error is logged and the possibly partial object is still returned,
            // unlike the Account and Complex exporters, which return null.
            Log.e("EXCEPTION DELETES", String.valueOf(e.getMessage()));
        }
        return object;
    }
}
