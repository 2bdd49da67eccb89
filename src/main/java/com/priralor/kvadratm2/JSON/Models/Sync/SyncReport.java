/*
 * Report linked to a synced project, with id, uuid and dates.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncReport {

    public Long id;
    public String dateCreate;
    public String uuid;
    public String dateUpdate;
}
