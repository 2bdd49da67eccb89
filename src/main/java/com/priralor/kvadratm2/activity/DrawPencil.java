/*
 * Lays out a grid of points over a width-by-height area, records which of them a moving pointer
 * passes through, draws the grid, and turns the captured sequence into a path or a list of corner
 * points. Callers set width, height and scale, then call init to build the grid; calculatePoint
 * takes each pointer position and close takes the final one. activeCircles holds grid indices in
 * capture order and is read by drawCircles, getPath and getAnglesF. lastCircle is shared between
 * calculatePoint and getAnglesF, which overwrites it.
 */
package com.priralor.kvadratm2.activity;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.priralor.kvadratm2.Helpers.Line;
import com.priralor.kvadratm2.R;

import java.util.ArrayList;
import java.util.List;

public class DrawPencil {

    /**
     * Indices into circles, in capture order; an index appears at most once because both adding
     * branches check contains first.
     */
    private final List<Integer> activeCircles = new ArrayList<>();
    private final List<PointF> circles = new ArrayList<>();
    private final Resources resources;
    private final Path path = new Path();

    private float mScaleFactor = 1.f;

    private int width;
    private int height;
    private boolean started = false;
    /**
     * Set once the pointer leaves the ±15 box around lastCircle; re-entering that box while it is
     * set releases that circle from activeCircles.
     */
    private boolean farCircle = false;
    private boolean lastCapturedCircle;

    private PointF lastCircle;
    private PointF firstCircle;
    private PointF lastPoint;

    /**
     * Border and fill share one color; each circle is a border-radius disc with a smaller fill or
     * empty disc drawn on top, so only the inner disc shows whether it is captured.
     */
    private final Paint mPaintBorder;
    private final Paint mPaintEmpty;
    private final Paint mPaintFill;

    DrawPencil(Resources resources) {

        this.resources = resources;

        mPaintBorder = new Paint();
        mPaintBorder.setAntiAlias(true);
        mPaintBorder.setDither(true);
        mPaintBorder.setColor(Color.argb(0xFF, 90, 69, 69));
        mPaintBorder.setStyle(Paint.Style.FILL);
        mPaintBorder.setStrokeJoin(Paint.Join.ROUND);
        mPaintBorder.setStrokeCap(Paint.Cap.ROUND);

        mPaintEmpty = new Paint();
        mPaintEmpty.setAntiAlias(true);
        mPaintEmpty.setDither(true);
        mPaintEmpty.setColor(Color.argb(0xFF, 196, 190, 192));
        mPaintEmpty.setStyle(Paint.Style.FILL);
        mPaintEmpty.setStrokeJoin(Paint.Join.ROUND);
        mPaintEmpty.setStrokeCap(Paint.Cap.ROUND);

        mPaintFill = new Paint();
        mPaintFill.setAntiAlias(true);
        mPaintFill.setDither(true);
        mPaintFill.setColor(Color.argb(0xFF, 90, 69, 69));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setStrokeJoin(Paint.Join.ROUND);
        mPaintFill.setStrokeCap(Paint.Cap.ROUND);

    }

    /**
     * Builds a new Path on each call from the captured circles in order, then extends it to the
     * latest pointer position; coordinates are grid units, without mScaleFactor.
     */
    public Path getPath() {
        final Path pathClone = new Path();
        boolean start = true;
        for (Integer number : activeCircles) {
            PointF pointF = circles.get(number);
            if (start) {
                pathClone.moveTo(pointF.x, pointF.y);
                start = false;
            } else {
                pathClone.lineTo(pointF.x, pointF.y);
            }
        }
        if (lastPoint != null) {
            pathClone.lineTo(lastPoint.x, lastPoint.y);
        }
        return pathClone;
    }

    /**
     * Positions are multiplied by mScaleFactor but the two radii from resources are not, so
     * circles keep their size when the grid is zoomed.
     */
    DrawPencil drawCircles(Canvas canvas) {
        int i = 0;
        float radius = resources.getDimension(R.dimen.circle_radius);
        float radius_border = resources.getDimension(R.dimen.circle_radius_border);

        for (PointF position : circles) {
            if (activeCircles.contains(i)) {
                canvas.drawCircle(position.x * mScaleFactor, position.y * mScaleFactor, radius_border, mPaintBorder);
                canvas.drawCircle(position.x * mScaleFactor, position.y * mScaleFactor, radius, mPaintFill);
            } else {
                canvas.drawCircle(position.x * mScaleFactor, position.y * mScaleFactor, radius_border, mPaintBorder);
                canvas.drawCircle(position.x * mScaleFactor, position.y * mScaleFactor, radius, mPaintEmpty);
            }
            i++;
        }
        return this;
    }



    /**
     * Feeds the final pointer position through calculatePoint, then closes the internal path,
     * which getPath does not read.
     */
    DrawPencil close(PointF currentPoint) {
        calculatePoint(currentPoint);
        path.close();
        return this;
    }

