/*
 * Links a setting material to a work, with its consumption and unit as floats.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncSettingWorkMaterial {

    public String uuid;
    public SyncSettingMaterial settingMaterial;
    public float consumption;
    public float unit;
    public String dateUpdate;
}
