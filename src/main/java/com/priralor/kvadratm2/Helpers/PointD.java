/*
 * A PointF whose coordinates are rounded half-up to two decimals via Line.round when it is
 * constructed.
 */
package com.priralor.kvadratm2.Helpers;

import android.graphics.PointF;

public class PointD extends PointF {
    public PointD(double x, double y){
        this.x = (float) Line.round(x, 2);
        this.y = (float) Line.round(y, 2);
    }
}
