/*
 * Models a circle by its center and radius and works out two kinds of point on it. One is where it
 * crosses another circle, found with the usual two-circle construction. The other is the point
 * nearest a given point: the closer of the two points that Line.getPointsOnLine gives for this
 * center and radius.
 */
package com.priralor.kvadratm2.Helpers;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class Circle
{
    private final PointF center;
    private final Float radius;

    public Circle(PointF point, Float radius)
    {
        this.center = point;
        this.radius = radius;
    }

    public List<PointD> getIntersectionPoints(Circle circle)
    {
        List<PointD> points = new ArrayList<>();
        Double distance = Line.distance(this.center, circle.center);

        // Circles too far apart share no point, and null rather than an empty list comes back, so
        // callers must check for null.
        if (distance > this.radius + circle.radius)
        {
            return null;
        }
        // One circle lies wholly inside the other, so there is again no crossing and null is
        // returned.
        if (distance < Math.abs(this.radius - circle.radius))
        {
            return null;
        }

        // a is the distance from this center along the center line to the chord midpoint; for
        // example, radii 5 and 5 at distance 8 give a = (25 - 25 + 64) / 16 = 4.
        double a = (this.radius * this.radius -
                circle.radius * circle.radius +
                    distance * distance) / (2 * distance);

        // h is half the chord; Math.max keeps a slightly negative value from rounding out of sqrt,
        // and the example gives sqrt(25 - 16) = 3.
        double h = Math.sqrt(Math.max(0, Math.pow(this.radius, 2) - Math.pow(a, 2)));

        double x2 = center.x + a * (circle.center.x - this.center.x) / distance;
        double y2 = center.y + a * (circle.center.y - this.center.y) / distance;

        // Steps h along the perpendicular: with centers (0,0) and (8,0) the midpoint is (4,0),
        // giving (4,-3) here and (4,3) below.
        double x3 = x2 	+ h * (circle.center.y - this.center.y) / distance;
        double y3 = y2 	- h * (circle.center.x - this.center.x) / distance;

        points.add(new PointD(x3, y3));

        // Touching circles give a equal to plus or minus the radius and h zero, so only one point is returned.
        if (h == 0)
        {
            return points;
        }
        double x4 = x2 	- h * (circle.center.y - this.center.y) / distance;
        double y4 = y2 	+ h * (circle.center.x - this.center.x) / distance;

        points.add(new PointD(x4, y4));

        return points;
    }

    public PointD getNearestPoint(PointD anotherPoint) throws Exception
    {
        Line line = new Line(anotherPoint, this.center);
        List<PointF> points = line.getPointsOnLine(this.center, this.radius);


        // Reads index 0 and 1, so it needs at least two points from getPointsOnLine; on a tie the
        // second point wins.
        if (Line.distance(anotherPoint, points.get(0)) < Line.distance(anotherPoint, points.get(1)))
        {
            return new PointD(Double.valueOf(points.get(0).x), Double.valueOf(points.get(0).y));
        }
        return new PointD(Double.valueOf(points.get(1).x), Double.valueOf(points.get(1).y));
    }
}
