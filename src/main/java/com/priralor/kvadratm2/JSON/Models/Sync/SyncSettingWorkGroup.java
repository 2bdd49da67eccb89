/*
 * Links a setting work into a group by group id, with uuid and date.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncSettingWorkGroup {

    public String uuid;
    public SyncSettingWork settingWork;
    public int groupId;
    public String dateUpdate;
}
