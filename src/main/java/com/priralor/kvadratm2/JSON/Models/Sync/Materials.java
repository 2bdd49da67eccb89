/*
 * Reply of material sync: updated setting materials and the records to delete.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

import java.util.List;

public class Materials {

    public List<SyncSettingMaterial> materials;
    public List<SyncDeletes> deletes;
}
