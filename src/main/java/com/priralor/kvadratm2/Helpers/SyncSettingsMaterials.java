/*
 * Applies a materials sync payload to the local database: every incoming deletion is recorded and
 * applied first, then each incoming material is inserted or updated. A material is matched by
 * uuid, then by title. A row found by uuid is only overwritten when the incoming update date is
 * later. A failure on one material is logged, and the rest of the list is still processed.
 */
package com.priralor.kvadratm2.Helpers;

import android.util.Log;

import com.priralor.kvadratm2.JSON.Models.Sync.Materials;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncDeletes;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncSettingMaterial;
import com.priralor.kvadratm2.Model.Deletes;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.reactiveandroid.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SyncSettingsMaterials {
    final Materials materials;
    /**
     * Parses the incoming dateUpdate strings in the year-month-day hour:minute:second pattern; a
     * string in any other shape throws ParseException.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public SyncSettingsMaterials(Materials materials) {
        this.materials = materials;
    }

    /**
     * Deletions run before the upserts, so a material removed here can still be found again by
     * title or created anew in the loop below if the same payload also lists it.
     */
    public void sync(){
        for (SyncDeletes delete: materials.deletes) {
            deleteObject(delete);
        }

        Log.d("MATERIAL_SYNC","START");
        for (SyncSettingMaterial material: materials.materials) {
            // A bad entry, such as an unparsable dateUpdate, is logged and skipped without
            // stopping the loop.
            try {
                syncSettingMaterial(material);
            } catch (Exception e) {
                Log.e("MATERIAL_SYNC",""+e.getMessage());
            }
        }
    }

    private SettingMaterial syncSettingMaterial(SyncSettingMaterial syncMaterial) throws ParseException {
        SettingMaterial material = Select.from(SettingMaterial.class).where("uuid like ?", syncMaterial.uuid).fetchSingle();

        if(material != null) {
            Date dateUpdate = formatter.parse(syncMaterial.dateUpdate);
            // Only a strictly older local row is overwritten; an equal timestamp leaves the row
            // unchanged.
            if (material.dateUpdate.before(dateUpdate)) {
                material.dateUpdate = dateUpdate;
                material.updateFromSync(syncMaterial);
                material.save();
            }
        }
        else
        {
            // Falling back to the title reuses an existing local row instead of inserting a
            // duplicate; SQL LIKE treats % and _ in a title as wildcards.
            material = Select.from(SettingMaterial.class).where("title like ?", syncMaterial.title).fetchSingle();

            if(material == null)
                material = new SettingMaterial();

            material.updateFromSync(syncMaterial);

            material.save();
        }

        return material;
    }

    /**
     * Deletes rows record which deletions were already handled, so each uuid is applied only once
     * and later syncs return early here.
     */
    private void deleteObject(SyncDeletes delete) {
        Deletes deletes = Select.from(Deletes.class).where("uuid like ?", delete.uuid).fetchSingle();

        if (deletes != null) {
            return;
        }

        deletes = new Deletes();
        deletes.type = delete.type;
        deletes.uuid = delete.uuid;
        deletes.save();

        // Only the SettingMaterial type removes anything; other types are just recorded.
        switch (deletes.type){
            case "SettingMaterial":
                deleteSettingMaterial(deletes.uuid);
                break;
        }
    }

    private void deleteSettingMaterial(String uuid) {
        SettingMaterial settingMaterial = Select.from(SettingMaterial.class).where("uuid like ?", uuid).fetchSingle();

        if(settingMaterial != null){
            settingMaterial.delete();
        }
    }

}
