/*
 * Settings-catalog work with its step, prices, type and group flag, nesting its materials and
 * groups. The sill and isTop fields are boxed, so they may be null.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

import java.util.List;

public class SyncSettingWork {

    public String uuid;
    public String title;
    public String step;
    public int applicability;
    public int measurement;
    public float price;
    public float priceExec;
    public int type;
    public int isGroup;
    public Integer sill;
    public Integer isTop;
    public List<SyncSettingWorkMaterial> materials;
    public List<SyncSettingWorkGroup> groups;
    public String dateUpdate;
}
