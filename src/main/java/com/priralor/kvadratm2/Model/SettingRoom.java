/*
 * Stores a named room setting with a uuid and update time. save fills in a missing uuid and stamps
 * dateUpdate. getJsonObject saves first when the uuid is missing and returns null if building the
 * object fails. delete passes the uuid to saveDeletes before removing the row.
 */
package com.priralor.kvadratm2.Model;

import com.priralor.kvadratm2.AppDatabase;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

@Table(name = "SettingRoom", database = AppDatabase.class, indexGroups = {@IndexGroup(groupNumber = 0, name = "i_title"), @IndexGroup(groupNumber = 1, name = "i_uuid")})
public class SettingRoom extends Base {

    @PrimaryKey
    public Long id = 0L;

    public Long getId() {
        // A null id is read as 0.
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Index(indexGroups = 1)
    @Column(name = "uuid")
    public String uuid;

    @Index(indexGroups = 0)
    @Column(name = "title")
    public String title;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    public Long save() {
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
        }

        // Every save refreshes dateUpdate, even when no other field changed.
        this.dateUpdate = new Date();

        return super.save();
    }

    public JSONObject getJsonObject() {
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            save();
        }

        JSONObject obj = new JSONObject();

        try {
            // The JSON holds only id, title, uuid and dateUpdate.
            obj.put("id", this.id).put("title", this.title).put("uuid", this.uuid).put("dateUpdate", this.dateUpdate);

            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    public void delete() {
        saveDeletes(uuid);
        super.delete();
    }
}
