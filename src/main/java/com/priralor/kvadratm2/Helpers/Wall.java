/*
 * Holds one wall segment: its endpoints, line, radius and lock flags, plus prev and next links
 * that chain walls together in both directions.
 */
package com.priralor.kvadratm2.Helpers;

public class Wall {
    public PointD from;
    public PointD to;
    public Line line;
    public Float radius;

    public boolean positionLock;
    public boolean lengthLock;

    public Wall prev;
    public Wall next;

    public int wallId;

    public void MoveStartPoint(){

    }

    public void MoveEndPoint(){

    }

    public void moveToPoint(){

    }
}
