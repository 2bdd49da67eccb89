/*
 * Maps one row of the Material table: a titled, priced quantity linked to a Project and a Room by
 * cascading foreign keys, plus an account id held as a plain Long. It follows the same save,
 * delete and JSON path as the other models: save fills a missing uuid and stamps dateUpdate,
 * delete passes the uuid to saveDeletes first, and getJsonObject saves once if it has to create a
 * uuid. updateFromSync changes only the descriptive and pricing fields in memory.
 */
package com.priralor.kvadratm2.Model;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncMaterial;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

@Table(database = AppDatabase.class, name = "Material", indexGroups = {
        @IndexGroup(groupNumber = 0, name = "i_title"),
        @IndexGroup(groupNumber = 1, name = "i_uuid"),
        @IndexGroup(groupNumber = 4, name = "i_room"),
        @IndexGroup(groupNumber = 2, name = "i_project"),
        @IndexGroup(groupNumber = 3, name = "i_account")
})
public class Material extends Base implements Cloneable {
    @PrimaryKey public Long id = 0l;

    @Column(name = "project", onDelete = ForeignKeyAction.CASCADE)
    @Index(indexGroups = 2)
    public Project project;

    @Column(name = "room", onDelete = ForeignKeyAction.CASCADE)
    @Index(indexGroups = 4)
    public Room room;

    // Stored as a raw id rather than a foreign-key object, so no cascade applies to it.
    @Column(name = "account")
    @Index(indexGroups = 3)
    public Long account;

    @Column(name = "title")
    @Index(indexGroups = 0)
    public String title;

    @Column(name = "measurement")
    public int measurement;

    @Column(name = "unit")
    public String unit;

    @Column(name = "count")
    public float count;

    @Column(name = "price")
    public float price;

    @Column(name = "uuid")
    @Index(indexGroups = 1)
    public String uuid;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    // Has no @Column, so unlike the fields above it is not declared as a table column, yet
    // getJsonObject still sends it and updateFromSync never sets it.
    public Long erp_id;

    // Equality uses id only, as for Work, so the estimate's chosen materials can be dropped again.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Material)) return false;
        // Both ids go through getId, so null and 0 compare equal: a material with id null and one
        // with id 0 are equal, and any two unsaved materials match each other.
        return this.getId().equals(((Material) obj).getId());
    }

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
    public Material clone() throws CloneNotSupportedException {
        return (Material) super.clone();
    }

    public JSONObject getJsonObject() {
        // Assign a uuid and persist only if it is still missing
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            // save keeps this new uuid because it is no longer empty, and it stamps dateUpdate, so
            // the JSON reflects this save.
            this.save();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // account and erp_id are boxed Longs; on Android's org.json a null there removes the
            // key instead of writing JSON null. project and room are not serialized.
            jsonObject.put("id", this.id)
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate)
                    .put("title", this.title)
                    .put("account", this.account)
                    .put("unit", this.unit)
                    .put("erp_id", this.erp_id)
                    .put("measurement", this.measurement)
                    .put("count", this.count)
                    .put("price", this.price);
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
        // Every save moves dateUpdate to now, so it tracks the latest local write.
        this.dateUpdate = new Date();
        return super.save();
    }

    @Override
    public void delete() {
        // The uuid is handed on before super.delete removes the row.
        saveDeletes(this.uuid);
        super.delete();
    }

    // Leaves id, project, room, account, erp_id and dateUpdate as they are and writes nothing; a
    // following save stores the change and stamps a new dateUpdate.
    public void updateFromSync(SyncMaterial syncMaterial) {
        this.title = syncMaterial.title;
        this.measurement = syncMaterial.measurement;
        this.unit = syncMaterial.unit;
        this.count = syncMaterial.count;
        this.price = syncMaterial.price;
        this.uuid = syncMaterial.uuid;
    }
}
