/*
 * Reply of work sync: setting works, steps and the records to delete.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

import java.util.List;

public class Works {

    public List<SyncSettingWork> works;
    public List<SyncStep> steps;
    public List<SyncDeletes> deletes;
}
