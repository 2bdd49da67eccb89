/*
 * Deletion marker in sync replies: the kind of record and its uuid.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncDeletes {

    public String type;
    public String uuid;
}
