/*
 * Database entity for an account row that belongs to a project and is removed by cascade when that
 * project is deleted, with its uuid indexed for lookup. Saving fills a missing uuid and stamps
 * dateUpdate before the base class writes the row. Deleting first stores a Deletes row through
 * Base with the current uuid. getJsonObject exports id, uuid and both dates, saving first if the
 * uuid is still missing.
 */
package com.priralor.kvadratm2.Model;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncAccount;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.query.Select;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

@Table(
        database = AppDatabase.class,
        name = "Account",
        indexGroups = {
                @IndexGroup(
                        groupNumber = 0,
                        name = "i_project"
                ),
                @IndexGroup(
                        groupNumber = 1,
                        name = "i_uuid"
                )
        }
)
public class Account extends Base {

    @PrimaryKey
    public Long id = 0L;

    // A null id reads as 0, so the materials query never binds null.
    public Long getId(){return id == null ? 0L:id;}
    public void setId(Long id){this.id=id;}

    @Index(indexGroups = 0)
    @Column(name = "project", onDelete = ForeignKeyAction.CASCADE)
    public Project project;

    @Column(name = "uuid")
    @Index(indexGroups = 1)
    public String uuid;

    @Column(name = "dateCreate")
    public Date dateCreate;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    // Has no @Column annotation; it is refilled on each getMaterials call.
    public List<Material> materials;

    // In-memory flag only, with no @Column annotation, so it resets to false on each new instance.
    private boolean active = false;

    public void setIsActive(boolean active) {
        this.active = active;
    }
    public boolean isActive() {
        return active;
    }

    public List<Material> getMaterials() {
        // Queries the materials whose account column equals this id on every call and replaces the
        // cached list.
        materials = Select.from(Material.class)
                .where("account = ?", getId()).fetch();
        return materials;
    }

    public JSONObject getJsonObject(){
        // A missing uuid is created and saved first, so the exported uuid matches the stored row.
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            this.save();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", this.id)
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate)
                    .put("dateCreate", this.dateCreate);
        } catch (Exception e) {
            // Any failure while building the object yields null rather than a partial object.
            return null;
        }
        return object;
    }

    @Override
    public Long save() {
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
        }
        // dateUpdate is refreshed on every save; dateCreate is never set here.
        this.dateUpdate = new Date();
        return super.save();
    }

    @Override
    public void delete() {
        // The Deletes row is written before the account row is removed, using whatever uuid is
        // current.
        this.saveDeletes(this.uuid);
        super.delete();
    }

    public void updateFromSync(SyncAccount accSync) {
        // Only the uuid is copied from the sync record; dates and project stay as they are, and
        // nothing is saved.
        this.uuid = accSync.uuid;
    }
}
