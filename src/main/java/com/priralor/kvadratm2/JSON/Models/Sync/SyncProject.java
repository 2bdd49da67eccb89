/*
 * Synced project holding address, client and contract fields, sum and percentages, plus its rooms,
 * reports and accounts. The int fields are primitives, so they read as zero unless set, never
 * null.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

import java.util.List;

public class SyncProject {

    public String uuid;
    public String title;
    public String dateCreate;
    public String street;
    public String house;
    public String housing;
    public String flat;
    public int entrance;
    public int lift;
    public int floor;
    public int sum;
    public List<SyncRoom> rooms;
    public List<SyncReport> reports;
    public List<SyncAccount> account;
    public String clientName;
    public String clientPhone;
    public String clientEmail;
    public int isDemo;
    public String contractNum;
    public String contractDate;
    public int percent;
    public int percentExec;
    public String dateUpdate;
}
