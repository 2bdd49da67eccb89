/*
 * Models a straight line in the plane, either as y = k*x + b or, when it is vertical, as x =
 * const. It provides rounding, distance, intersection, perpendicular and parallel construction,
 * and stepping along the line. The public constructor derives everything from two PointF
 * endpoints. The private (k, b) constructor, used by getPerpendicularLine, leaves from and to
 * null, so getPointsOnLine falls back to a fixed order for such lines. getIntersectPoint builds
 * two lines meeting at a point, walks candidate points with getPointsOnLine or a fixed scan, and
 * tests each candidate with getIntersectionAngle. Because k stays 0 on a vertical line,
 * isHorizontal() is also true for it, so the code tests isVertical() first wherever the two must
 * be told apart.
 */
package com.priralor.kvadratm2.Helpers;

import android.graphics.PointF;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class Line {

    //Уравнение прямой  y = k * x + b
    private double k;
    private double b;
    /**
     * Constant x of a vertical line; stays 0 otherwise unless setX is called.
     */
    private double x;

    /**
     * With C, these are the coefficients of A*x + B*y + C = 0 through both endpoints; C is only
     * computed for non-vertical lines.
     */
    private double A;
    private double B;

    private boolean isVertical = false;
    private double C;

    /**
     * Endpoints are kept only so getPointsOnLine can put the candidate nearer to from first; they
     * are null for lines made by the (k, b) constructor.
     */
    private PointF from;
    private PointF to;

    public Line(PointF from, PointF to) {
        if(from == to){
            Log.e("POINTS", "EQUAL: "+from.x+" == "+to.x+" && " +from.y+" == "+to.y);
            throw new IllegalArgumentException("Points are equal. There are endless number of lines through one point.");
        }
        this.from = from;
        this.to = to;

        // Example: from (0,1) and to (2,5) give A = -4, B = 2, C = 0*5 - 2*1 = -2, hence k = 2 and
        // b = 1, i.e. y = 2x + 1.
        A = from.y - to.y;
        B = to.x - from.x;

        // Equal x coordinates make B zero, and dividing by it would give an infinite k, so the
        // line is stored as x = from.x while k and b stay 0.
        if(B == 0){
            //  X=const
            isVertical = true;
            x = from.x;
        }else {
            C = from.x * to.y - to.x * from.y;

            k = -A / B;
            b = -C / B;
        }
    }

    /**
     * Builds a sloped line directly from slope and intercept; isVertical stays false and from and
     * to stay null.
     */
    private Line(Double k, Double b){
        this.k = k;
        this.b = b;
    }

    /**
     * Rounds half-up through BigDecimal.valueOf, which uses the double's decimal string, so
     * round(2.345, 2) gives 2.35; a negative precision throws.
     */
    public static double round(double value, int precision) {
        if (precision < 0) {
            throw new IllegalArgumentException();
        }

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(precision, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * The float is widened to double before BigDecimal.valueOf, and the result is narrowed back
     * through floatValue, so it carries only float precision.
     */
    public static double round(float value, int precision) {
        if (precision < 0) {
            throw new IllegalArgumentException();
        }

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(precision, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    public static double distance(PointF point1, PointF point2){
        //Computing the root of the sum of the squares of the differences in x and y
        return Math.sqrt(Math.pow((point1.x - point2.x), 2) + Math.pow((point1.y - point2.y), 2));
    }

    /**
     * Looks near intersection for a point where the lines to start and end form one of the listed
     * angles in degrees (within 0.01), and returns it rounded to two decimals. line1 runs through
     * start and intersection, line2 through end and intersection. It returns null when the two
     * lines are a vertical/horizontal pair or when no candidate matches.
     */
    public static PointD getIntersectPoint(PointD start, PointD end, PointD intersection){
        Line line1 = new Line(start, intersection);
        Line line2 = new Line(end, intersection);

        // A vertical line also reports isHorizontal(), so this also returns null when both lines
        // are vertical.
        if(line1.isVertical() && line2.isHorizontal())
            return null;
        if(line1.isHorizontal() && line2.isVertical())
            return null;

        //get another point so that the angle formed by points - 30,45,60,90,120,135,150
        if(!line1.isHorizontal() && !line2.isHorizontal()
                && !line1.isVertical() && !line2.isVertical()){

            // Distances tried are 0.1, 1.1, …, 19.1, because the counter rises by one; each
            // distance gives two candidates, one on either side of intersection.
            float i = 0.1f;
            while(i < 20) {
                try {
                    // getPointsOnLine throws if intersection fails pointInLine after rounding; the
                    // catch then ends this walk, and the walk along line2 is tried next.
                    List<PointF> pointsOnLine1 = line1.getPointsOnLine(intersection, i);
                    for (PointF point : pointsOnLine1) {
                        Line line22 = new Line(end, point);
                        // Angle between line1 and the line from end to the candidate; abs folds
                        // the signed result into 0..90.
                        Float intersectionAngle = Math.abs(line22.getIntersectionAngle(line1));
                        //angle = 30
                        if(Math.abs(intersectionAngle - 30) < 0.01
                                //angle = 45
                                || Math.abs(intersectionAngle - 45) < 0.01
                                || Math.abs(intersectionAngle - 60) < 0.01
                                || Math.abs(intersectionAngle - 90) < 0.01
                                || Math.abs(intersectionAngle - 120) < 0.01
                                || Math.abs(intersectionAngle - 135) < 0.01
                                || Math.abs(intersectionAngle - 150) < 0.01) {
                            return new PointD(point.x, point.y);
                        }
                    }
                    i++;
                } catch (Exception ignored) {
                    break;
                }
            }
            // Same walk along line2, measuring from start instead of end.
            float j = 0.1f;
            while(j < 20){
                try {
                    List<PointF> pointsOnLine2 = line2.getPointsOnLine(intersection, j);
                    for (PointF point : pointsOnLine2) {
                        Line line22 = new Line(start, point);
                        Float intersectionAngle = Math.abs(line22.getIntersectionAngle(line2));
                        //angle = 30
                        if(Math.abs(intersectionAngle - 30) < 0.01
                                //angle = 45
                                || Math.abs(intersectionAngle - 45) < 0.01
                                || Math.abs(intersectionAngle - 60) < 0.01
                                || Math.abs(intersectionAngle - 90) < 0.01
                                || Math.abs(intersectionAngle - 120) < 0.01
                                || Math.abs(intersectionAngle - 135) < 0.01
                                || Math.abs(intersectionAngle - 150) < 0.01) {
                            return new PointD(point.x, point.y);
                        }
                    }
                    j++;
                } catch (Exception ignored) {
                    break;
                }
            }

        }else if(line1.isVertical() != line2.isVertical()){
            // One line is vertical and the other sloped, so candidates move along x =
            // intersection.x from 5 below to 5 above in float steps of 0.1, about 100 points.
            for(float y = (intersection.y-5); y < intersection.y + 5; y+=0.1){
                Line line11 = new Line(start, new PointD(intersection.x, y));
                Line line22 = new Line(end, new PointD(intersection.x, y));

                Float intersectionAngle = line11.getIntersectionAngle(line22);
                //angle = 30
                if(Math.abs(intersectionAngle - 30) < 0.01
                        //angle = 45
                        || Math.abs(intersectionAngle - 45) < 0.01
                        || Math.abs(intersectionAngle - 60) < 0.01
                        || Math.abs(intersectionAngle - 90) < 0.01
                        || Math.abs(intersectionAngle - 120) < 0.01
                        || Math.abs(intersectionAngle - 135) < 0.01
                        || Math.abs(intersectionAngle - 150) < 0.01) {
                    return new PointD(intersection.x, y);
                }
            }
        }else {
            // Neither line is vertical and at least one is horizontal, so candidates move along y
            // = intersection.y over x within ±5 in steps of 0.1.
            for(float x = (intersection.x-5); x < intersection.x + 5; x+=0.1){

                Line line11 = new Line(start, new PointD(x, intersection.y));
                Line line22 = new Line(end, new PointD(x, intersection.y));
                //angle = 30
                Float angle = Math.abs(line11.getIntersectionAngle(line22));
                if(Math.abs(angle - 30) < 0.01
                        //angle = 45
                        || Math.abs(angle - 45) < 0.01
                        || Math.abs(angle - 60) < 0.01
                        || Math.abs(angle - 120) < 0.01
                        || Math.abs(angle - 135) < 0.01
                        || Math.abs(angle - 150) < 0.01) {
                    return new PointD(x, intersection.y);
                }
            }
        }
        return null;
    }

    public double getK() {
        return k;
    }

    public double getB() {
        return b;
    }

    /**
     * A vertical line has no single y for a given x; this returns 0 for it.
     */
    public double getYbyX(double x){
        if(isVertical){
            return 0;
        }
        return k * x + b;
    }

    /**
     * Builds the perpendicular through point. A vertical line gets a horizontal one and a
     * horizontal line a vertical one, each using a second point offset by 100. Otherwise the slope
     * is -1/k, with the intercept chosen so the line passes through point.
     */
    public Line getPerpendicularLine(PointF point){
        if(isVertical){
            //y = const
            PointF p = new PointF(point.x+100, point.y);
            return new Line(point, p);
        }else if(isHorizontal()){
            //x = const
            PointF p = new PointF(point.x, point.y+100);
            return new Line(point, p);
        }else {
            // Example: k = 2 and point (2,3) give slope -0.5 and b = 3 + 2/2 = 4, and indeed
            // -0.5*2 + 4 = 3.
            Line line = new Line(-1 / k, point.y + (point.x / k));
            if(line.isVertical())
                line.setX(round(point.x, 2));
            return line;
        }
    }

    /**
     * Drops a perpendicular from point and measures to its foot. For example, y = x and point
     * (0,2) give the perpendicular y = -x + 2, which meets at (1,1), so the distance is about
     * 1.414.
     */
    public Double getDistanceToPoint(PointF point){
        Line perpendicularLine = getPerpendicularLine(point);
        return distance(point, getIntersectionPoint(perpendicularLine));
    }

    public boolean isVertical(){
        return isVertical;
    }

    public boolean isHorizontal(){
        // Double.equals tells 0.0 and -0.0 apart, so both are checked; -A/B yields -0.0 when A is
        // 0 and B is positive. Only an exactly zero slope counts.
        return (Double.valueOf(k).equals(-0.0) || Double.valueOf(k).equals(0.0));
    }

    /**
     * Returns the signed angle in degrees between the two lines, within -90..90, from tan θ = (k -
     * k2)/(1 + k*k2). When one line is vertical, the result is 90 minus the other line's
     * inclination.
     */
    public Float getIntersectionAngle(Line line){
        if(isVertical() && line.isVertical()){
            return 0.0f;
        }if(isVertical() && line.isHorizontal()){
            return 90.0f;
        }else if(isHorizontal() && line.isVertical()){
            return 90.0f;
        } else{
            double k2 = line.getK();
            // вычисляем угол заданный двумя k в градусах
            double ugol;
            // Example: a vertical line against slope 1 gives 90 - 45 = 45.
            if(isVertical()){
                ugol = 90 - Math.abs((float) (( Math.atan(k2) * 180) / Math.PI)) ;
            }else if (line.isVertical()){
                ugol = 90 - Math.abs((float) (( Math.atan(k) * 180) / Math.PI)) ;
            } else if(k == k2){
                // краивые P и I параллельны, или один общий: 0
                // угол между ними: 0
                ugol = 0;
            }
            else if(k * k2 == -1) {
                // прямые P и I ортоганальны (угол между ними 90 градусов)
                // угол между ними: 90 градусов.
                ugol = 90;
            } else {
                // вычисляем угол между двумя прямыми
                // разница прямых
                double delta_k = k - k2;
                // знаменатель формулы тангенса угла между прямыми
                double koef_trn = 1 + (k * k2);
                // угол в радианах
                double rad = Math.atan(delta_k  / koef_trn);
                // Example: k = 1 and k2 = 0 give atan(1) = 45 degrees, while k = 0 and k2 = 1 give
                // -45.
                ugol = (rad * 180) / Math.PI;
            }

            return (float) ugol;
        }
    }

    /**
     * Solves k1*x + b1 = k2*x + b2 for x; for example, y = 2x + 1 and y = -x + 4 meet at x = 3/3 =
     * 1, y = 3. If either line is vertical, the other is evaluated at its x. Sloped lines with
     * exactly equal k throw.
     */
    public PointF getIntersectionPoint(Line anotherLine){
        if(isVertical){
            return new PointF((float) x, (float) anotherLine.getYbyX(x));
        }else if(anotherLine.isVertical()){
            return new PointF((float) anotherLine.x, (float) getYbyX(anotherLine.x));
        }else {
            if(getK() == anotherLine.getK()){
                throw new IllegalArgumentException("Lines are parallel and do not intersect.");
            }
            Double x = (anotherLine.getB() - getB()) / (getK() - anotherLine.getK());
            Double y = getK()*x + getB();
            return new PointF(x.floatValue(), y.floatValue());
        }
    }

    /**
     * Returns the line through point with the same direction. For a sloped line, taking the
     * perpendicular twice gives slope k again, with intercept point.y - k*point.x.
     */
    public Line getParallelLineByPoint(PointF point){
        if(isVertical){
            PointF p = new PointF(point.x, point.y + 100);
            return new Line(point, p);
        }else {
            Line perpendicular = getPerpendicularLine(point);
            return perpendicular.getPerpendicularLine(point);
        }
    }

    /**
     * A vertical line needs an exact float match on x. Otherwise, y at point.x and point.y are
     * both rounded half-up to two decimals and must be equal, so points within that rounding count
     * as on the line.
     */
    public boolean pointInLine(PointF point){
        if(isVertical){
            return ((Float) ((float) x)).equals(point.x);
        }else {
            //Are the points in the same places?
            BigDecimal y = BigDecimal.valueOf(getYbyX(point.x)).setScale(2, RoundingMode.HALF_UP);
            Log.d("POINTS", "y = " + y + " AND Pount.y = " + BigDecimal.valueOf(point.y).setScale(2, RoundingMode.HALF_UP));
            return y.compareTo(BigDecimal.valueOf(point.y).setScale(2, RoundingMode.HALF_UP)) == 0;
        }
    }

    /**
     * Returns the two points at the given distance from startPoint, one on each side, rounded to
     * two decimals; it throws if startPoint fails pointInLine. When from is known, the point
     * closer to from comes first, and a tie puts the plus-side point first. Otherwise the
     * plus-side point always comes first.
     */
    public List<PointF> getPointsOnLine(PointF startPoint, Float distance) throws Exception {

        if(!pointInLine(startPoint)){
            Log.d("POINTS", startPoint + " == " + this + "");

            throw new Exception("Point not on the line");
        }
        List<PointF> result = new ArrayList<>();

        if(this.isVertical){
            PointD pointPlus = new PointD(x, startPoint.y+distance);
            PointD pointMinus = new PointD(x, startPoint.y-distance);
            if(from != null) {
                if (distance(from, pointPlus) > distance(from, pointMinus)) {
                    result.add(pointMinus);
                    result.add(pointPlus);
                } else {
                    result.add(pointPlus);
                    result.add(pointMinus);
                }
            }
            else {
                result.add(pointPlus);
                result.add(pointMinus);
            }
        }
        else {
            // Horizontal offset that makes the step along the slope equal to distance: delta =
            // distance / sqrt(k² + 1). For example, k = 0.75 and distance 5 give delta 4 and a y
            // change of 3.
            Double delta = Math.sqrt(Math.pow(distance, 2) / (Math.pow(k, 2) + 1));

            Double x = startPoint.x + delta;
            Double x2 = startPoint.x - delta;
            PointD pointPlus = new PointD(round(x, 2), round(getYbyX(x), 2));
            PointD pointMinus = new PointD(round(x2, 2), round(getYbyX(x2), 2));

            if(from != null) {
                if (distance(from, pointPlus) > distance(from, pointMinus)) {
                    result.add(pointMinus);
                    result.add(pointPlus);
                } else {
                    result.add(pointPlus);
                    result.add(pointMinus);
                }
            }
            else {
                result.add(pointPlus);
                result.add(pointMinus);
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "Line{" +
                "y = " + k +" * x + " + b +'}'
                + ", x="+x
                ;
    }

    /**
     * Sets the x read by the vertical-line code paths.
     */
    public void setX(double x) {
        this.x = x;
    }
}
