/*
 * Synced opening in a room, with type, size, sill, door settings, uuid and update date.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncHole {

    public int type;
    public float width;
    public float height;
    public float length;
    public int sill;
    public int doorType;
    public float doorWidth;
    public float doorHeight;
    public String uuid;
    public String dateUpdate;
}
