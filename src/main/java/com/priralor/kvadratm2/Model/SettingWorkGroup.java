/*
 * A link row between a group SettingWork (groupId) and one of its members (settingWork). The
 * group's JSON lists these links, and each one embeds the member's full JSON. save() and delete()
 * both save the group SettingWork first, so any change in membership refreshes the group's
 * dateUpdate. groupId must therefore be set before either call.
 */
package com.priralor.kvadratm2.Model;

import android.util.Log;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncSettingWorkGroup;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

@Table(name = "SettingWorkGroup", database = AppDatabase.class, indexGroups = {
        @IndexGroup(groupNumber = 0, name = "groupId"),
        @IndexGroup(groupNumber = 1, name = "i_uuid"),
})
public class SettingWorkGroup extends Base {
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

    // This is the group side; SettingWork.getJsonObject() and SettingWork.delete() fetch links by
    // this column.
    @Column(name = "groupId", onDelete = ForeignKeyAction.CASCADE)
    public SettingWork groupId;

    @Column(name = "settingWork")
    public SettingWork settingWork;

    public SettingWorkGroup() {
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
            ret.put("id", this.id )
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate)
                    .put("groupId", this.groupId == null ? null : this.groupId.getId())
                    .put("settingWork", this.settingWork.getJsonObject())
            ;
        }
        catch (Exception e)
        {
            Log.e("EXCEPTION", String.valueOf(e.getMessage()));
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

        // Saving the group also clears its isDefault once it is stored, because of the id > 0 rule
        // in SettingWork.save().
        this.groupId.save();

        return super.save();
    }

    @Override
    public void delete() {
        saveDeletes(uuid);

        this.groupId.save();

        super.delete();
    }

    public void updateFromSync( SyncSettingWorkGroup settingWorkGroup ) {
        // Only the uuid is copied; groupId and settingWork must be set by the caller before
        // save().
        this.uuid = settingWorkGroup.uuid;
    }
}
