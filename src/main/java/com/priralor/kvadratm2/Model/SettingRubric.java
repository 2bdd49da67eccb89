/*
 * Persists a rubric row (title, uri, parentId) in the SettingRubric table and turns it into a
 * JSONObject. save() fills a missing uuid and stamps dateUpdate before handing off to Base.
 * delete() passes the uuid to saveDeletes before the row is removed. getJsonObject() saves first
 * when no uuid exists yet, so the exported uuid and dateUpdate match the stored row.
 */
package com.priralor.kvadratm2.Model;

import android.util.Log;

import com.priralor.kvadratm2.AppDatabase;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

@Table(name = "SettingRubric", database = AppDatabase.class, indexGroups = {
    @IndexGroup(groupNumber = 0, name = "i_parentId"),
    @IndexGroup(groupNumber = 1, name = "i_uuid"),
})
public class SettingRubric extends Base {

    @PrimaryKey
    public Long id = 0l;
    public Long getId() {
        // A null id reads as 0, so checks such as getId() > 0 never meet a null.
        return id == null ? 0 : id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    @Index(indexGroups = 1)
    @Column(name = "uuid")
    public String uuid;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    @Index(indexGroups = 0)
    @Column(name = "parentId")
    public Long parentId;


    @Column(name = "title")
    public String title;

    @Column(name = "uri")
    public String uri;

    // This field is not annotated as a column, so the parent object is held only in memory through
    // setParent/getParent; the stored link is parentId.
    private SettingRubric parent = null;
    public SettingRubric getParent() {
        return parent;
    }
    public void setParent(SettingRubric parent) {
        this.parent = parent;
    }

    public SettingRubric() {
        super();
    }


    public JSONObject getJsonObject() {
        if( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            // save() also restamps dateUpdate, so the JSON built below carries the fresh time.
            this.save();
        }

        JSONObject ret;

        ret = new JSONObject();
        try {
            ret.put("id", id )
                .put("uuid", uuid)
                .put("dateUpdate", dateUpdate)
                .put("parentId", parentId)
                .put("title", title )
                .put("uri", uri );
        }
        catch (Exception e)
        {
            Log.e("EXCEPTION", String.valueOf(e.getMessage()));
            // Any exception from put leaves the caller with null instead of a partial object.
            ret = null;
        }
        return ret;
    }



    @Override
    public Long save() {
        if( uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
        }

        // This is refreshed on every save, so dateUpdate is the time of the last local write.
        dateUpdate = new Date();

        return super.save();
    }

    @Override
    public void delete() {
        saveDeletes(uuid);

        super.delete();
    }
}
