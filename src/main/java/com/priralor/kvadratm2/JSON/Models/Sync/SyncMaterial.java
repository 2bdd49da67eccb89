/*
 * Material used in a synced room, with account, count, price, unit and measurement code.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncMaterial {

    public Long account;
    public String title;
    public float count;
    public float price;
    public String unit;
    public int measurement;
    public String uuid;
    public String dateUpdate;
}
