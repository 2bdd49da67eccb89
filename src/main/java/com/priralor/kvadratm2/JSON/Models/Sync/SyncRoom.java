/*
 * Synced room with its size, and its wall, floor and ceiling areas and perimeters, including
 * opening-adjusted values. It also holds window and door counts, jamb and sill totals, and
 * material and work counts and sums.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

import java.util.List;

public class SyncRoom {

    public String uuid;
    public String title;
    public float width;
    public float length;
    public float height;
    public float squareWall;
    public float squareFloor;
    public float squareCeiling;
    public float squareHole;
    public float perimeterWall;
    public float perimeterFloor;
    public float perimeterFloorHole;
    public float perimeterCeiling;
    public float perimeterCeilingHole;
    public int windowCount;
    public int doorCount;
    /**
     * The room owns its openings, materials, works, applicabilities and complex parts as nested
     * lists, so one synced room carries its whole tree along with its project id.
     */
    public List<SyncHole> hole;
    public float holeWindowJambs;
    public float holeWindowJambsPerimeter;
    public float holeDoorJambs;
    public float holeDoorJambsPerimeter;
    public float holeSill;
    public List<SyncMaterial> materials;
    public float materialCount;
    public float materialSum;
    public List<SyncWork> works;
    public float workCount;
    public float workSum;
    public List<SyncWorkApplicability> workApplicabilities;
    public float sum;
    public int project;
    public String dateUpdate;
    public int type;
    public List<SyncComplex> complex;
}
