/*
 * A link row that says how much of one SettingMaterial a SettingWork consumes, given as
 * consumption per unit. Work.updateMaterials() reads these rows and adds the count change times
 * consumption divided by unit to the room's matching Material. save() fills uuid and stamps
 * dateUpdate. delete() and deleteAsDuplicate() save the owning SettingWork first so its dateUpdate
 * reflects the change; only delete() passes the uuid to saveDeletes.
 */
package com.priralor.kvadratm2.Model;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncSettingWorkMaterial;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

@Table(name = "SettingWorkMaterial", database = AppDatabase.class, indexGroups = {
        @IndexGroup(groupNumber = 0, name = "i_work"),
        @IndexGroup(groupNumber = 1, name = "i_uuid"),
        @IndexGroup(groupNumber = 2, name = "i_material"),
})
public class SettingWorkMaterial extends Base {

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

    public SettingWorkMaterial() {
        super();
    }

    @Index(indexGroups = {0})
    @Column(name = "settingWork", onDelete = ForeignKeyAction.CASCADE)
    public SettingWork settingWork;

    @Index(indexGroups = {2})
    @Column(name = "settingMaterial", onDelete = ForeignKeyAction.CASCADE)
    public SettingMaterial settingMaterial;

    @Column(name = "consumption")
    public float consumption;

    // This is the divisor for consumption: with consumption 2 and unit 0.5, each unit of work
    // count adds 4 of the material.
    @Column(name = "unit")
    public float unit;


    public JSONObject getJsonObject() {
        if( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            this.save();
        }

        JSONObject ret;

        ret = new JSONObject();
        try {
            ret.put("id", this.id )
                .put("uuid", this.uuid)
                .put("dateUpdate", this.dateUpdate)
                .put("settingWork", this.settingWork.getId() )
                .put("settingMaterial", this.settingMaterial.getJsonObject() )
                .put("consumption", this.consumption )
                .put("unit", this.unit );
        }
        catch (Exception e)
        {
            // Any put failure yields null, with nothing logged.
            ret = null;
        }
        return ret;
    }

    @Override
    public Long save() {
        if( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
        }

        dateUpdate = new Date();

        return super.save();
    }

    @Override
    public void delete() {
        saveDeletes(uuid);

        // Saving the parent before the row is removed also clears the parent's isDefault, because
        // a stored SettingWork has id > 0.
        this.settingWork.save();

        super.delete();
    }

    public void deleteAsDuplicate() {
        this.settingWork.save();
        super.delete();
    }

    public void updateFromSync( SyncSettingWorkMaterial settingWorkMaterial ) {
        this.consumption = settingWorkMaterial.consumption;
        this.unit = settingWorkMaterial.unit;
        // The two foreign keys are not copied; the caller sets them.
        this.uuid = settingWorkMaterial.uuid;
    }
}
