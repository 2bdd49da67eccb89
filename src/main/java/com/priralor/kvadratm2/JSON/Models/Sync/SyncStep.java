/*
 * Work step from sync with title, sort order, uuid and update date.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncStep {

    public String uuid;
    public String title;
    public Integer sort;
    public String dateUpdate;
}
