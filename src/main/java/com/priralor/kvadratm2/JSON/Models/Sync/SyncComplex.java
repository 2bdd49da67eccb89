/*
 * Synced complex part of a room, holding offsets, scale, raw data, areas and perimeters. The scale
 * starts at 2.5, and the offsets and height start at zero.
 */
package com.priralor.kvadratm2.JSON.Models.Sync;

public class SyncComplex {

    public String uuid;
    public float mScaleFactor = 2.5f;
    public Float aX = 0f;
    public Float aY = 0f;
    public String data;
    public Float squareWall;
    public Float squareFloor;
    public Float squareCeiling;
    public Float perimeterWall;
    public Float perimeterFloor;
    public Float perimeterCeiling;
    public String dateUpdate;
    public Float height = 0f;
}
