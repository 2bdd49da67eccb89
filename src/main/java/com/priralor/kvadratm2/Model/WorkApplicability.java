/*
 * Stores one applicability entry of a room as a database row and converts it to and from sync
 * data. Saving assigns a random UUID when none is set and stamps dateUpdate, so a saved row always
 * has the UUID that getJsonObject sends and delete records. updateFromSync only copies fields from
 * the sync payload; the row changes in the database only when save is called afterwards. The
 * active flag has no column annotation and is kept only on the instance.
 */
package com.priralor.kvadratm2.Model;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncWorkApplicability;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

@Table(database = AppDatabase.class, name = "WorkApplicability", indexGroups = {
        @IndexGroup(groupNumber = 0, name = "i_title"),
        @IndexGroup(groupNumber = 1, name = "i_uuid"),
        @IndexGroup(groupNumber = 2, name = "i_room"),
})
public class WorkApplicability extends Base implements Cloneable {
    @PrimaryKey
    public Long id = 0L;

    @Column(name = "title")
    @Index(indexGroups = 0)
    public String title;

    @Column(name = "uuid")
    @Index(indexGroups = 1)
    public String uuid;


    // Uses the same index group as uuid, so both columns belong to the single index named i_uuid.
    @Column(name = "applicability")
    @Index(indexGroups = 1)
    public int applicability;


    @Column(name = "count")
    public int count;

    @Column(name = "sum")
    public float sum;

    @Column(name = "comment")
    public String comment;

    @Column(name = "room", onDelete = ForeignKeyAction.CASCADE)
    @Index(indexGroups = 2)
    public Room room;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    public Long getId() {
        // A null id is returned as 0, so callers can compare against 0 without a null check.
        return this.id == null ? 0 : this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private boolean active = false;

    public void setIsActive(boolean mode){
        active = mode;
    }
    public boolean isActive() {
        return active;
    }

    // Object.clone makes a shallow copy, so the copy shares the same Room, Date and String
    // objects.
    public WorkApplicability clone() throws CloneNotSupportedException {
        return (WorkApplicability) super.clone();
    }

    public JSONObject getJsonObject() {
        // A missing UUID is created and stored before serializing, so the JSON carries the same
        // uuid as the saved row; this save also refreshes dateUpdate.
        if(uuid==null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            save();
        }

        JSONObject obj = new JSONObject();
        try {
            // Null values, such as an unset comment, remove their key instead of adding it, so
            // those keys are absent from the object.
            obj.put("id", id)
                    .put("uuid", uuid)
                    .put("dateUpdate", dateUpdate)
                    .put("title", title)
                    .put("applicability", applicability)
                    .put("count", count)
                    .put("sum", sum)
                    .put("comment", comment);
        } catch (Exception e) {
            // Any failure while filling the object yields null rather than a partial object, so
            // callers must check for null.
            return null;
        }
        return obj;
    }


    // dateUpdate is refreshed on every save, while the uuid is only filled in when it is null or
    // empty.
    public Long save() {
        if(uuid==null || uuid.equals(""))
            uuid = UUID.randomUUID().toString();
        this.dateUpdate = new Date();

        return super.save();
    }

    public void delete() {
        // The uuid is recorded before the row is removed, while the field still holds it.
        saveDeletes(uuid);
        super.delete();
    }

    // id, room and dateUpdate are left as they were; the incoming uuid replaces the local one.
    public void updateFromSync(SyncWorkApplicability data){
        this.title = data.title;
        this.applicability = data.applicability;
        this.count = data.count;
        this.sum = data.sum;
        this.comment = data.comment;
        this.uuid = data.uuid;
    }
}
