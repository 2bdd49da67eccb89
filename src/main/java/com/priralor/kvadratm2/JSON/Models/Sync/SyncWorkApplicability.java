/*
 * Summary for one applicability in a room: its title, sum, count and comment.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncWorkApplicability {

    public String uuid;
    public int applicability;
    public String title;
    public float sum;
    public int count;
    public String comment;
    public String dateUpdate;
}
