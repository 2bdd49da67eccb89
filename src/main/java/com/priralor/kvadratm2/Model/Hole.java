/*
 * Maps one row of the Hole table, a set of dimensions tied to a Room whose deletion cascades to
 * it, and moves it between the local database and sync JSON. save stamps dateUpdate and fills a
 * missing uuid before handing off to Base; delete passes the uuid to saveDeletes before removing
 * the row; getJsonObject may itself save to obtain a uuid. updateFromSync only overwrites fields
 * in memory, so a later save is needed to store them, and that save also replaces dateUpdate with
 * the current time.
 */
package com.priralor.kvadratm2.Model;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncHole;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

@Table(database = AppDatabase.class, name = "Hole", indexGroups = {
        @IndexGroup(groupNumber = 0, name = "i_room"),
        @IndexGroup(groupNumber = 1, name = "i_uuid")
})
public class Hole extends Base implements Cloneable {
    // Starts at 0, but the ORM may leave it null; getId folds null into 0 so callers get a
    // non-null value.
    @PrimaryKey public Long id = 0l;

    // Indexed through group 0 (i_room) for lookups by room; the room itself is not written out by
    // getJsonObject.
    @Column(name = "room", onDelete = ForeignKeyAction.CASCADE)
    @Index(indexGroups = 0)
    public Room room;

    @Column(name = "length")
    public float length;

    @Column(name = "width")
    public float width;

    @Column(name = "height")
    public float height;

    @Column(name = "type")
    public int type;

    @Column(name = "doorType")
    public int doorType;

    @Column(name = "doorWidth")
    public float doorWidth;

    @Column(name = "doorHeight")
    public float doorHeight;

    @Column(name = "sill")
    public int sill;

    @Column(name = "uuid")
    @Index(indexGroups = 1)
    public String uuid;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    // Null maps to 0, the field's starting value, so a never-saved hole and a null id both read as
    // 0.
    public Long getId() {
        if (id == null) {
            return 0l;
        } else {
            return id;
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Hole clone() throws CloneNotSupportedException {
        return (Hole) super.clone();
    }

    public JSONObject getJsonObject() {
        // Assign a uuid and persist only if it is still missing
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            // save will not replace this uuid, since it is now non-empty, but it does stamp
            // dateUpdate, so the JSON below carries the time of this save.
            this.save();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // On Android's org.json a null value removes the key, so a null dateUpdate is simply
            // omitted; a NaN or infinite float makes put throw, and the catch turns that into a
            // null result.
            jsonObject.put("id", this.id)
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate)
                    .put("type", this.type)
                    .put("doorType", this.doorType)
                    .put("length", this.length)
                    .put("width", this.width)
                    .put("height", this.height)
                    .put("doorWidth", this.doorWidth)
                    .put("doorHeight", this.doorHeight)
                    .put("sill", this.sill);
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }


    @Override
    public Long save() {
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
        }
        // Set on every save, including the one getJsonObject triggers, so it records the last
        // local write rather than any time received by sync.
        this.dateUpdate = new Date();
        return super.save();
    }

    @Override
    public void delete() {
        // The uuid is read before the row is removed; a hole that was never saved may still have a
        // null uuid here.
        saveDeletes(this.uuid);
        super.delete();
    }

    // Copies every measured field and the uuid but leaves id, room and dateUpdate untouched and
    // writes nothing; the caller must save, which then resets dateUpdate to now.
    public void updateFromSync(SyncHole syncHole) {
        this.type = syncHole.type;
        this.doorType = syncHole.doorType;
        this.length = syncHole.length;
        this.width = syncHole.width;
        this.height = syncHole.height;
        this.doorWidth = syncHole.doorWidth;
        this.doorHeight = syncHole.doorHeight;
        this.sill = syncHole.sill;
        this.uuid = syncHole.uuid;
    }
}
