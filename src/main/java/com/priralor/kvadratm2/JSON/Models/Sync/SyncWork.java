/*
 * Work done in a synced room, with step, report id, price, count and codes.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncWork {

    public String uuid;
    public String title;
    public int step;
    public Long report;
    public float price;
    public float count;
    public int applicability;
    public int measurement;
    public String dateUpdate;
    public int type;
}
