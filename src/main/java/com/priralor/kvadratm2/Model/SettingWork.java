/*
 * Stores a configured work type (title, type, applicability, measurement, prices, step, flags) and
 * links it to SettingWorkMaterial rows and, for group entries, to SettingWorkGroup rows.
 * getJsonObject() builds the full export, pulling in the materials and, when isGroup > 0, the
 * member links, each of which embeds its member's JSON. save() fills the uuid and stamps
 * dateUpdate. updateFromSync() copies server fields but leaves saving to the caller. delete() and
 * deleteAsDuplicate() both remove group links first; only delete() also detaches Works and passes
 * the uuid to saveDeletes.
 */
package com.priralor.kvadratm2.Model;

import android.util.Log;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncSettingWork;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.query.Select;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Index group 3 pairs type and applicability, two of the three columns Work.save() uses to look up
 * a matching SettingWork.
 */
@Table(name = "SettingWork", database = AppDatabase.class, indexGroups = {
        @IndexGroup(groupNumber = 0, name = "i_title"),
        @IndexGroup(groupNumber = 1, name = "i_uuid"),
        @IndexGroup(groupNumber = 2, name = "i_isGroup_isTop_title"),
        @IndexGroup(groupNumber = 3, name = "i_type_applicability")
})
public class SettingWork extends Base {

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

    @Index(indexGroups = {3})
    @Column(name = "type")
    public int type;

    // This is stored as a reference to a Step row, exported as the step's uuid, and resolved back
    // by uuid in updateFromSync().
    @Column(name = "step")
    public Step step;

    @Index(indexGroups = {3})
    @Column(name = "applicability")
    public int applicability;

    @Column(name = "measurement")
    public int measurement;

    @Column(name = "price")
    public float price;

    @Column(name = "priceExec")
    public float priceExec;

    @Index(indexGroups = 2)
    @Column(name = "isTop")
    public boolean isTop;

    @Column(name = "isDefault")
    public boolean isDefault;

    @Column(name = "sill")
    public boolean sill;

    // This is an int rather than a boolean; any value above 0 marks a group whose members are
    // SettingWorkGroup rows with groupId equal to this id.
    @Index(indexGroups = 2)
    @Column(name = "isGroup")
    public int isGroup;

    public SettingWork() {
        super();
    }

    public JSONObject getJsonObject() {
        if( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            this.save();
        }

        JSONObject ret;

        ret = new JSONObject();
        try {
            JSONArray materials = new JSONArray();
            List<SettingWorkMaterial> settingWorkMaterials = Select.from(SettingWorkMaterial.class).where("settingWork = ?", this.getId()).fetch();
            for (SettingWorkMaterial settingWorkMaterial : settingWorkMaterials) {
                materials.put(settingWorkMaterial.getJsonObject());
            }

            JSONArray groups = new JSONArray();
            if( this.isGroup > 0) {
                List<SettingWorkGroup> list = Select.from(SettingWorkGroup.class).where("groupId = ?", this.getId()).fetch();
                for (SettingWorkGroup item : list) {
                    groups.put(item.getJsonObject());
                }
            }

            ret.put("id", this.id )
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate)
                    .put("title", this.title )
                    .put("type", this.type )
                    .put("step", this.step != null ? this.step.uuid : "")
                    .put("applicability", this.applicability )
                    .put("measurement", this.measurement )
                    .put("price", this.price )
                    .put("priceExec", this.priceExec )
                    .put("isTop", this.isTop )
                    .put("sill", this.sill )
                    .put("isGroup", this.isGroup )
                    .put("materials", materials)
                    .put("groups", groups)
            ;
        }
        catch (Exception e)
        {
            Log.e("EXCEPTION", String.valueOf(e.getMessage()));
            // Any exception, including one from the database reads above, yields null rather than
            // a partial object.
            ret = null;
        }
        return ret;
    }

    @Override
    public Long save() {
        if( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
        }

        // Only the first write of a new row keeps isDefault. Any later save() of a stored row (id
        // > 0) clears it: a seeded default with id 0 is inserted as default, and after it is
        // edited and saved again it has isDefault false.
        if( this.getId() > 0 ) {
        	this.isDefault = false;
        }

        dateUpdate = new Date();

        return super.save();
    }

    @Override
    public void delete() {

        List<SettingWorkGroup> settingWorkGroups;

        // Links where this row is the group are removed first, then links where it is a member.
        // Each link's delete() also saves its groupId SettingWork, which refreshes that group's
        // dateUpdate.
        settingWorkGroups = Select.from(SettingWorkGroup.class).where("groupId = ?", this.getId()).fetch();
        for (SettingWorkGroup settingWorkGroupItem : settingWorkGroups) {
            settingWorkGroupItem.delete();
        }

        settingWorkGroups = Select.from(SettingWorkGroup.class).where("settingWork = ?", this.getId()).fetch();
        for (SettingWorkGroup settingWorkGroupItem : settingWorkGroups) {
            settingWorkGroupItem.delete();
        }

        List<Work> works = Select.from(Work.class).where("settingWork = ?", this.getId()).fetch();
        // Works hold their own title, price and count, so they are only detached and re-saved, not
        // deleted.
        for (Work work : works) {
            work.settingWork = null;
            work.save();
        }

        this.saveDeletes(this.uuid);

        super.delete();
    }

    // This does the same link cleanup as delete(), but it skips saveDeletes and does not touch
    // Works.
    public void deleteAsDuplicate() {

        List<SettingWorkGroup> settingWorkGroups;

        settingWorkGroups = Select.from(SettingWorkGroup.class).where("groupId = ?", this.getId()).fetch();
        for (SettingWorkGroup settingWorkGroupItem : settingWorkGroups) {
            settingWorkGroupItem.delete();
        }

        settingWorkGroups = Select.from(SettingWorkGroup.class).where("settingWork = ?", this.getId()).fetch();
        for (SettingWorkGroup settingWorkGroupItem : settingWorkGroups) {
            settingWorkGroupItem.delete();
        }

        super.delete();
    }


    // This stamps uuid and dateUpdate like save(), but it never clears isDefault.
    public Long save(Boolean trigger) {
        if( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
        }

        dateUpdate = new Date();

        return super.save();
    }


    public void updateFromSync( SyncSettingWork settingWork ) {
        // When the uuid matches no Step, step ends up null.
        Step currentStep = Select.from(Step.class).where("uuid = ?", settingWork.step).fetchSingle();

        this.isGroup = settingWork.isGroup;
        this.title = settingWork.title;
        this.step = currentStep;
        this.type = settingWork.type;
        this.applicability = settingWork.applicability;
        this.measurement = settingWork.measurement;
        this.price = settingWork.price;
        // Sync sends these flags as ints; any value above 0 becomes true.
        this.isTop = settingWork.isTop > 0;
        this.sill = settingWork.sill > 0;
        this.uuid = settingWork.uuid;
        // id, isDefault and dateUpdate are left alone. The caller must call save() to persist the
        // changes, and that call also restamps dateUpdate.
        this.priceExec = settingWork.priceExec;
    }
}