    /**
     * Hit-tests the pointer against each grid point with an open ±15 box and acts only on the
     * first match in grid order. Example: a pointer at (110, 95) matches the point (100, 100),
     * since 85 < 110 < 115 and 85 < 95 < 115. An uncaptured match starts the trace if nothing is
     * started yet, and is appended otherwise.
     */
    DrawPencil calculatePoint(PointF currentPoint) {

        int i = 0;
        for (PointF position : circles) {
            if ((currentPoint.x > position.x - 15 && currentPoint.x < position.x + 15) && (currentPoint.y > position.y - 15 && currentPoint.y < position.y + 15)) {
                // если предыдущей точкой не была текущая точка
                if (position != lastCircle && activeCircles.size() > 0) {
                    // After a release, the last captured index no longer matches lastCircle;
                    // re-entering that earlier circle makes it lastCircle again, and with
                    // farCircle already set the next branch releases it too, so the trace unwinds
                    // one circle at a time.
                    if (activeCircles.get(activeCircles.size() - 1).equals(i)) {
                        lastCircle = position;
                    }
                }
                // возврат к последней точке после удаления от неё снимает её
                if (position == lastCircle && farCircle) {
                    farCircle = false;
                    activeCircles.remove((Integer) i);
                } else if (!started && !activeCircles.contains(i)) {
                    path.moveTo(position.x, position.y);
                    lastCircle = position;
                    activeCircles.add(i);
                    started = true;
                    farCircle = false;
                } else if (position != lastCircle && !activeCircles.contains(i)) {
                    activeCircles.add(i);
                    path.lineTo(position.x, position.y);
                    lastCircle = position;
                    farCircle = false;
                }
                break;
            }
            i++;
        }
        // Runs on every call, matched or not; because both comparisons are strict, a pointer
        // exactly 15 from lastCircle counts as neither inside nor far.
        if (lastCircle != null && (currentPoint.x < lastCircle.x - 15 || currentPoint.y < lastCircle.y - 15 || currentPoint.x > lastCircle.x + 15 || currentPoint.y > lastCircle.y + 15)) {
            farCircle = true;
        }
        // lastPoint follows the pointer only after a first circle is captured, so getPath has no
        // trailing segment before that.
        if (started) {
            lastPoint = currentPoint;
        }

        return this;
    }

    /**
     * Rebuilds the grid from the current width, height and mScaleFactor and forgets all captures;
     * the setters have no effect on the grid until this runs.
     */
    DrawPencil init() {
        circles.clear();
        activeCircles.clear();
        lastPoint = null;
        float step;
        // A larger zoom gives a finer grid: above 3 the step is 25, above 1.5 it is 50, otherwise
        // 100.
        if (this.mScaleFactor > 3)
            step = 25;
        else if (this.mScaleFactor > 1.5)
            step = 50;
        else
            step = 100;

        // Points start one step in and stay strictly inside the area, column by column. Example:
        // width 350, height 250 and step 100 give x 100, 200, 300 and y 100, 200, which is six
        // points.
        for (float i = step; i < width; i += step) {
            for (float j = step; j < height; j += step) {
                circles.add(new PointF(i, j));
            }
        }

        path.reset();

        started = false;
        return this;
    }

    public DrawPencil setWidth(int width) {
        this.width = width;
        return this;
    }

    public DrawPencil setHeight(int height) {
        this.height = height;
        return this;
    }

    DrawPencil setmScaleFactor(float mScaleFactor) {
        this.mScaleFactor = mScaleFactor;
        return this;
    }

    /**
     * Reduces the captured sequence to its turning points, using the lastCircle and firstCircle
     * fields as scratch, so calculatePoint's lastCircle is overwritten. With exactly two captured
     * circles it returns an empty list.
     */
    List<PointF> getAnglesF() {
        List<PointF> pointFList = new ArrayList<>();
        Integer i = 0;

        Integer size = activeCircles.size();
        if (size == 2) {
            return pointFList;
        }
        Line line = null;
        boolean start = true;
        for (Integer number : activeCircles) {
            i++;
            PointF pointF = circles.get(number);
            if (start) {
                lastCircle = pointF;
                firstCircle = pointF;
                pointFList.add(lastCircle);
                start = false;
            } else {
                // The previous point is kept as a corner when pointInLine reports the current one
                // off the line through the two before it; e.g. for (100,100), (100,200),
                // (100,300), (200,300), the point (100,300) is added when (200,300) arrives.
                if (line != null && !line.pointInLine(pointF)) {
                    pointFList.add(lastCircle);
                }
                // A repeated point is skipped before line and lastCircle change; i was already
                // counted, so a repeat at the end also skips the closing check.
                if (lastCircle.equals(pointF)) {
                    continue;
                }
                line = new Line(lastCircle, pointF);
                if (i.equals(size)) {
                    // The final point is added unless it lies on the line back to the first point.
                    Line lastLine = new Line(lastCircle, firstCircle);
                    if (!lastLine.pointInLine(pointF)) {
                        pointFList.add(pointF);
                    }
                }
                lastCircle = pointF;
            }
        }
        // When the first point lies on the segment from the last point to the second, it is not a
        // corner of the closed shape and is dropped.
        if (pointFList.size() > 2) {
            firstCircle = pointFList.get(0);
            PointF secondPoint = pointFList.get(1);
            lastCircle = pointFList.get(pointFList.size() - 1);
            if (!lastCircle.equals(secondPoint)) {
                Line line2 = new Line(lastCircle, secondPoint);
                if (line2.pointInLine(firstCircle)) {
                    pointFList.remove(0);
                }
            }
        }

        return pointFList;
    }
}
