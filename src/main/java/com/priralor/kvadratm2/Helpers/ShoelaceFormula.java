/*
 * Estimates the area enclosed by an Android Path. getPoints samples a point every 5 units along
 * the path with PathMeasure, and shoelaceArea applies the shoelace formula to those points,
 * closing the polygon from the last sample back to the first.
 */
package com.priralor.kvadratm2.Helpers;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.ArrayList;
import java.util.List;

public class ShoelaceFormula {

    /**
     * Sums the cross products of consecutive points plus the closing pair; e.g.
     * (0,0),(2,0),(2,2),(0,2) gives 0+4+4+0=8, so the area is 4. The abs value makes point order
     * irrelevant, and the list must not be empty.
     */
    public static double shoelaceArea(List<PointD> v) {
        int n = v.size();
        double a = 0.0;
        for (int i = 0; i < n - 1; i++) {
            a += v.get(i).x * v.get(i + 1).y - v.get(i + 1).x * v.get(i).y;
        }
        return Math.abs(a + v.get(n - 1).x * v.get(0).y - v.get(0).x * v.get(n - 1).y) / 2.0;
    }
    public static double calculateArea(Path mPath){
        List<PointD> points = getPoints(mPath);
        return points.isEmpty() ? 0.0 : ShoelaceFormula.shoelaceArea(points);
    }

    private static List<PointD> getPoints(Path mPath){
        List<PointD> points = new ArrayList<>();
        double x;
        double y;
        // Only the first contour is measured because nextContour is never called, and samples stop
        // short of the end point.
        PathMeasure pm = new PathMeasure(mPath, false);
        float accuracy = 5;
        float length = pm.getLength();
        float distance = 0f;
        float[] aCoordinates = new float[2];

        while (distance < length) {
            // получить координату в заданной позиции относительно начала пути
            pm.getPosTan(distance, aCoordinates, null);
            x = aCoordinates[0];
            y = aCoordinates[1];
            points.add(new PointD((float)x, (float)y));
            distance = distance + accuracy;
        }
        return points;
    }
}
