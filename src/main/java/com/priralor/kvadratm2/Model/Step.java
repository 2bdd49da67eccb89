/*
 * Stores a named, sortable step that SettingWork.step and Work.step refer to. delete() and
 * deleteAsDuplicate() first clear every reference to this step in both tables with bulk UPDATEs,
 * then remove the row; only delete() passes the uuid to saveDeletes. save() fills uuid and stamps
 * dateUpdate, and getJsonObject() saves first when no uuid exists yet.
 */
package com.priralor.kvadratm2.Model;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncStep;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.query.Update;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

@Table(name = "Steps", database = AppDatabase.class,
        indexGroups = {
            @IndexGroup(groupNumber = 0, name = "i_title"),
            @IndexGroup(groupNumber = 1, name = "i_uuid"),
            @IndexGroup(groupNumber = 2, name = "i_sort"),
        }
)
public class Step extends Base {

    @PrimaryKey
    public Long id = 0l;
    public Long getId() {
        return id == null ? 0 : id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    @Index(indexGroups = {1})
    @Column(name = "uuid")
    public String uuid;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    @Index(indexGroups = {0})
    @Column(name = "title")
    public String title;

    // This is the ordering key for steps; sync sets it together with title and uuid.
    @Index(indexGroups = {2})
    @Column(name = "sort")
    public int sort;

    public Step() {
        super();
    }

    @Override
    public void delete() {

        // The UPDATE runs as SQL without calling save() on the affected rows, so their dateUpdate
        // and uuid stay as they were.
        Update.table(SettingWork.class)
            .set("step = null")
            .where("step = ?", this.getId())
            .execute();

        Update.table(Work.class)
            .set("step = null")
            .where("step = ?", this.getId())
            .execute();

        // References are cleared before the row goes, so no SettingWork or Work is left holding
        // this id.
        saveDeletes(uuid);

        super.delete();
    }
    public void deleteAsDuplicate() {

        Update.table(SettingWork.class)
            .set("step = null")
            .where("step = ?", this.getId())
            .execute();

        Update.table(Work.class)
            .set("step = null")
            .where("step = ?", this.getId())
            .execute();

        super.delete();
    }


    @Override
    public Long save() {
        if( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
        }

        dateUpdate = new Date();

        return super.save();
    }

    public JSONObject getJsonObject() {
        if( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            // Saving here ensures the exported uuid and dateUpdate also exist in the stored row.
            this.save();
        }

        JSONObject ret;

        ret = new JSONObject();
        try {
            ret.put("id", this.id )
                    .put("title", this.title)
                    .put("sort", this.sort)
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate);
        }
        catch (Exception e)
        {
            ret = null;
        }
        return ret;
    }

    public void updateFromSync( SyncStep step ) {
        this.title = step.title;
        // The uuid is overwritten from the server copy. SettingWork.updateFromSync() finds steps
        // by this uuid, while Work.updateFromSync() finds them by id.
        this.uuid = step.uuid;
        this.sort = step.sort;
    }
}
