/*
 * Account entry attached to a synced project, with id, uuid and dates.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncAccount {

    public Long id;
    public String uuid;
    public String dateCreate;
    public String dateUpdate;
}
