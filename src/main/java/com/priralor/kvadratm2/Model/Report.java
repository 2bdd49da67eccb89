/*
 * Maps one row of the Report table, tied to a Project by a cascading foreign key, carrying only
 * its uuid and dates on top of the shared save, delete and JSON behaviour. Its works are not a
 * column: getWorks queries the Work table by this report's id on each call and keeps the result in
 * the works field. An in-memory active flag, neither stored nor serialized, lets callers mark a
 * report without touching the database.
 */
package com.priralor.kvadratm2.Model;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncReport;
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

@Table(database = AppDatabase.class, name = "Report", indexGroups = {
        @IndexGroup(groupNumber = 0, name = "i_project"),
        @IndexGroup(groupNumber = 1, name = "i_uuid")
})
public class Report extends Base {
    @PrimaryKey public Long id = 0l;

    @Column(name = "project", onDelete = ForeignKeyAction.CASCADE)
    @Index(indexGroups = 0)
    public Project project;

    @Column(name = "uuid")
    @Index(indexGroups = 1)
    public String uuid;

    @Column(name = "dateCreate")
    public Date dateCreate;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    // Plain field with no @Column: it starts false for each new instance and is not part of
    // getJsonObject.
    private boolean active = false;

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

    public void setIsActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    // Holds the last list fetched by getWorks; it is null until that method runs and is not
    // refreshed if works change afterward.
    public List<Work> works;

    public List<Work> getWorks() {
        // Uses getId, so an unsaved report with id null or 0 queries report = 0; no ordering is
        // requested, so the list order is whatever the database returns.
        List<Work> works = Select.from(Work.class).where("report = ?", this.getId()).fetch();
        this.works = works;
        return this.works;
    }

    public JSONObject getJsonObject() {
        // Assign a uuid and persist only if it is still missing
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            this.save();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Only id, uuid and the two dates are sent; project and works are left out.
            jsonObject.put("id", this.id)
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate)
                    .put("dateCreate", this.dateCreate);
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
        // Refreshed on every save, while dateCreate is never set here.
        this.dateUpdate = new Date();
        return super.save();
    }

    @Override
    public void delete() {
        saveDeletes(this.uuid);
        super.delete();
    }

    // Copies only the uuid; dateCreate and the other fields stay local, and nothing is saved here.
    public void updateFromSync(SyncReport syncReport) {

        this.uuid = syncReport.uuid;
    }
}
