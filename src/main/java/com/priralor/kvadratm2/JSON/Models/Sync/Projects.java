/*
 * Reply of project sync: full project trees and the records to delete.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

import java.util.List;

public class Projects {

    public List<SyncProject> projects;
    public List<SyncDeletes> deletes;
}
