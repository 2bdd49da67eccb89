/*
 * Stores one work item in a room (title, type, applicability, measurement, price, count) with
 * optional links to a Step and to the SettingWork it came from. makeShadow() keeps a shallow clone
 * as the count baseline. save() compares the count against that baseline and, when a stored row's
 * count has changed, adds the difference to the room's Material rows through updateMaterials().
 * delete() passes the uuid to saveDeletes and saves the room before removing the row.
 * getPriceExec() takes the executor price from the SettingWork or derives it from a percentage.
 */
package com.priralor.kvadratm2.Model;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncWork;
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

@Table(name = "Work", database = AppDatabase.class, indexGroups = {
        @IndexGroup(groupNumber = 0, name = "i_title"),
        @IndexGroup(groupNumber = 1, name = "i_uuid"),
        @IndexGroup(groupNumber = 4, name = "i_room"),
        @IndexGroup(groupNumber = 2, name = "i_report"),
        @IndexGroup(groupNumber = 3, name = "i_step")
})
public class Work extends Base implements Cloneable {

    @PrimaryKey
    public Long id = 0l;
    public Long getId() {
        return id == null ? 0 : id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Work clone() throws CloneNotSupportedException {
        return (Work) super.clone();
    }

    private Work shadow = null;
    public void makeShadow() throws CloneNotSupportedException {
        // The clone is shallow, so it shares step, room and settingWork. Without a shadow, save()
        // never updates materials.
        this.shadow = (Work) super.clone();
    }

    public float getCountDiff() {
        if ( this.shadow != null ) {
            // For example, a shadow count of 10 and a current count of 14 give 4; with no shadow
            // the full count is returned.
            return this.count - this.shadow.count;
        }
        return this.count;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Work)) return false;
        // Equality is by getId() alone, so any two unsaved Works (id null or 0) compare equal.
        return this.getId().equals(((Work) obj).getId());
    }

    @Index(indexGroups = 1)
    @Column(name = "uuid")
    public String uuid;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    @Index(indexGroups = 0)
    @Column(name = "title")
    public String title;

    @Index(indexGroups = 2)
    @Column(name = "report")
    public Long report;

    @Column(name = "type")
    public int type;

    @Index(indexGroups = 3)
    @Column(name = "step")
    public Step step;

    @Column(name = "applicability")
    public int applicability;

    @Column(name = "measurement")
    public int measurement;

    @Column(name = "price")
    public float price;

    @Column(name = "count")
    public float count;

    @Index(indexGroups = 4)
    @Column(name = "room", onDelete = ForeignKeyAction.CASCADE)
    public Room room;

    @Column(name = "settingWork")
    public SettingWork settingWork;

    public Work() {
        super();
    }

    @Override
    public Long save() {
        dateUpdate = new Date();
        if ( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
        }

        boolean resetMaterial = false;

        // All three conditions must hold: a baseline exists, the row is already stored, and count
        // has changed. A brand-new Work never touches materials here.
        if (
                this.shadow != null
                        && this.getId() > 0
                        && this.count != this.shadow.count
        ) {
            resetMaterial = true;
        }

        // The row is written before the materials, so the Work is stored even when no SettingWork
        // is found.
        Long res = super.save();

        if ( resetMaterial == true ) {
            if ( this.settingWork == null ) {
                // This falls back to a SettingWork with the same title, type and applicability.
                // The result is assigned after super.save(), so the link reaches the database only
                // on a later save.
                this.settingWork = Select.from(SettingWork.class).where("title LIKE ? AND type = ? AND applicability = ?", this.title, this.type, this.applicability).fetchSingle();
            }
            if ( this.settingWork != null ) {
                this.updateMaterials();
                // Moving the baseline up makes the next save add only the newer change. Without a
                // SettingWork the baseline stays put, so the change keeps accumulating.
                this.shadow.count = this.count;
            }
        }

        return res;
    }

    public JSONObject getJsonObject() {
        if ( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            this.save();
        }

        JSONObject ret;

        ret = new JSONObject();
        try {
            ret.put("id", this.id )
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate)
                    .put("title", this.title )
                    .put("report", this.report )
                    .put("type", this.type )
                    .put("step", this.step != null ? this.step.getId() : 0l )
                    .put("applicability", this.applicability )
                    .put("measurement", this.measurement )
                    .put("count", this.count )
                    .put("price", this.price )
            ;
        }
        catch (Exception e)
        {
            ret = null;
        }
        return ret;
    }

    public void updateMaterials() {
        Material roomMaterial;
        List<SettingWorkMaterial> workMaterials = Select.from(SettingWorkMaterial.class).where("settingWork = ?",this.settingWork.getId()).fetch();

        for( SettingWorkMaterial workMaterial : workMaterials ) {

            // Materials are matched by title in AppContainer.room, not in this.room, so that room
            // must be set before a count change is saved.
            roomMaterial = Select.from(Material.class).where("room = ? AND title = ?", AppContainer.room.getId(), workMaterial.settingMaterial.title).fetchSingle();

            if ( roomMaterial == null ) {
                roomMaterial = new Material();
                roomMaterial.count = 0;
                roomMaterial.project = AppContainer.room.project;
                roomMaterial.room = AppContainer.room;
                roomMaterial.measurement = workMaterial.settingMaterial.measurement;
                roomMaterial.unit = workMaterial.settingMaterial.unit;
                roomMaterial.title = workMaterial.settingMaterial.title;
                roomMaterial.price = workMaterial.settingMaterial.price;
            }

            // For example, with consumption 2 and unit 0.5, a count going from 10 to 14 gives a
            // diff of 4 and adds 16.
            roomMaterial.count += ( this.getCountDiff() * workMaterial.consumption/ workMaterial.unit );

            if ( roomMaterial.count < 0 ) {
                // A negative result is recomputed from the full count. With an existing 5 and a
                // count going from 10 to 4, the diff of -6 gives 5 - 24 = -19, so the material
                // becomes 4 × 2 / 0.5 = 16.
                roomMaterial.count = ( this.count * workMaterial.consumption / workMaterial.unit );
            }

            roomMaterial.save();
        }
    }

    @Override
    public void delete()
    {
        saveDeletes(uuid);

        // The room is saved before the row is removed, so room must be set.
        this.room.save();

        super.delete();
    }

    public void updateFromSync(SyncWork work) {

        this.title = work.title;
        this.type = work.type;
        this.applicability = work.applicability;
        this.measurement = work.measurement;
        this.count = work.count;
        this.price = work.price;
        this.uuid = work.uuid;

        // The step is resolved by id, matching getJsonObject(), which exports step.getId(). room,
        // report and settingWork are not copied.
        this.step = Select.from(Step.class).where("id = ?", work.step).fetchSingle();
    }

    public Float getPriceExec(int percent) {

        // A SettingWork priceExec above 1 takes precedence. Otherwise the price is reduced by the
        // percent: a price of 200 with percent 15 gives 200 - 30 = 170.
        if ( this.settingWork != null && this.settingWork.priceExec > 1) {
            return this.settingWork.priceExec;
        }

        return this.price - ( this.price / 100 * percent );
    }
}
