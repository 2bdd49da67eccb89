/*
 * Interactive floor-plan editor: a closed polygon of vertices kept in a JSON array is drawn as
 * walls with fill, border, optional arcs, a grid and dimension chains, while touches pan,
 * pinch-zoom, select walls, drag walls or corners, or sketch a new outline. Wall k runs from
 * points[k-1] to points[k mod n], and its locks and radius live in wallsSettings under key k.
 * Shapes are kept in model units and shown through the scale matrix, then the pan matrix; the
 * touch handlers invert this. onDraw rebuilds the hit outlines and handles that the next touch
 * tests. Finished edits go to ComplexActivity through saveToHistory.
 */
package com.priralor.kvadratm2.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.collection.ArrayMap;

import com.priralor.kvadratm2.Helpers.Circle;
import com.priralor.kvadratm2.Helpers.Line;
import com.priralor.kvadratm2.Helpers.PointComparatorX;
import com.priralor.kvadratm2.Helpers.PointComparatorY;
import com.priralor.kvadratm2.Helpers.PointD;
import com.priralor.kvadratm2.Helpers.ShoelaceFormula;
import com.priralor.kvadratm2.Model.Complex;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawView extends View implements View.OnTouchListener {
    /**
     * Vertices as {x, y} objects in model units, in drawing order; null until setComplex or the
     * pencil supplies them. Most methods index it modulo its length.
     */
    JSONArray points = null;
    /**
     * Outline in model units, rebuilt by drawBack each frame; drawMeasurements reads it afterwards
     * for perimeter, area and bounds, so it must run after drawBack.
     */
    Path basePath = new Path();
    /**
     * Copy of basePath mapped to screen coordinates, used only for painting.
     */
    Path backPath = new Path();
    /**
     * Start and end corner handles of the active wall in screen coordinates, rebuilt by
     * drawActiveWall and hit-tested by taps and by dragWall on the next touch.
     */
    Path pathCircleStart = new Path();
    Path pathCircleEnd = new Path();
    /**
     * Active wall's straight or curved centre line in model units, rebuilt by setActiveWall, which
     * also measures it for the length readout.
     */
    Path activeWallPath = new Path();
    Paint mPaint;
    Paint mPaintBorder;
    Paint mPaintFill;
    Paint mPainDimension;
    Paint mPaintCircle;
    DrawPencil drawPencil = new DrawPencil(getResources());
    /**
     * Hit-test outlines in screen coordinates, one per wall at index wallId - 1, rebuilt by
     * drawWalls on each frame.
     */
    List<Path> walls = new ArrayList<>();
    /**
     * startX/startY hold the gesture's starting point (screen units for panning, model units for
     * wall dragging) and stay null until the first ACTION_DOWN; amountX/amountY are the pan offset
     * not yet committed; baseX/baseY are the dragged wall's start vertex at ACTION_DOWN.
     */
    Float startX, startY, amountX = Float.valueOf(0), amountY = Float.valueOf(0), baseX = Float.valueOf(0), baseY = Float.valueOf(0);
    /**
     * Pan translation, applied after scale and set to aX + amountX, aY + amountY.
     */
    Matrix matrix = new Matrix();
    /**
     * activeWall is a 1-based wall id with 0 meaning none; activePencil above 0 puts the view into
     * sketch mode; activeCircle is 0 for no handle, 1 for the start corner and 2 for the end
     * corner of the active wall.
     */
    private int activeWall = 0, activePencil = 0, activeCircle = 0;
    /**
     * Set by a MOVE while dragging a wall, so the following ACTION_UP saves history only when the
     * wall actually moved.
     */
    private boolean wallDragged = false;
    ComplexActivity activity;
    /**
     * Per-wall settings keyed by wall id, each holding wallId, lengthLock, positionLock and
     * radius; the keys shift whenever vertices are inserted or removed.
     */
    private ArrayMap<Integer, JSONObject> wallsSettings = new ArrayMap<>();

    /**
     * Zoom matrix built from complex.mScaleFactor; initPaint resets it to pivot at the origin on
     * every touch.
     */
    Matrix scale = new Matrix();
    private final ScaleGestureDetector mScaleGestureDetector;
    private final GestureDetector mGestureDetector;

    /**
     * Pinch zoom: multiplies the factor saved at gesture start by the detector's factor and clamps
     * the result to 0.5..7.
     */
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float scaleFactor;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Snapshot of the zoom at gesture start; onScale multiplies this rather than the live
            // value.
            scaleFactor = complex.mScaleFactor;
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // While sketching, zoom is frozen so it keeps the factor passed to drawPencil in
            // setActivePencil; returning true consumes the step.
            if (activePencil > 0) {
                return true;
            }
            complex.mScaleFactor = scaleFactor * detector.getScaleFactor();

            // Don't let the object get too small or too large.
            complex.mScaleFactor = Math.max(0.5f, Math.min(complex.mScaleFactor, 7.0f));
            // The focus pivot set here lasts only until initPaint, which onTouch calls right after
            // the detectors and which resets the pivot to the origin.
            scale.setScale(complex.mScaleFactor, complex.mScaleFactor, detector.getFocusX() - complex.aX, detector.getFocusY() - complex.aY);

            // Returning false keeps the detector accumulating from the gesture start, so
            // getScaleFactor stays relative to the snapshot; e.g. a start of 1.5 with the fingers
            // twice as far apart gives 3.0.
            return false;
        }
    }

    /**
     * Tap selection: picks a handle of the active wall or otherwise the wall outline under the
     * finger, all in screen coordinates.
     */
    private class GestureListener
            extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean wallClicked = false;
            // A tap on either handle keeps the wall and marks that corner; setActiveWall refreshes
            // the activity's readouts.
            if (activeWall > 0) {
                if (pointInPath(e.getX(), e.getY(), pathCircleStart)) {
                    activeCircle = 1;
                    setActiveWall(activeWall);
                    wallClicked = true;
                } else if (pointInPath(e.getX(), e.getY(), pathCircleEnd)) {
                    activeCircle = 2;
                    setActiveWall(activeWall);
                    wallClicked = true;
                } else {
                    activeCircle = 0;
                    setActiveWall(activeWall);
                }
            }
            // Clears the selection and then tests every outline; the loop does not stop early, so
            // where outlines overlap the highest id containing the tap wins, and a miss leaves
            // nothing selected.
            if (!wallClicked) {
                setActiveWall(0);
                int i = 0;
                for (Path path : walls) {
                    i++;
                    if (pointInPath(e.getX(), e.getY(), path)) {
                        setActiveWall(i);
                    }
                }
            }
            // Always consumed, so the detector treats every tap as handled.
            return true;
        }
    }

    /**
     * Room model carrying the pan (aX, aY), the zoom (mScaleFactor), the JSON data and the wall
     * settings.
     */
    Complex complex;

    /**
     * Each constructor wires this view as its own touch listener, builds both detectors and starts
     * with an empty Complex so initPaint can read its scale factor.
     */
    public DrawView(Context context) {
        super(context);
        this.setOnTouchListener(this);
        this.mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        complex = new Complex();
        initPaint();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
        this.mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.mGestureDetector = new GestureDetector(context, new GestureListener());
        complex = new Complex();
        initPaint();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnTouchListener(this);
        this.mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        complex = new Complex();
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background and grid come first so everything else draws over them.
        canvas.drawARGB(255, 196, 190, 192);

        drawGrid(canvas);

        if (complex == null) {
            return;
        }

        // In sketch mode the pencil's circles are drawn and its path, in model units, is mapped
        // through scale and pan and stroked 10 pixels wide, then the shared paint's width is
        // restored.
        if (activePencil > 0) {
            Path drawingPath = drawPencil.drawCircles(canvas).getPath();
            drawingPath.transform(scale);
            drawingPath.transform(matrix);
            float strokeWidth = mPaint.getStrokeWidth();
            mPaint.setStrokeWidth(10);
            canvas.drawPath(drawingPath, mPaint);
            mPaint.setStrokeWidth(strokeWidth);
        } else {
            // Walls, the active wall and dimensions rely on basePath and the points array, so they
            // are skipped when drawBack finds no points or fails.
            if (this.drawBack(canvas)) {
                this.drawWalls(canvas);
                this.drawActiveWall(canvas);
                this.drawMeasurements(canvas);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Both detectors see every event first, so a tap may select a wall or a pinch change the
        // zoom before the drag handlers below run on the same event.
        this.mGestureDetector.onTouchEvent(event);
        this.mScaleGestureDetector.onTouchEvent(event);

        // Drags are handled only for one finger; a pinch skips them.
        if (event.getPointerCount() == 1) {
            if (this.activeWall > 0) {
                this.dragWall(event);
                // dragWall clears activeWall when an ACTION_DOWN hits neither the handles nor the
                // wall, and the same event then starts a pan.
                if (activeWall == 0) {
                    this.dragCanvas(event);
                }
            } else if (this.activePencil > 0) {
                this.dragPencil(event);
            } else {
                this.dragCanvas(event);
            }
        }
        // Paints and the scale matrix are rebuilt on every event so stroke widths follow the
        // current zoom.
        initPaint();
        invalidate();
        return true;
    }

    /**
     * Builds basePath from the vertices, drawing wall k straight or, when its radius is positive,
     * as a cubic bulge, then paints fill, a black border and the wall stroke in screen
     * coordinates. Returns false on an empty or null array or any JSON error, which makes onDraw
     * skip walls and dimensions.
     */
    private Boolean drawBack(Canvas canvas) {
        // Straight polygon used to decide which side of a wall a bulge goes to; null when there
        // are no points.
        Path simplePath = getSimplePath();
        try {
            backPath.reset();
            basePath.reset();
            // An empty array is a blank plan; a null one throws on length() and is caught below,
            // also giving false.
            if (points.length() == 0) {
                return false;
            }
            JSONObject object = new JSONObject();
            JSONObject prevObject = new JSONObject();
            int i = 0;
            while (i < points.length()) {
                object = points.getJSONObject(i);
                if (i == 0) {
                    basePath.moveTo((float) object.getDouble("x"), (float) object.getDouble("y"));
                } else {
                    // Wall i ends at vertex i, so its settings are under id i; a missing key
                    // leaves radius at 0 and draws a straight line.
                    JSONObject wallSettings = getWallSettings(i);
                    Double radius = 0.0;
                    try {
                        radius = wallSettings.getDouble("radius");
                    } catch (Exception e) {

                    }
                    // Control points sit on perpendiculars at 1/8 and 7/8 of the wall, offset
                    // radius * 1.3 to one side; e.g. start (0,0), end (800,0) and radius 100 give
                    // bases (100,0) and (700,0) and offsets of 130.
                    if (radius > 0) {
                        PointF start = new PointD(prevObject.getDouble("x"), prevObject.getDouble("y"));
                        PointF end = new PointD(object.getDouble("x"), object.getDouble("y"));
                        PointF mid = new PointD((start.x + end.x) / 2, (start.y + end.y) / 2);
                        PointF m1 = new PointD((start.x + mid.x) / 2, (start.y + mid.y) / 2);
                        PointF m2 = new PointD((mid.x + end.x) / 2, (mid.y + end.y) / 2);
                        Line line = new Line(start, end);
                        PointD c1 = new PointD((start.x + m1.x) / 2, (start.y + m1.y) / 2);
                        PointD c2 = new PointD((m2.x + end.x) / 2, (m2.y + end.y) / 2);
                        Line l1 = line.getPerpendicularLine(c1);
                        Line l2 = line.getPerpendicularLine(c2);
                        List<PointF> curve1 = l1.getPointsOnLine(c1, (float) (radius.floatValue() * 1.3));
                        List<PointF> curve2 = l2.getPointsOnLine(c2, (float) (radius.floatValue() * 1.3));
                        // If the first candidate on the first perpendicular lies inside the
                        // straight polygon the other one is used, and the same index is applied to
                        // the second perpendicular.
                        int pointIndex = pointInPath(curve1.get(0).x, curve1.get(0).y, simplePath) ? 1 : 0;
                        basePath.cubicTo(
                                curve1.get(pointIndex).x,
                                curve1.get(pointIndex).y,
                                curve2.get(pointIndex).x,
                                curve2.get(pointIndex).y,
                                (float) object.getDouble("x"),
                                (float) object.getDouble("y")
                        );
                    } else {
                        basePath.lineTo((float) object.getDouble("x"), (float) object.getDouble("y"));
                    }
                }
                // prevObject carries the previous vertex so the next wall knows its start.
                prevObject = object;
                i++;
            }
            // After the loop i equals the vertex count, so this closing wall from the last vertex
            // back to vertex 0 uses id n.
            object = points.getJSONObject(0);
            JSONObject wallSettings = getWallSettings(i);
            Double radius = 0.0;
            try {
                radius = wallSettings.getDouble("radius");
            } catch (Exception e) {

            }
            if (radius > 0) {
                PointF start = new PointD(prevObject.getDouble("x"), prevObject.getDouble("y"));
                PointF end = new PointD(object.getDouble("x"), object.getDouble("y"));
                PointF mid = new PointD((start.x + end.x) / 2, (start.y + end.y) / 2);
                PointF m1 = new PointD((start.x + mid.x) / 2, (start.y + mid.y) / 2);
                PointF m2 = new PointD((mid.x + end.x) / 2, (mid.y + end.y) / 2);
                Line line = new Line(start, end);
                PointD c1 = new PointD((start.x + m1.x) / 2, (start.y + m1.y) / 2);
                PointD c2 = new PointD((m2.x + end.x) / 2, (m2.y + end.y) / 2);
                Line l1 = line.getPerpendicularLine(c1);
                Line l2 = line.getPerpendicularLine(c2);
                List<PointF> curve1 = l1.getPointsOnLine(c1, (float) (radius.floatValue() * 1.3));
                List<PointF> curve2 = l2.getPointsOnLine(c2, (float) (radius.floatValue() * 1.3));
                int pointIndex = pointInPath(curve1.get(0).x, curve1.get(0).y, simplePath) ? 1 : 0;
                basePath.cubicTo(
                        curve1.get(pointIndex).x,
                        curve1.get(pointIndex).y,
                        curve2.get(pointIndex).x,
                        curve2.get(pointIndex).y,
                        (float) object.getDouble("x"),
                        (float) object.getDouble("y")
                );
            } else {
                basePath.lineTo((float) object.getDouble("x"), (float) object.getDouble("y"));
            }

            // basePath keeps model units for measurement; only the copy is scaled, then
            // translated.
            backPath.set(basePath);
            backPath.transform(scale);
            backPath.transform(matrix);

            // The border (20 * zoom wide) is stroked over the fill and the 10 * zoom wall stroke
            // over the border, leaving a dark edge on both sides.
            canvas.drawPath(backPath, mPaintFill);
            canvas.drawPath(backPath, mPaintBorder);
            canvas.drawPath(backPath, mPaint);

            return true;
        } catch (Exception e) {
            Log.e("DRAW_PATH", String.valueOf(e.getMessage()));
        }
        return false;
    }

    /**
     * Writes perimeter and area in the bottom-right corner and draws dimension chains along the
     * four sides of the outline's bounding box. Values come from basePath in model units, with 100
     * units per displayed unit of length and 10000 per unit of area. Any exception ends the method
     * with nothing logged.
     */
    private void drawMeasurements(Canvas canvas) {
        try {
            List<PointD> allPoints = new ArrayList<>();
            for (int i = 0; i < points.length(); i++) {
                JSONObject point = points.getJSONObject(i);
                allPoints.add(new PointD(point.getDouble("x"), point.getDouble("y")));
            }

            // Both figures use model units: a 500 by 400 rectangle gives P=18.00 and S=20.00.
            Double area = ShoelaceFormula.calculateArea(basePath);
            RectF rect = new RectF();
            basePath.computeBounds(rect, false);

            // PathMeasure with forceClosed true includes the closing segment in the perimeter.
            String title = "P=" + String.format("%.2f", new PathMeasure(this.basePath, true).getLength() / 100) +
                    "м, S=" + String.format("%.2f", area / 10000) + "м2";

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(48);
            paint.setFakeBoldText(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.argb(255, 0, 128, 0));
            float mWidth = paint.measureText(title);
            // Right-aligned 10 pixels in from the bottom-right corner by subtracting the measured
            // text width.
            canvas.drawText(title, this.getWidth() - mWidth - 10, this.getHeight() - 10, paint);
            List<PointD> path1Points = new ArrayList<>();
            List<PointD> path2Points = new ArrayList<>();
            List<PointD> path3Points = new ArrayList<>();
            List<PointD> path4Points = new ArrayList<>();

            Path pathm1 = new Path();

            // Each vertex is projected onto the top, right, bottom and left edges of the bounds; a
            // projection is kept only when the segment from the vertex to it does not pass through
            // the outline, so only vertices visible from that side get a mark.
            for(PointD point: allPoints) {
                PointD p1 = new PointD(point.x, rect.top);
                PointD p2 = new PointD(rect.right, point.y);
                PointD p3 = new PointD(point.x, rect.bottom);
                PointD p4 = new PointD(rect.left, point.y);
                // Only the top list skips a duplicate projection, as judged by PointD equality.
                if (lineNotInPath(point, p1, this.basePath) && !path1Points.contains(p1)) {
                    path1Points.add(p1);
                }

                if (lineNotInPath(point, p2, this.basePath)) {
                    path2Points.add(p2);
                }

                if (lineNotInPath(point, p3, this.basePath)) {
                    path3Points.add(p3);
                }

                if (lineNotInPath(point, p4, this.basePath)) {
                    path4Points.add(p4);
                }
            }

            // Smaller text for the individual dimensions than for the totals.
            paint.setTextSize(24);

            Path ltop = new Path();
            Path rtop = new Path();
            Path lvert = new Path();
            Path rvert = new Path();

            // Top marks run left to right; each consecutive pair gets a label, and every mark adds
            // a dot to the chain drawn 30 units above the bounds.
            path1Points.sort(new PointComparatorX());
            for(int i=0; i<path1Points.size(); i++) {
                ltop.reset();

                PointD point1 = path1Points.get(i);

                ltop.moveTo(point1.x, point1.y);
                // The last mark in each list has no partner, so it gets only a dot.
                if (i+1 < path1Points.size()) {
                    PointD point2 = path1Points.get(i+1);
                    ltop.lineTo(point2.x, point2.y);
                    PathMeasure pathMeasure = new PathMeasure(ltop, false);
                    ltop.transform(scale);
                    ltop.transform(matrix);
                    // Length is measured before transforming, so it is in model units; hOffset
                    // multiplies half of it by the zoom to reach the screen midpoint, then
                    // subtracts half the text width. For 300 units at zoom 2 the label reads 3.00
                    // and starts 300 px minus half its width along the segment.
                    String text = String.format("%.2f", (pathMeasure.getLength() / 100)) + "м";
                    float hOffset = (pathMeasure.getLength() / 2 * complex.mScaleFactor) - (paint.measureText(text) / 2);
                    // A negative vertical offset lifts the text above the top edge; the bottom and
                    // right chains use +90 and the left chain -90.
                    canvas.drawTextOnPath(text, ltop,  hOffset, -80, paint);
                }
                if (i == 0) {
                    float offset = 30;
                    // The first mark starts a new contour so the four chains stay unconnected.
                    lvert.moveTo(point1.x, point1.y - offset);
                } else {
                    float offset = 30;
                    lvert.lineTo(point1.x, point1.y - offset);
                }
                float offset = 30;
                lvert.addCircle(point1.x, point1.y - offset, 5, Path.Direction.CW);
                // addCircle leaves the pen off the dot centre, so the pen is moved back to it
                // before the next lineTo.
                lvert.moveTo(point1.x, point1.y -offset);
            }

            // Bottom marks, same scheme, with the chain 30 units below the bounds.
            path3Points.sort(new PointComparatorX());
            for(int i=0; i<path3Points.size(); i++) {
                ltop.reset();

                PointD point1 = path3Points.get(i);

                ltop.moveTo(point1.x, point1.y);
                if (i+1 < path3Points.size()) {
                    PointD point2 = path3Points.get(i+1);
                    ltop.lineTo(point2.x, point2.y);
                    PathMeasure pathMeasure = new PathMeasure(ltop, false);
                    ltop.transform(scale);
                    ltop.transform(matrix);
                    String text = String.format("%.2f", (pathMeasure.getLength() / 100)) + "м";
                    float hOffset = (pathMeasure.getLength() / 2 * complex.mScaleFactor) - (paint.measureText(text) / 2);
                    canvas.drawTextOnPath(text, ltop,  hOffset, 90, paint);
                }
                if (i == 0) {
                    float offset = 30;
                    lvert.moveTo(point1.x, point1.y + offset);
                } else {
                    float offset = 30;
                    lvert.lineTo(point1.x, point1.y + offset);
                }
                float offset = 30;
                lvert.addCircle(point1.x, point1.y + offset, 5, Path.Direction.CW);
                lvert.moveTo(point1.x, point1.y + offset);
            }

            // Right-side marks run top to bottom, with the chain 30 units to the right.
            path2Points.sort(new PointComparatorY());
            for(int i=0; i<path2Points.size(); i++) {
                ltop.reset();

                PointD point1 = path2Points.get(i);

                ltop.moveTo(point1.x, point1.y);
                if (i+1 < path2Points.size()) {
                    PointD point2 = path2Points.get(i+1);
                    ltop.lineTo(point2.x, point2.y);
                    PathMeasure pathMeasure = new PathMeasure(ltop, false);
                    ltop.transform(scale);
                    ltop.transform(matrix);
                    String text = String.format("%.2f", (pathMeasure.getLength() / 100)) + "м";
                    float hOffset = (pathMeasure.getLength() / 2 * complex.mScaleFactor) - (paint.measureText(text) / 2);
                    canvas.drawTextOnPath(text, ltop,  hOffset, 90, paint);
                }
                if (i == 0) {
                    float offset = 30;
                    lvert.moveTo(point1.x + offset, point1.y);
                } else {
                    float offset = 30;
                    lvert.lineTo(point1.x + offset, point1.y);
                }
                float offset = 30;
                lvert.addCircle(point1.x + offset, point1.y, 5, Path.Direction.CW);
                lvert.moveTo(point1.x + offset, point1.y);
            }

            // Left-side marks, with the chain 30 units to the left.
            path4Points.sort(new PointComparatorY());
            for(int i=0; i<path4Points.size(); i++) {
                ltop.reset();

                PointD point1 = path4Points.get(i);

                ltop.moveTo(point1.x, point1.y);
                if (i+1 < path4Points.size()) {
                    PointD point2 = path4Points.get(i+1);
                    ltop.lineTo(point2.x, point2.y);
                    PathMeasure pathMeasure = new PathMeasure(ltop, false);
                    ltop.transform(scale);
                    ltop.transform(matrix);
                    String text = String.format("%.2f", (pathMeasure.getLength() / 100)) + "м";
                    float hOffset = (pathMeasure.getLength() / 2 * complex.mScaleFactor) - (paint.measureText(text) / 2);
                    canvas.drawTextOnPath(text, ltop,  hOffset, -90, paint);
                }
                if (i == 0) {
                    float offset = 30;
                    lvert.moveTo(point1.x - offset, point1.y);
                } else {
                    float offset = 30;
                    lvert.lineTo(point1.x - offset, point1.y);
                }
                float offset = 30;
                lvert.addCircle(point1.x - offset, point1.y, 5, Path.Direction.CW);
                lvert.moveTo(point1.x - offset, point1.y);
            }

            // All chains are built in model units and mapped to the screen together before
            // drawing.
            lvert.transform(scale);
            lvert.transform(matrix);

            rtop.transform(scale);
            rtop.transform(matrix);

            rvert.transform(scale);
            rvert.transform(matrix);

            pathm1.transform(scale);
            pathm1.transform(matrix);

            canvas.drawPath(lvert, mPainDimension);
            canvas.drawPath(rtop, mPainDimension);
            canvas.drawPath(rvert, mPainDimension);
            canvas.drawPath(pathm1, mPainDimension);

        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the hit-test outline of every wall: a band 15 model units to each side of the wall,
     * curved like drawBack when its radius is positive, then mapped to screen coordinates.
     */
    private void drawWalls(Canvas canvas) {
        Path simplePath = getSimplePath();
        walls.clear();
        // Index i is wall id i + 1, from vertex i to vertex i + 1, with the last wall wrapping to
        // vertex 0.
        for(int i=0; i<points.length(); i++) {
            int j = i + 1;
            if (j >= points.length()) {
                j = 0;
            }
            try {
                JSONObject point1 = points.getJSONObject(i);
                JSONObject point2 = points.getJSONObject(j);
                JSONObject settings = getWallSettings(i + 1);
                Double radius = 0.0;
                try {
                    radius = settings.getDouble("radius");
                } catch (Exception e) {

                }

                // The band corners are the two points 15 units off the wall on perpendiculars
                // through each end.
                float offset = 15;
                PointF start = new PointD(point1.getDouble("x"), point1.getDouble("y"));
                PointF end = new PointD(point2.getDouble("x"), point2.getDouble("y"));
                Line line = new Line(start, end);
                Line l1 = line.getPerpendicularLine(start);
                Line l2 = line.getPerpendicularLine(end);
                List<PointF> pointsOnLine1 = l1.getPointsOnLine(start, offset);
                List<PointF> pointsOnLine2 = l2.getPointsOnLine(end, offset);

                Path path = new Path();
                if (radius > 0) {
                    PointF mid = new PointD((start.x + end.x) / 2, (start.y + end.y) / 2);
                    PointF m1 = new PointD((start.x + mid.x) / 2, (start.y + mid.y) / 2);
                    PointF m2 = new PointD((mid.x + end.x) / 2, (mid.y + end.y) / 2);
                    PointD c1 = new PointD((start.x + m1.x) / 2, (start.y + m1.y) / 2);
                    PointD c2 = new PointD((m2.x + end.x) / 2, (m2.y + end.y) / 2);
                    Line l11 = line.getPerpendicularLine(c1);
                    Line l22 = line.getPerpendicularLine(c2);
                    List<PointF> curve1 = l11.getPointsOnLine(c1, (float) (radius.floatValue() * 1.3));
                    List<PointF> curve2 = l22.getPointsOnLine(c2, (float) (radius.floatValue() * 1.3));
                    // Same side choice as drawBack, so the band follows the drawn arc; both long
                    // sides reuse the arc's control points, in opposite order on the way back.
                    int pointIndex = pointInPath(curve1.get(0).x, curve1.get(0).y, simplePath) ? 1 : 0;

                    path.moveTo(pointsOnLine1.get(0).x, pointsOnLine1.get(0).y);
                    path.lineTo(pointsOnLine1.get(1).x, pointsOnLine1.get(1).y);
                    path.cubicTo(
                            curve1.get(pointIndex).x,
                            curve1.get(pointIndex).y,
                            curve2.get(pointIndex).x,
                            curve2.get(pointIndex).y,
                            pointsOnLine2.get(1).x,
                            pointsOnLine2.get(1).y
                    );
                    path.lineTo(pointsOnLine2.get(0).x, pointsOnLine2.get(0).y);
                    path.cubicTo(
                            curve2.get(pointIndex).x,
                            curve2.get(pointIndex).y,
                            curve1.get(pointIndex).x,
                            curve1.get(pointIndex).y,
                            pointsOnLine1.get(0).x,
                            pointsOnLine1.get(0).y
                    );
                } else {
                    path.moveTo(pointsOnLine1.get(0).x, pointsOnLine1.get(0).y);
                    path.lineTo(pointsOnLine1.get(1).x, pointsOnLine1.get(1).y);
                    path.lineTo(pointsOnLine2.get(1).x, pointsOnLine2.get(1).y);
                    path.lineTo(pointsOnLine2.get(0).x, pointsOnLine2.get(0).y);
                }
                // Stored in screen coordinates since the taps tested against them are in screen
                // pixels.
                path.close();
                path.transform(scale);
                path.transform(matrix);
                walls.add(path);
            } catch (Exception e) {
                // A failed wall still gets an empty outline so list positions keep matching wall
                // ids.
                Path path = new Path();
                walls.add(path);
                Log.e("POINTS", "" + e.getStackTrace()[1].getLineNumber());
            }
        }
    }

    /**
     * Highlights the active wall and draws its two corner handles, storing the handles in screen
     * coordinates for the next touch. Does nothing when no wall is selected.
     */
    private void drawActiveWall(Canvas canvas) {
        if (activeWall == 0) {
            return;
        }
        JSONObject wall_start;
        JSONObject wall_end;
        try {
            // точка с которой начинается стена - activeWall - 1
            wall_start = points.getJSONObject(activeWall- 1);

            // либо следующая точка за стеной a либо нулевая у последней
            if (activeWall >= points.length()) {
                wall_end = points.getJSONObject(0);
            } else {
                wall_end = points.getJSONObject(activeWall);
            }

            // A transformed copy keeps activeWallPath in model units for setActiveWall's length
            // readout.
            Path wallPath = new Path();
            wallPath.addPath(this.activeWallPath);
            wallPath.transform(scale);
            wallPath.transform(matrix);

            pathCircleStart.reset();
            // Radius is 40 / zoom in model units, so after scaling the handle is 40 px on screen
            // at any zoom; at zoom 2 it is 20 units.
            pathCircleStart.addCircle(
                    (float) wall_start.getDouble("x"),
                    (float) wall_start.getDouble("y"),
                    40 / complex.mScaleFactor,
                    Path.Direction.CW);

            pathCircleStart.transform(scale);
            pathCircleStart.transform(matrix);

            pathCircleEnd.reset();
            pathCircleEnd.addCircle(
                    (float) wall_end.getDouble("x"),
                    (float) wall_end.getDouble("y"),
                    40 / complex.mScaleFactor,
                    Path.Direction.CW);

            pathCircleEnd.transform(scale);
            pathCircleEnd.transform(matrix);

            // Highlight colour for the active wall, drawn over the plain wall stroke.
            mPaint.setColor(Color.argb(255, 255, 255, 69));
            canvas.drawPath(wallPath, mPaint);

            // The handle paint is shared, so its colour is saved and restored around each
            // highlighted handle.
            int color = mPaintCircle.getColor();

            if (activeCircle == 1) {
                mPaintCircle.setColor(Color.argb(255, 255, 255, 69));
            }
            canvas.drawPath(pathCircleStart, mPaintCircle);
            mPaintCircle.setColor(color);

            if (activeCircle == 2) {
                mPaintCircle.setColor(Color.argb(255, 255, 255, 69));
            }
            canvas.drawPath(pathCircleEnd, mPaintCircle);
            mPaintCircle.setColor(color);


            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(80 * complex.mScaleFactor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.argb(255, 255, 255, 255));
            // mPaint is shared with drawBack, so its default colour is put back after the
            // highlight.
            mPaint.setColor(Color.argb(255, 90, 69, 69));
        } catch (Exception e) {
        }
    }

    /**
     * Draws a grid anchored to the view's top-left corner, independent of the pan offset: lines
     * every 100 * zoom pixels at the 3-pixel width, then every 50 * zoom pixels at 1 pixel. The
     * loops need a positive zoom; ScaleListener's 0.5 floor gives steps of 50 and 25 pixels.
     */
    private void drawGrid(Canvas canvas) {
        // Starting one step in leaves no line on the view's edge.
        for (float i = complex.mScaleFactor * 100; i < this.getWidth(); i = i + complex.mScaleFactor * 100) {
            canvas.drawLine(i, 0, i,  this.getHeight(), mPainDimension);
        }
        for (float i = complex.mScaleFactor * 100; i < this.getHeight(); i = i + complex.mScaleFactor * 100) {
            canvas.drawLine(0, i, this.getWidth(),  i, mPainDimension);
        }
        float strokeWidth = mPainDimension.getStrokeWidth();
        mPainDimension.setStrokeWidth(1);
        for (float i = complex.mScaleFactor * 50; i < this.getWidth(); i = i + complex.mScaleFactor * 50) {
            canvas.drawLine(i, 0, i,  this.getHeight(), mPainDimension);
        }
        for (float i = complex.mScaleFactor * 50; i < this.getHeight(); i = i + complex.mScaleFactor * 50) {
            canvas.drawLine(0, i, this.getWidth(),  i, mPainDimension);
        }
        mPainDimension.setStrokeWidth(strokeWidth);
    }

    /**
     * Moves one corner of the active wall, the start when activeCircle is 1 or the end when 2, to
     * the finger position under the lock rules of the two walls meeting there. The position is
     * computed on every event but written only on ACTION_MOVE; a failure is caught and leaves the
     * corner unchanged.
     */
    private void dragAngle(MotionEvent event) {
        if (isWallPositionLock(activeWall)) {
            return;
        }
        // base_point is the id of the other wall sharing the moved corner: the previous wall for
        // the start, the next wall for the end.
        int base_point = 0;
        if (activeCircle == 1) {
            base_point = getPrevWall(activeWall);
        }
        if (activeCircle == 2) {
            base_point = getNextWall(activeWall);
        }
        // The corner is also refused when that adjoining wall is position-locked.
        if (isWallPositionLock(base_point)) {
            return;
        }

        // Screen to model: subtract the live pan and divide by zoom, rounded to 2 decimals; e.g. x
        // 500, aX 100, amountX 0 and zoom 2 give 200.
        float newX = (float) Line.round((event.getX() - (complex.aX + amountX)) / complex.mScaleFactor, 2);
        float newY = (float) Line.round((event.getY() - (complex.aY + amountY)) / complex.mScaleFactor, 2);
        // Corner index: activeWall - 1 for the start handle and activeWall for the end handle,
        // wrapped to 0 below when it equals the vertex count.
        int moved_point = activeWall + activeCircle - 2;

        // moved_point_prev holds the vertex index after the moved corner and moved_point_next the
        // index before it, both wrapped.
        int moved_point_prev = moved_point + 1;
        if (moved_point_prev == points.length()) {
            moved_point_prev = 0;
        }

        int moved_point_next = moved_point - 1;
        if (moved_point_next < 0) {
            moved_point_next = points.length() - 1;
        }

        // wallStart and prevWallPosPrev are the active wall's start and end indices,
        // prevWallPosNext the far end of the next wall and nextWall the far start of the previous
        // wall.
        int wallStart = activeWall - 1;

        int prevWallPosPrev = (activeWall - 1) + 1;
        if (prevWallPosPrev == points.length()) {
            prevWallPosPrev = 0;
        }

        int prevWallPosNext = prevWallPosPrev + 1;
        if (prevWallPosNext == points.length()) {
            prevWallPosNext = 0;
        }

        int nextWall = (activeWall - 1) - 1;
        if (nextWall < 0) {
            nextWall = points.length() - 1;
        }

        // len is read once; moved_point wraps here for the end handle of the last wall, whose end
        // is vertex 0.
        int len = points.length();
        try {
            if (moved_point >= len) {
                moved_point = 0;
            }
            JSONObject start;
            JSONObject end;
            // Both walls at the corner keep their lengths: the corner must lie on a circle around
            // each neighbouring vertex with its current distance as radius, and the crossing
            // nearer the finger wins; with fewer than two crossings get(1) throws and the corner
            // stays put.
            if (isWallLengthLock(activeWall) && isWallLengthLock(base_point)) {
                JSONObject moved = points.getJSONObject(moved_point);
                start = points.getJSONObject(moved_point_prev);
                end = points.getJSONObject(moved_point_next);
                PointD mouse = new PointD(newX, newY);
                PointD sCenter = new PointD(moved.getDouble("x"), moved.getDouble("y"));
                PointD eCenter = new PointD(start.getDouble("x"), start.getDouble("y"));
                PointD original = new PointD(end.getDouble("x"), end.getDouble("y"));
                Float dist1 = new Float(Line.distance(original, sCenter));
                Circle circle1 = new Circle(original, dist1);
                Float dist2 = new Float(Line.distance(eCenter, sCenter));
                Circle circle2 = new Circle(eCenter, dist2);
                List<PointD> intersectionPoints = circle1.getIntersectionPoints(circle2);
                if (Line.distance(mouse, intersectionPoints.get(0)) < Line.distance(mouse, intersectionPoints.get(1))) {
                    newX = intersectionPoints.get(0).x;
                    newY = intersectionPoints.get(0).y;
                } else {
                    newX = intersectionPoints.get(1).x;
                    newY = intersectionPoints.get(1).y;
                }
            } else if (isWallLengthLock(activeWall)) {
                start = points.getJSONObject(wallStart);
                end = points.getJSONObject(prevWallPosPrev);
                PointD mouse = new PointD(newX, newY);
                PointD startPoint = new PointD(start.getDouble("x"), start.getDouble("y"));
                PointD original = new PointD(end.getDouble("x"), end.getDouble("y"));
                // the circle is centred on the wall end that stays in place
                PointD prevPoint = moved_point == wallStart ? original : startPoint;
                // Radius is the wall's current length, so the length is kept while the angle
                // changes.
                Float dist1 = new Float(Line.distance(original, startPoint));
                Circle circle1 = new Circle(prevPoint, dist1);
                PointD newPoint = circle1.getNearestPoint(mouse) ;
                newX = newPoint.x;
                newY = newPoint.y;
            } else if (isWallLengthLock(base_point)) {
                PointD mouse = new PointD(newX, newY);
                List<PointD> pointsForCircle = getPointsObjectsByWallId(base_point);
                // Example: start handle with the previous wall from (0,0) to (300,0) gives a
                // circle centred at (0,0) with radius 300.
                PointF center = activeCircle == 1 ? pointsForCircle.get(0) : pointsForCircle.get(1);
                Float dist = new Float(Line.distance(pointsForCircle.get(0), pointsForCircle.get(1)));
                Circle circle = new Circle(center, dist);
                PointD newPoint = circle.getNearestPoint(mouse) ;
                newX = newPoint.x;
                newY = newPoint.y;
            } else {
                // No length locks: snap toward horizontal or vertical against the active wall's
                // other end, then against the adjoining wall's far vertex.
                start = points.getJSONObject(wallStart);
                end = points.getJSONObject(prevWallPosPrev);
                JSONObject nextWallEnd = points.getJSONObject(prevWallPosNext);
                JSONObject prevWall = points.getJSONObject(nextWall);

                PointD fixed;
                if (activeCircle == 2) {
                    fixed = new PointD(start.getDouble("x"), start.getDouble("y"));
                } else {
                    fixed = new PointD(end.getDouble("x"), end.getDouble("y"));
                }

                PointD g = new PointD(newX, newY);
                Line line1 = new Line(fixed, g);
                // An absolute getK() below 0.05 copies y from the fixed vertex and one above 20
                // copies x; the second check below runs on the already snapped point, so it can
                // override this one.
                if (!line1.isVertical() && Math.abs(line1.getK()) < 0.05) {
                    newY = (float) (activeCircle == 2 ? start.getDouble("y") : end.getDouble("y"));
                } else if (Math.abs(line1.getK()) > 20) {
                    newX = (float) (activeCircle == 2 ? start.getDouble("x") : end.getDouble("x"));
                }

                PointD fixed1;
                if (activeCircle == 2) {
                    fixed1 = new PointD(nextWallEnd.getDouble("x"), nextWallEnd.getDouble("y"));
                } else {
                    fixed1 = new PointD(prevWall.getDouble("x"), prevWall.getDouble("y"));
                }
                PointD g1 = new PointD(newX, newY);
                Line line2 = new Line(fixed1, g1);
                if (!line2.isVertical() && Math.abs(line2.getK()) < 0.05) {
                    newY = (float) (activeCircle == 2 ? nextWallEnd.getDouble("y") : prevWall.getDouble("y"));
                } else if (Math.abs(line2.getK()) > 20) {
                    newX = (float) (activeCircle == 2 ? nextWallEnd.getDouble("x") : prevWall.getDouble("x"));
                }

                PointD pointA;
                if (activeCircle == 2) {
                    pointA = new PointD(start.getDouble("x"), start.getDouble("y"));
                } else {
                    pointA = new PointD(end.getDouble("x"), end.getDouble("y"));
                }

                PointD pointB;
                if (activeCircle == 2) {
                    pointB = new PointD(nextWallEnd.getDouble("x"), nextWallEnd.getDouble("y"));
                } else {
                    pointB = new PointD(prevWall.getDouble("x"), prevWall.getDouble("y"));
                }

                PointD pointC = new PointD(newX, newY);
                // When getIntersectPoint returns a point for these three it replaces the snapped
                // position; null keeps it.
                PointD pointD = Line.getIntersectPoint(pointA,pointB,pointC);
                if (pointD != null) {
                    newX = pointD.x;
                    newY = pointD.y;
                }

            }
            JSONObject activeObj = points.getJSONObject(moved_point);
            // DOWN and UP only compute; the JSON object is changed in place, so drawing picks it
            // up without another put.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                activeObj.put("x", newX);
                activeObj.put("y", newY);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Feeds sketch points in model units to drawPencil; ACTION_UP closes the stroke, leaves sketch
     * mode and turns the pencil's corners into the new outline.
     */
    private void dragPencil(MotionEvent event) {
        float newX = (float) Line.round((event.getX() - (complex.aX + amountX)) / complex.mScaleFactor, 2);
        float newY = (float) Line.round((event.getY() - (complex.aY + amountY)) / complex.mScaleFactor, 2);
        PointF point = new PointF(newX, newY);
        // ACTION_DOWN and MOVE both add points, so the first touch is part of the stroke.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                this.drawPencil.calculatePoint(point);
                break;
            case MotionEvent.ACTION_UP:
                this.drawPencil.close(point);
                activePencil = 0;
                calculatePencil();
                break;
        }
    }

    /**
     * Handles one-finger events while a wall is selected. ACTION_DOWN decides the gesture: a
     * handle starts a corner drag, the wall's outline starts a wall drag, and anything else clears
     * the selection. MOVE continues the chosen drag and UP finishes it and records history.
     */
    private void dragWall(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Handles are screen-space circles from the last draw, so the test uses raw event
            // coordinates.
            if (this.pointInPath(event.getX(), event.getY(), pathCircleStart)) {
                this.activeCircle = 1;
                this.setActiveWall(this.activeWall);
            } else if (this.pointInPath(event.getX(), event.getY(), pathCircleEnd)) {
                this.activeCircle = 2;
                this.setActiveWall(this.activeWall);
            } else {
                this.activeCircle = 0;
                this.setActiveWall(this.activeWall);
            }
            // setActiveWall after each corner step rebuilds activeWallPath and the activity's
            // length readout from the moved vertices.
            if (this.activeCircle > 0) {
                this.dragAngle(event);
                this.setActiveWall(this.activeWall);
            } else if (this.pointInPath(event.getX(), event.getY(), walls.get(activeWall - 1))) {
                this.dragActiveWall(event);
            } else {
                // Clears the selection for the pan that onTouch starts next on this event.
                this.activeWall = 0;
                this.setActiveWall(0);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (this.activeCircle > 0) {
                this.dragAngle(event);
                this.setActiveWall(this.activeWall);
            } else {
                this.dragActiveWall(event);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A corner drag always saves; a wall drag saves only when a MOVE set wallDragged.
            if (this.activeCircle > 0) {
                this.dragAngle(event);
                this.setActiveWall(this.activeWall);
                this.saveToHistory();
            } else {
                this.dragActiveWall(event);
                if (wallDragged) {
                    wallDragged = false;
                    this.saveToHistory();
                }
            }
        }
    }

    /**
     * Translates the active wall parallel to itself by the finger's movement in model units while
     * its neighbours keep their directions. It refuses when the wall is position-locked or either
     * neighbour is length-locked, since moveWallToPoint changes both neighbours' lengths.
     */
    private void dragActiveWall(MotionEvent event) {
        if (activeWall == 0) {
            return;
        }

        if (isWallPositionLock(activeWall)) {
            return;
        }

        // Neighbour ids wrap within 1..n, as in getPrevWall and getNextWall.
        Integer prevWall = activeWall;
        prevWall--;
        if (prevWall < 1) {
            prevWall = points.length();
        }

        Integer nextWall = activeWall;
        nextWall++;
        if (nextWall > points.length()) {
            nextWall = 1;
        }

        // Example: dragging wall 3 of 5 is refused when wall 2 or 4 has a length lock.
        if (isWallLengthLock(prevWall) || isWallLengthLock(nextWall)) {
            return;
        }


        // Finger position in model units, kept unrounded, unlike in dragAngle.
        double eventX = (event.getX() - (complex.aX + amountX)) / complex.mScaleFactor;
        double eventY = (event.getY() - (complex.aY + amountY)) / complex.mScaleFactor;

        // On DOWN the wall's start vertex and the finger are recorded and the three lines are
        // cached for moveWallToPoint.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            try {
                JSONObject base = points.getJSONObject(activeWall - 1);
                baseX = (float) base.getDouble("x");
                baseY = (float) base.getDouble("y");
            } catch (Exception e) {

            }
            startX = (float) eventX;
            startY = (float) eventY;

            this.getLines(activeWall);

        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            wallDragged = true;
            // New start = start at DOWN plus finger movement; e.g. base (100,200) with the finger
            // going from (150,250) to (170,240) gives (120,190).
            PointF newPoint = new PointD(baseX + eventX - startX, baseY + eventY - startY);
            this.moveWallToPoint(this.activeWall, newPoint);
        }
    }

    /**
     * Pans the view: MOVE shows the offset since DOWN through the pan matrix, and UP folds it into
     * complex.aX and aY and zeroes it; e.g. aX 100 and a 40-pixel drag leave aX 140.
     */
    private void dragCanvas(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            amountX = event.getX() - startX;
            amountY = event.getY() - startY;
            // The model is not changed until UP.
            matrix.setTranslate(complex.aX + amountX, complex.aY + amountY);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.complex.aX += amountX;
            this.complex.aY += amountY;
            amountX = 0f;
            amountY = 0f;
        }
    }

    /**
     * Replaces the outline with the sketch's corners, drops all wall settings and records the
     * result in history.
     */
    private void calculatePencil() {
        points = new JSONArray();
        complex.clearWallsSettings();
        // The settings map is re-read from complex after clearWallsSettings so the view holds what
        // complex now returns.
        this.wallsSettings = complex.getWallsSettings();
        List<PointF> anglesF = this.drawPencil.getAnglesF();
        try {
            for (PointF point: anglesF) {
                JSONObject obj = new JSONObject();
                obj.put("x", point.x);
                obj.put("y", point.y);
                points.put(obj);
            }
            this.saveToHistory();
        } catch (Exception e) {
            Log.e("COMPLEX_LIST", String.valueOf(e.getMessage()));
        }
        activePencil = 0;
    }

    /**
     * Caches the lines through the given wall and its two neighbours; moveWallToPoint and the
     * WallMover strategies read these fields, so this must be called for the wall about to be
     * moved.
     */
    private void getLines(Integer wallId) {
        lineActive = getLineByWallId(wallId);
        linePrev = getLineByWallId(getPrevWall(wallId));
        lineNext = getLineByWallId(getNextWall(wallId));
    }

    /**
     * Writes a wall's new endpoints, start into vertex wallId - 1 and end into the next vertex,
     * wrapping for the last wall; the neighbours share these vertices, so they change too. JSON
     * errors are ignored.
     */
    private void setPoints(Integer wallId, PointF start, PointF end) {
        // Net effect: nextWall equals wallId, then wraps to 0 for the last wall.
        int nextWall = wallId - 1;
        nextWall++;
        if (nextWall == points.length()) {
            nextWall = 0;
        }

        try {
            JSONObject oActive = points.getJSONObject(wallId - 1);
            oActive.put("x", start.x);
            oActive.put("y", start.y);

            JSONObject oNext = points.getJSONObject(nextWall);
            oNext.put("x", end.x);
            oNext.put("y", end.y);

            // The objects were edited in place; these puts write the same objects back.
            points.put(wallId - 1, oActive);
            points.put(nextWall, oNext);
        } catch (Exception e) {

        }
    }

    /**
     * Host activity, needed before selecting a wall or saving, as both call it.
     */
    public void setActivity(ComplexActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the current points and wall settings into complex's data and pushes a new Complex
     * built from that data to the activity's history.
     */
    private void saveToHistory() {
        try {
            JSONObject data = complex.getData();
            // Under the same key setComplex later reads the points from.
            data.put("points", points);
            // Settings are written in the map's iteration order; each object carries its own
            // wallId.
            JSONArray walls = new JSONArray(wallsSettings.values().toArray());
            data.put("walls", walls);
            complex.setData(data);
            activity.addToHistory(new Complex().setData(data).setWallsSettings(wallsSettings));
        } catch (Exception e) {
            Log.e("SPARSE_ARRAY", ""+e.getMessage());
        }
    }

    /**
     * Deletes the corner under the selected handle and renumbers wall settings to follow the
     * remaining vertices; with no handle selected it only redraws.
     */
    public void basketClick() throws JSONException {
        if (this.activeCircle > 0) {
            // Same index rule as dragAngle: the start handle gives activeWall - 1, the end handle
            // activeWall.
            int activeSegment = this.activeWall + activeCircle - 2;
            if (activeSegment >= points.length()) {
                activeSegment = 0;
            }
            // JSONArray.remove shifts later vertices down one, so the walls after this corner
            // shift their ids too.
            points.remove(activeSegment);
            // recalculate orders -1 for next settings
            for (int i=activeSegment; i<this.points.length() + 1; i++) {
                // Example: 5 vertices with index 2 deleted leaves 4; settings of walls 3, 4 and 5
                // move to ids 2, 3 and 4, and id 5 is removed below.
                JSONObject settings = getWallSettings(i+1);
                settings.put("wallId", i);
                wallsSettings.put(i, settings);
            }
            // the old last wall's id, now one past the last wall
            wallsSettings.remove(Integer.valueOf(this.points.length() + 1));
            this.saveToHistory();
            this.activeCircle = 0;
        }
        this.invalidate();
    }

    /**
     * Splits the active wall by inserting its midpoint as a new vertex just after the wall's
     * start, e.g. (0,0) and (400,200) add (200,100); the active id then names the first half.
     * Nothing happens without a selection.
     */
    public void angleClick() {
        int prev = activeWall - 1;
        int next = prev + 1;
        if (next == points.length()) {
            next = 0;
        }
        JSONObject obj1 = null;
        JSONObject obj2 = null;
        JSONObject obj3 = null;
        try {
            if (activeWall > 0) {
                obj1 = points.getJSONObject(prev);
                obj2 = points.getJSONObject(next);
                obj3 = new JSONObject();
                obj3.put("x", (obj1.getDouble("x") + obj2.getDouble("x")) / 2);
                obj3.put("y", (obj1.getDouble("y") + obj2.getDouble("y")) / 2);
                // Inserted at index activeWall, right after the wall's start vertex at activeWall
                // - 1.
                addToPos(activeWall, obj3, points);
                this.setActiveWall(this.activeWall);
                this.invalidate();
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Inserts obj at index position, shifting later vertices up by one, and moves the settings of
     * every wall with an id above position up by one as well.
     */
    public void addToPos(int position, JSONObject obj, JSONArray array) {
        try {
            // Both loops run from the top down so no entry is overwritten before it is copied.
            // Example with 4 vertices and position 2: settings 4 go to 5 and 3 to 4, the array
            // becomes a0, a1, obj, a2, a3, and the new wall 3 from obj to a2 has no entry, so it
            // reads defaults.
            for (int i = array.length(); i > position; i--) {
                JSONObject settings = getWallSettings(i);
                settings.put("wallId", i + 1);
                wallsSettings.put(i + 1, settings);
                wallsSettings.remove(Integer.valueOf(i));
            }

            for (int i = array.length(); i > position; i--) {
                // Index array.length() on the first pass appends, growing the array by one.
                array.put(i, array.get(i - 1));
            }

            array.put(position, obj);
        } catch (Exception e) {

        }
    }

    /**
     * Selects a wall (0 clears) and rebuilds activeWallPath in model units, straight or with the
     * same bulge as drawBack, then sends its length and lock settings to the activity, or hides
     * the readout for 0.
     */
    public void setActiveWall(int wallNumber) {
        Path simplePath = getSimplePath();
        this.activeWall = wallNumber;
        if (activeWall > 0) {
            try {
                JSONObject wallStart = points.getJSONObject(activeWall - 1);
                // The last wall ends at vertex 0.
                JSONObject wallEnd = points.getJSONObject(activeWall >= points.length() ? 0 : activeWall);
                PointF start = new PointD(wallStart.getDouble("x"), wallStart.getDouble("y"));
                PointF end = new PointD(wallEnd.getDouble("x"), wallEnd.getDouble("y"));
                Line line = new Line(start, end);
                activeWallPath.reset();

                JSONObject settings = getWallSettings(wallNumber);
                Double radius = 0.0;
                try {
                    radius = settings.getDouble("radius");
                } catch (Exception e) {

                }
                activeWallPath.moveTo(start.x, start.y);
                if (radius > 0) {
                    PointF mid = new PointD((start.x + end.x) / 2, (start.y + end.y) / 2);
                    PointF m1 = new PointD((start.x + mid.x) / 2, (start.y + mid.y) / 2);
                    PointF m2 = new PointD((mid.x + end.x) / 2, (mid.y + end.y) / 2);
                    PointD c1 = new PointD((start.x + m1.x) / 2, (start.y + m1.y) / 2);
                    PointD c2 = new PointD((m2.x + end.x) / 2, (m2.y + end.y) / 2);
                    Line l1 = line.getPerpendicularLine(c1);
                    Line l2 = line.getPerpendicularLine(c2);
                    List<PointF> curve1 = l1.getPointsOnLine(c1, (float) (radius.floatValue() * 1.3));
                    List<PointF> curve2 = l2.getPointsOnLine(c2, (float) (radius.floatValue() * 1.3));
                    int pointIndex = pointInPath(curve1.get(0).x, curve1.get(0).y, simplePath) ? 1 : 0;
                    activeWallPath.cubicTo(
                            curve1.get(pointIndex).x,
                            curve1.get(pointIndex).y,
                            curve2.get(pointIndex).x,
                            curve2.get(pointIndex).y,
                            end.x,
                            end.y
                    );
                } else {
                    activeWallPath.lineTo(end.x, end.y);
                }
            } catch (Exception e) {
            }
        }

        boolean visible = activeWall > 0;

        if (visible) {
            PathMeasure pathMeasure = new PathMeasure(activeWallPath, false);
            // Length in model units along the curved or straight centre line.
            activity.showMeasurements(visible, pathMeasure.getLength());
            try {
                JSONObject settings = getWallSettings(this.activeWall);
                activity.setLocks(settings);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.getMessage()+ e.getStackTrace());
            }
        } else {
            activity.showMeasurements(visible, 0f);
        }
    }

    /**
     * Returns the stored settings for a wall, or a fresh default with both locks false and radius
     * 0 that is not stored; callers that change it must put it back into wallsSettings to keep the
     * change.
     */
    private JSONObject getWallSettings(Integer wallId) {
        JSONObject object = new JSONObject();
        try {
            // ArrayMap.get returns null for a missing id, which triggers the default.
            object = wallsSettings.get(wallId);
            if (object == null) {
                object = new JSONObject().put("wallId", wallId).put("lengthLock", false).put("positionLock", false).put("radius", 0.0);
            }
        } catch (Exception e) {
            Log.e("EXCEPTION_CUSTOM", String.valueOf(e.getMessage()));
        }
        return object;
    }

    /**
     * Toggles the active wall's length lock and refreshes the activity's lock display; without a
     * selection nothing changes.
     */
    public void lengthClick() {
        if (activeWall == 0) {
            return;
        }
        setWallLengthLock(this.activeWall, !isWallLengthLock(this.activeWall));
        this.setActiveWall(this.activeWall);
    }

    /**
     * Toggles the position lock the same way.
     */
    public void positionClick() {
        if (activeWall == 0) {
            return;
        }
        setWallPositionLock(this.activeWall, !isWallPositionLock(this.activeWall));
        this.setActiveWall(this.activeWall);
    }

    /**
     * Gives the active wall a new length in model units by choosing a WallMover strategy from the
     * locks of the previous (first) and next (second) walls. A neighbour with neither lock counts
     * as open, one with both as blocked. Afterwards the wall is length-locked, the readout
     * refreshed and history saved.
     */
    public void setWallLength(Float length) {
        Integer activeWall = this.activeWall;
        Integer prevWall = getPrevWall(activeWall);
        Integer nextWall = getNextWall(activeWall);

        try {
            WallMover wallMover = new WallMover(length);
            // обе стены открыты
            if (
                (!isWallPositionLock(prevWall) && !isWallLengthLock(prevWall))
                    && (!isWallPositionLock(nextWall) && !isWallLengthLock(nextWall))) {
                wallMover.firstOpenSecondOpen();
            } else if (
                (!isWallLengthLock(prevWall) && !isWallPositionLock(prevWall))
            ) {
                // Here the next wall has at least one lock and the previous wall is open, so the
                // previous side absorbs the change.
                wallMover.firstOpenSecondBlock();
            } else if (
                (!isWallLengthLock(nextWall) && !isWallPositionLock(nextWall))
            ) {
                // Here the previous wall has a lock and the next wall is open.
                wallMover.firstBlockedSecondOpen();
            } else if (isWallPositionLock(prevWall) && isWallLengthLock(prevWall)) {
                if (isWallPositionLock(nextWall) && isWallLengthLock(nextWall)) {
                    wallMover.bothBlocked();
                } else if (isWallLengthLock(nextWall)) {
                    wallMover.firstBlockedSecondLength();
                } else if (isWallPositionLock(nextWall)) {
                    wallMover.firstBlockedSecondPosition();
                } else {
                    wallMover.firstBlockedSecondOpen();
                }
            } else if (isWallPositionLock(nextWall) && isWallLengthLock(nextWall)) {
                if (isWallLengthLock(prevWall)) {
                    wallMover.firstLengthSecondBlocked();
                } else if (isWallPositionLock(prevWall)) {
                    wallMover.firstPositionSecondBlocked();
                } else {
                    wallMover.firstOpenSecondBlock();
                }
            } else if (isWallLengthLock(prevWall)) {
                if (isWallPositionLock(nextWall) && isWallLengthLock(nextWall)) {
                    wallMover.firstPositionSecondBlocked();
                } else if (isWallLengthLock(nextWall)) {
                    wallMover.firstLengthSecondLength();
                } else if (isWallPositionLock(nextWall)) {
                    wallMover.firstLengthSecondPosition();
                } else {
                    wallMover.firstLengthSecondOpen();
                }
            } else if (isWallPositionLock(prevWall)) {
                if (isWallPositionLock(nextWall) && isWallLengthLock(nextWall)) {
                    wallMover.firstPositionSecondBlocked();
                } else if (isWallPositionLock(nextWall)) {
                    wallMover.firstPositionSecondPosition();
                } else if (isWallLengthLock(nextWall)) {
                    wallMover.firstPositionSecondLength();
                } else {
                    wallMover.firstPositionSecondOpen();
                }
            } else if (isWallLengthLock(nextWall)) {
                if (!isWallLengthLock(prevWall) && !isWallPositionLock(prevWall)) {
                    wallMover.firstOpenSecondLength();
                }
            } else if (isWallPositionLock(nextWall)) {
                if (!isWallLengthLock(prevWall) && !isWallPositionLock(prevWall)) {
                    wallMover.firstOpenSecondPosition();
                }
            } else {
                wallMover.bothBlocked();
            }
            // Set even when the strategy only showed a message.
            setWallLengthLock(activeWall, true);
            this.setActiveWall(activeWall);
            saveToHistory();
        } catch (Exception e) {
            Log.e("EXCEPTION_CUSTOM", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Stores the bulge radius of the active wall in model units, drawn with control points offset
     * 1.3 times that, and rebuilds the active path.
     */
    public void setWallRadius(Float radius) {
        JSONObject settings = getWallSettings(this.activeWall);
        try {
            settings.put("radius", radius);
        } catch (Exception e) {

        }
        wallsSettings.put(this.activeWall, settings);
        this.setActiveWall(this.activeWall);
    }

    /**
     * Moves a wall onto the line parallel to it through newPoint and sets its ends where that line
     * meets the cached previous and next lines. When a neighbour line meets the new line at an
     * angle below 20, a copy of the shared vertex is inserted so a short connecting wall forms,
     * and that neighbour line becomes the perpendicular through the copy. Requires getLines for
     * this wall first.
     */
    private void moveWallToPoint(Integer wallId, PointF newPoint) {
        // Line through newPoint with lineActive's direction.
        Line line = lineActive.getParallelLineByPoint(newPoint);

        // Absolute angle between the previous wall's line and the moved line.
        Float angle = Math.abs(linePrev.getIntersectionAngle(line).floatValue());
        if (angle < 20) {
            // The copy of the start vertex goes in at index wallId, so the moving wall becomes
            // wallId + 1 and its settings follow it, while the new connector at id wallId reads
            // defaults.
            int id = wallId - 1;
            try {
                JSONObject a_obj = points.getJSONObject(id);
                JSONObject n_obj = new JSONObject();
                n_obj.put("x", a_obj.getDouble("x"));
                n_obj.put("y", a_obj.getDouble("y"));

                addToPos(wallId, n_obj, points);
                wallId = wallId + 1;
                JSONObject movedSettings = getWallSettings(wallId - 1);
                movedSettings.put("wallId", wallId);
                wallsSettings.put(wallId, movedSettings);
                wallsSettings.remove(Integer.valueOf(wallId - 1));

                PointD apd = new PointD(a_obj.getDouble("x"), a_obj.getDouble("y"));
                linePrev = lineActive.getPerpendicularLine(apd);
            } catch (Exception e) {
            }
        }

        Float a2 = Float.valueOf(Math.abs(lineNext.getIntersectionAngle(line).floatValue()));
        a2 = Float.valueOf(Math.abs(lineNext.getIntersectionAngle(line).floatValue()));
        if (a2 < 20) {
            // The copy of the end vertex also goes in at index wallId, just before the end, so the
            // moving wall keeps its id and the connector after it becomes wallId + 1 with
            // defaults.
            int new_id_i = (wallId.intValue() - 1) + 1;
            if (new_id_i == points.length()) {
                new_id_i = 0;
            }
            try {
                JSONObject a_obj = points.getJSONObject(new_id_i);
                JSONObject n_obj = new JSONObject();
                n_obj.put("x", a_obj.getDouble("x"));
                n_obj.put("y", a_obj.getDouble("y"));

                addToPos(wallId, n_obj, points);

                PointD apd = new PointD(a_obj.getDouble("x"), a_obj.getDouble("y"));
                lineNext = lineActive.getPerpendicularLine(apd);
            } catch (Exception e) {
            }
        }

        // The new ends are the crossings with the neighbour lines, so the neighbours keep their
        // directions while their lengths change.
        PointF intersectionPoint = linePrev.getIntersectionPoint(line);
        PointF intersectionPointNext = lineNext.getIntersectionPoint(line);

        setPoints(wallId, intersectionPoint, intersectionPointNext);

        // Reselecting with the possibly shifted id keeps the highlight on the moved wall.
        this.setActiveWall(wallId);
        invalidate();
    }

    /**
     * A missing or unreadable flag counts as unlocked.
     */
    private boolean isWallLengthLock(int wallId) {
        JSONObject settings = getWallSettings(wallId);
        try {
            return settings.getBoolean("lengthLock");
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isWallPositionLock(int wallId) {
        JSONObject settings = getWallSettings(wallId);
        try {
            return settings.getBoolean("positionLock");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Puts the object back into the map, so a default made by getWallSettings becomes stored.
     */
    private void setWallLengthLock(int wallId, boolean isLock) {
        JSONObject settings = getWallSettings(wallId);
        try {
            settings.put("lengthLock", isLock);
            wallsSettings.put(wallId, settings);
        } catch (Exception e) {
            Log.e("CUSTOM_EXCEPTION", String.valueOf(e.getMessage()));
        }
    }

    private void setWallPositionLock(int wallId, boolean isLock) {
        JSONObject settings = getWallSettings(wallId);
        try {
            settings.put("positionLock", isLock);
            wallsSettings.put(wallId, settings);
        } catch (Exception e) {
            Log.e("CUSTOM_EXCEPTION", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Lines of the wall being moved and of its neighbours, filled by getLines and read by
     * moveWallToPoint and WallMover.
     */
    private Line lineActive, linePrev, lineNext;

    /**
     * Line through a wall's two vertices, or null when the id is out of range or a vertex is
     * unreadable.
     */
    private Line getLineByWallId(Integer wallId) {
        List<JSONObject> points = getPointsByWallId(wallId);
        try {
            PointD startPoint = new PointD(points.get(0).getDouble("x"), points.get(0).getDouble("y"));
            PointD endPoint = new PointD(points.get(1).getDouble("x"), points.get(1).getDouble("y"));
            return new Line(startPoint, endPoint);
        } catch (Exception exception) {

        }
        return null;
    }

    /**
     * Length-change strategies for the active wall. Method names read first = previous wall,
     * second = next wall, each Open, Blocked (both locks), Length or Position. start, end, center
     * and the circles describe the wall before a step and must be refreshed with initActive after
     * any step that moves its vertices.
     */
    class WallMover {

        Float length;
        /**
         * Initialisers run at construction, fixing this mover's wall and neighbour ids.
         */
        Integer prevWall = getPrevWall(activeWall);
        Integer nextWall = getNextWall(activeWall);
        Integer wall = activeWall;
        PointF start, end, center;
        Line line;
        Circle circleStart, circleEnd, circleCenter;

        public WallMover(Float length) throws JSONException {
            this.length = length;
            initActive();
        }

        /**
         * Re-reads the wall's vertices from points; circleStart and circleEnd have the target
         * length as radius around each end, circleCenter half of it around the midpoint. Also
         * reselects the wall, refreshing the readout.
         */
        private void initActive() throws JSONException {
            setActiveWall(wall);
            List<JSONObject> pointsOfWall = getPointsByWallId(activeWall);
            start = new PointD(pointsOfWall.get(0).getDouble("x"), pointsOfWall.get(0).getDouble("y"));
            end = new PointD(pointsOfWall.get(1).getDouble("x"), pointsOfWall.get(1).getDouble("y"));
            center = new PointD((start.x + end.x) / 2, (start.y + end.y) / 2);

            line = new Line(start, end);

            circleStart = new Circle((PointD) start, length);
            circleEnd = new Circle((PointD) end, length);
            circleCenter = new Circle((PointD) center, length / 2);
        }

        /**
         * Shows a fixed message and changes no vertex.
         */
        public void bothBlocked() {
            activity.showToast("\u041d\u0435\u043b\u044c\u0437\u044f \u043f\u043e\u043c\u0435\u043d\u044f\u0442\u044c \u0434\u043b\u0438\u043d\u0443 \u043a\u043e\u043c\u043d\u0430\u0442\u044b");
        }

        /**
         * The previous wall is blocked, so the start stays and the end slides along the next
         * wall's line. With d the distance from start to that line, the end goes sqrt(L² − d²)
         * from the foot of the perpendicular; e.g. d 300 and L 500 give 400, and the first of the
         * two candidates is used. If L ≤ d only a message with d is shown.
         */
        public void firstBlockedSecondPosition() throws Exception {
            List<PointF> points;
            getLines(activeWall);

            Line line = lineNext.getPerpendicularLine(start);
            PointF intersection = lineNext.getIntersectionPoint(line);
            // сколько пикселей нарисовано до перпендикуляра
            Double lineLength = Line.distance(start, intersection);
            // если длина больше остаткак пути до точки пересечения
            if (length > lineLength) {
                // то по т.Пирагора можно узнать насколько точка A смещена назад
                Double a = Math.sqrt(length * length - lineLength * lineLength);
                points = lineNext.getPointsOnLine(intersection, a.floatValue());
                setPoints(activeWall, start, points.get(0));
            } else {
                activity.showToast("\u0414\u043b\u0438\u043d\u0430 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043c\u0435\u043d\u044c\u0448\u0435 " + lineLength);
            }
        }

        /**
         * If the wall after the next one is not length-locked, the next wall can shift and the
         * open case applies; otherwise the end must also keep the next wall's length, giving two
         * circles whose crossing nearer the current end is used.
         */
        public void firstBlockedSecondLength() throws Exception {
            // значит можно двигать и дальше по длине нашей стены
            if (!isWallLengthLock(getNextWall(nextWall))) {
                firstBlockedSecondOpen();
            } else {
                List<JSONObject> points = getPointsByWallId(nextWall);
                PointD qStart1 = new PointD(points.get(0).getDouble("x"), points.get(0).getDouble("y"));
                PointD qEnd2 = new PointD(points.get(1).getDouble("x"), points.get(1).getDouble("y"));
                // Radius is the next wall's current length around its far end, keeping that wall's
                // length.
                Float distance = (float) Line.distance(qEnd2, qStart1);
                Circle circleNext = new Circle(qEnd2, distance);
                List<PointD> projections = circleStart.getIntersectionPoints(circleNext);
                if (Line.distance(end, projections.get(0)) < Line.distance(end, projections.get(1))) {
                    setPoints(activeWall, start, projections.get(0));
                } else {
                    setPoints(activeWall, start, projections.get(1));
                }
            }

        }

        /**
         * Start fixed; the end goes L from the start along the wall, on the side nearer the
         * current end, e.g. start (0,0), end (600,0) and L 800 give (800,0). The next wall is then
         * shifted parallel through it unless the wall after it is length-locked, in which case
         * only the shared vertex moves.
         */
        public void firstBlockedSecondOpen() throws Exception {
            List<PointF> points;
            points = line.getPointsOnLine(start, length);
            PointF activePoint = points.get(0);
            if (Line.distance(end, points.get(1)) < Line.distance(end, points.get(0))) {
                activePoint = points.get(1);
            }
            if (isWallLengthLock(getNextWall(nextWall))) {
                setPoints(activeWall, start, activePoint);
            } else {
                // Recaches the lines for the next wall before shifting it.
                getLines(nextWall);
                moveWallToPoint(nextWall, activePoint);
            }

        }

        /**
         * Mirror of firstBlockedSecondPosition: the end stays and the start slides along the
         * previous wall's line to distance L from the end.
         */
        public void firstPositionSecondBlocked() throws Exception {
            List<PointF> points;
            getLines(activeWall);

            Line line = linePrev.getPerpendicularLine(end);
            PointF intersection = linePrev.getIntersectionPoint(line);
            // сколько пикселей нарисовано до перпендикуляра
            Double lineLength = Line.distance(end, intersection);
            // если длина больше остаткак пути до точки пересечения
            if (length > lineLength) {
                // то по т.Пирагора можно узнать насколько точка A смещена назад
                Double a = Math.sqrt(length * length - lineLength * lineLength);
                points = linePrev.getPointsOnLine(intersection, a.floatValue());
                setPoints(activeWall, points.get(0), end);
            } else {
                activity.showToast("\u0414\u043b\u0438\u043d\u0430 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043c\u0435\u043d\u044c\u0448\u0435 " + lineLength);
            }
        }



        /**
         * Applies the perpendicular construction at both ends, first at the start with half the
         * requested length, then at the end with the full length, re-reading the wall between the
         * two steps.
         */
        public void firstPositionSecondPosition() throws Exception {
            // The first step targets half the length; the lineNext cached before it still holds
            // because that step leaves the end and the next wall untouched.
            Float newLength = length / 2;
            List<PointF> points;
            // обе позиции, вычисляем перпендикуляры и двигаем
            getLines(activeWall);

            Line l1 = linePrev.getPerpendicularLine(end);
            PointF intersection = linePrev.getIntersectionPoint(l1);
            // сколько пикселей нарисовано до перпендикуляра
            Double lineLength = Line.distance(end, intersection);
            // если длина больше остаткак пути до точки пересечения
            if (newLength > lineLength) {
                // то по т.Пирагора можно узнать насколько точка A смещена назад
                Double a = Math.sqrt(newLength * newLength - lineLength * lineLength);
                points = linePrev.getPointsOnLine(intersection, a.floatValue());
                setPoints(activeWall, points.get(0), end);
            } else {
                activity.showToast("\u0414\u043b\u0438\u043d\u0430 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043c\u0435\u043d\u044c\u0448\u0435 " + lineLength);
            }
            // Refreshes start from the first step so the second one measures from the moved start.
            initActive();
            Line l2 = lineNext.getPerpendicularLine(start);
            PointF intersectionNext = lineNext.getIntersectionPoint(l2);
            // сколько пикселей нарисовано до перпендикуляра
            Double lineLengthNext = Line.distance(start, intersectionNext);
            // если длина больше остаткак пути до точки пересечения
            if (length > lineLengthNext) {
                // то по т.Пирагора можно узнать насколько точка A смещена назад
                Double a = Math.sqrt(length * length - lineLengthNext * lineLengthNext);
                points = lineNext.getPointsOnLine(intersectionNext, a.floatValue());
                setPoints(activeWall, start, points.get(0));
            } else {
                activity.showToast("\u0414\u043b\u0438\u043d\u0430 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043c\u0435\u043d\u044c\u0448\u0435 " + lineLengthNext);
            }
        }

        /**
         * Falls back to firstPositionSecondOpen when the wall after the next one is free;
         * otherwise the start moves along the previous line using half the length, then the end
         * goes where the circle of radius L around the new start meets the circle of the next
         * wall's length around that wall's far end, nearer the current end.
         */
        public void firstPositionSecondLength() throws Exception {
            // значит можно двигать и дальше по длине нашей стены
            if (!isWallLengthLock(getNextWall(nextWall))) {
                firstPositionSecondOpen();
            } else {
                Float newLength = length / 2;
                List<PointF> points;
                getLines(activeWall);

                Line l1 = linePrev.getPerpendicularLine(end);
                PointF intersection = linePrev.getIntersectionPoint(l1);
                // сколько пикселей нарисовано до перпендикуляра
                Double lineLength = Line.distance(end, intersection);
                // если длина больше остаткак пути до точки пересечения
                if (newLength > lineLength) {
                    // то по т.Пирагора можно узнать насколько точка A смещена назад
                    Double a = Math.sqrt(newLength * newLength - lineLength * lineLength);
                    points = linePrev.getPointsOnLine(intersection, a.floatValue());
                    setPoints(activeWall, points.get(0), end);
                } else {
                    activity.showToast("\u0414\u043b\u0438\u043d\u0430 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043c\u0435\u043d\u044c\u0448\u0435 " + lineLength);
                }

                initActive();

                List<JSONObject> positionC = getPointsByWallId(activeWall);
                PointF newStart = new PointD(positionC.get(0).getDouble("x"), positionC.get(0).getDouble("y"));
                Circle circleNewStart = new Circle(newStart, length);
                List<JSONObject> positionQ = getPointsByWallId(nextWall);
                PointD qStart = new PointD(positionQ.get(0).getDouble("x"), positionQ.get(0).getDouble("y"));
                PointD qEnd = new PointD(positionQ.get(1).getDouble("x"), positionQ.get(1).getDouble("y"));
                Float distance = (float) Line.distance(qEnd, qStart);
                Circle circleNextWall = new Circle(qEnd, distance);
                List<PointD> projections = circleNewStart.getIntersectionPoints(circleNextWall);
                if (Line.distance(end, projections.get(0)) < Line.distance(end, projections.get(1))) {
                    setPoints(activeWall, start, projections.get(0));
                } else {
                    setPoints(activeWall, start, projections.get(1));
                }
            }

        }

        /**
         * Pulls the end to L/2 from the midpoint on its own side, e.g. a wall from (0,0) to
         * (600,0) with L 800 puts it at (700,0), moving or shifting the next wall as in
         * firstBlockedSecondOpen; then the blocked-end rule places the start.
         */
        public void firstPositionSecondOpen() throws Exception {
            List<PointF> points;

            points = line.getPointsOnLine(center, length / 2);
            PointF activePoint = points.get(1);
            if (Line.distance(end, points.get(0)) < Line.distance(end, points.get(1))) {
                activePoint = points.get(0);
            }
            if (isWallLengthLock(getNextWall(nextWall))) {
                setPoints(activeWall, start, activePoint);
            } else {
                getLines(nextWall);
                moveWallToPoint(nextWall, activePoint);
            }
            // теперь мы в кейсе firstPositionSecondBlocked
            initActive();
            firstPositionSecondBlocked();
        }

        /**
         * Falls back to firstOpenSecondBlock when the wall before the previous one is free.
         * Otherwise the start must be L from the fixed end and keep the previous wall's length
         * from that wall's far start; the crossing nearer the current start is used.
         */
        public void firstLengthSecondBlocked() throws Exception {
            // значит можно двигать и дальше по длине нашей стены
            if (!isWallLengthLock(getPrevWall(prevWall))) {
                firstOpenSecondBlock();
            } else {
                List<JSONObject> pointsOfLockedWall = getPointsByWallId(prevWall);
                PointD qStart1 = new PointD(pointsOfLockedWall.get(0).getDouble("x"), pointsOfLockedWall.get(0).getDouble("y"));
                PointD qEnd2 = new PointD(pointsOfLockedWall.get(1).getDouble("x"), pointsOfLockedWall.get(1).getDouble("y"));
                Float distance = (float) Line.distance(qStart1, qEnd2);
                Circle circlePrev = new Circle(qStart1, distance);
                List<PointD> projections = circleEnd.getIntersectionPoints(circlePrev);
                // Exactly two crossings are required; any other count gives the message and no
                // change.
                if (projections.size() == 2) {
                    if (Line.distance(start, projections.get(0)) < Line.distance(start, projections.get(1))) {
                        setPoints(activeWall, projections.get(0), end);
                    } else {
                        setPoints(activeWall, projections.get(1), end);
                    }
                } else {
                    activity.showToast("\u041d\u0435 \u043f\u043e\u043b\u0443\u0447\u0438\u043b\u043e\u0441\u044c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u043d\u043e\u0432\u0443\u044e \u0434\u043b\u0438\u043d\u0443. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u043a\u0438 \u0441\u043e\u0441\u0435\u0434\u043d\u0438\u0445 \u0441\u0442\u0435\u043d.");
                }
            }
        }

        /**
         * Falls back to firstOpenSecondPosition when the wall before the previous one is free;
         * otherwise the end slides along the next line using half the length, then the start goes
         * where the circle of radius L around the new end meets the previous wall's length circle.
         */
        public void firstLengthSecondPosition() throws Exception {
            // значит можно двигать и дальше по длине нашей стены
            if (!isWallLengthLock(getPrevWall(prevWall))) {
                firstOpenSecondPosition();
            } else {

                Float newLength = length / 2;
                List<PointF> pointsNext;
                getLines(activeWall);

                Line l1 = lineNext.getPerpendicularLine(start);
                PointF intersection = lineNext.getIntersectionPoint(l1);
                // сколько пикселей нарисовано до перпендикуляра
                Double lineLength = Line.distance(start, intersection);
                // если длина больше остаткак пути до точки пересечения
                if (newLength > lineLength) {
                    // то по т.Пирагора можно узнать насколько точка A смещена назад
                    Double a = Math.sqrt(newLength * newLength - lineLength * lineLength);
                    pointsNext = lineNext.getPointsOnLine(intersection, a.floatValue());
                    setPoints(activeWall, start, pointsNext.get(0));
                } else {
                    activity.showToast("\u0414\u043b\u0438\u043d\u0430 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043c\u0435\u043d\u044c\u0448\u0435 " + lineLength);
                }

                initActive();

                List<JSONObject> positionC = getPointsByWallId(activeWall);
                // This local end shadows the field and holds the end written just above.
                PointD end = new PointD(positionC.get(1).getDouble("x"), positionC.get(1).getDouble("y"));
                Circle circleNewStart = new Circle(end, length);
                List<JSONObject> positionQ = getPointsByWallId(prevWall);
                PointD qStart = new PointD(positionQ.get(0).getDouble("x"), positionQ.get(0).getDouble("y"));
                PointD qEnd = new PointD(positionQ.get(1).getDouble("x"), positionQ.get(1).getDouble("y"));
                Float distance = (float) Line.distance(qStart, qEnd);
                Circle circleNextWall = new Circle(qStart, distance);
                List<PointD> projections = circleNewStart.getIntersectionPoints(circleNextWall);
                if (Line.distance(start, projections.get(0)) < Line.distance(start, projections.get(1))) {
                    setPoints(activeWall, projections.get(0), end);
                } else {
                    setPoints(activeWall, projections.get(1), end);
                }
            }
        }

        /**
         * Falls back to firstOpenSecondLength when the wall before the previous one is free;
         * otherwise the start goes where the half-length circle around the old midpoint meets the
         * previous wall's length circle, and firstBlockedSecondLength then places the end.
         */
        public void firstLengthSecondLength() throws Exception {
            // значит можно двигать и дальше по длине нашей стены
            if (!isWallLengthLock(getPrevWall(prevWall))) {
                firstOpenSecondLength();
            } else {
                List<JSONObject> pointsOfLockedWall = getPointsByWallId(prevWall);
                PointD start1 = new PointD(pointsOfLockedWall.get(0).getDouble("x"), pointsOfLockedWall.get(0).getDouble("y"));
                PointD end1 = new PointD(pointsOfLockedWall.get(1).getDouble("x"), pointsOfLockedWall.get(1).getDouble("y"));
                Float distance = (float) Line.distance(start1, end1);
                Circle circlePrev = new Circle(start1, distance);
                List<PointD> projections = circleCenter.getIntersectionPoints(circlePrev);
                if (Line.distance(start, projections.get(0)) < Line.distance(start, projections.get(1))) {
                    setPoints(activeWall, projections.get(0), end);
                } else {
                    setPoints(activeWall, projections.get(1), end);
                }
                initActive();
                firstBlockedSecondLength();
            }
        }

        /**
         * Pulls the end to L/2 from the midpoint, moving or shifting the next wall, then lets
         * firstLengthSecondBlocked place the start.
         */
        public void firstLengthSecondOpen() throws Exception {
            List<PointF> points;
            points = line.getPointsOnLine(center, length / 2);
            PointF activePoint = points.get(1);
            if (Line.distance(end, points.get(0)) < Line.distance(end, points.get(1))) {
                activePoint = points.get(0);
            }
            if (isWallLengthLock(getNextWall(nextWall))) {
                setPoints(activeWall, start, activePoint);
            } else {
                getLines(nextWall);
                moveWallToPoint(nextWall, activePoint);
            }
            initActive();
            firstLengthSecondBlocked();
        }

        /**
         * End fixed; the start goes L from the end on the side nearer the current start, then the
         * previous wall is shifted through it unless the wall before it is length-locked.
         */
        public void firstOpenSecondBlock() throws Exception {
            List<PointF> points;

            points = line.getPointsOnLine(end, length);
            PointF activePoint = points.get(0);
            if (Line.distance(start, points.get(1)) < Line.distance(start, points.get(0))) {
                activePoint = points.get(1);
            }
            if (isWallLengthLock(getPrevWall(prevWall))) {
                setPoints(activeWall, activePoint, end);
            } else {
                getLines(prevWall);
                moveWallToPoint(prevWall, activePoint);
            }
        }

        /**
         * Pulls the start to L/2 from the midpoint on its own side, then
         * firstBlockedSecondPosition places the end along the next line.
         */
        public void firstOpenSecondPosition() throws Exception {
            List<PointF> points;
            points = line.getPointsOnLine(center, length / 2);
            // берем точку к которой ближе начало
            PointF activePoint = points.get(0);
            if (Line.distance(start, points.get(1)) < Line.distance(start, points.get(0))) {
                activePoint = points.get(1);
            }
            if (isWallLengthLock(getPrevWall(prevWall))) {
                setPoints(activeWall, activePoint, end);
            } else {
                getLines(prevWall);
                moveWallToPoint(prevWall, activePoint);
            }
            // теперь мы в кейсе firstBlockedSecondPosition
            initActive();
            firstBlockedSecondPosition();
        }

        /**
         * Falls back to firstOpenSecondOpen when the wall after the next one is free; otherwise
         * moves the start as in firstOpenSecondPosition and lets firstBlockedSecondLength place
         * the end.
         */
        public void firstOpenSecondLength() throws Exception {
            List<PointF> points;
            if (!isWallLengthLock(getNextWall(nextWall))) {
                firstOpenSecondOpen();
            } else {
                points = line.getPointsOnLine(center, length / 2);
                // берем точку к которой ближе начало
                PointF activePoint = points.get(0);
                if (Line.distance(start, points.get(1)) < Line.distance(start, points.get(0))) {
                    activePoint = points.get(1);
                }
                if (isWallLengthLock(getPrevWall(prevWall))) {
                    setPoints(activeWall, activePoint, end);
                } else {
                    getLines(prevWall);
                    moveWallToPoint(prevWall, activePoint);
                }
                // тепер мы в кейсе firstBlockedSecondLength
                initActive();
                firstBlockedSecondLength();
            }
        }

        /**
         * Spreads both ends L/2 from the midpoint, e.g. a wall from (0,0) to (600,0) with L 800
         * gives (-100,0) and (700,0). Each neighbour is shifted parallel through its new vertex
         * unless the wall beyond it is length-locked, in which case the shared vertex is just
         * written.
         */
        public void firstOpenSecondOpen() throws Exception {
            List<PointF> points;
            Integer prevPrev = getPrevWall(prevWall);
            Integer nextNext = getNextWall(nextWall);
            // так как обе стороны свободны двигаем влево и вправо
            points = line.getPointsOnLine(center, length / 2);
            // берем точку к которой ближе начало
            PointF activePoint = points.get(0);
            PointF nextPoint = points.get(1);
            // activePoint becomes the candidate nearer the current start and nextPoint the other,
            // so the wall keeps its orientation.
            if (Line.distance(start, points.get(1)) < Line.distance(start, points.get(0))) {
                activePoint = points.get(1);
                nextPoint = points.get(0);
            }
            if (isWallLengthLock(prevPrev) && isWallLengthLock(nextNext)) {
                setPoints(activeWall, activePoint, nextPoint);
            } else if (isWallLengthLock(prevPrev)) {
                setPoints(activeWall, activePoint, end);
                getLines(nextWall);
                moveWallToPoint(nextWall, nextPoint);
            } else if (isWallLengthLock(nextNext)) {
                setPoints(activeWall, start, nextPoint);
                getLines(prevWall);
                moveWallToPoint(prevWall, activePoint);
            } else {
                getLines(prevWall);
                moveWallToPoint(prevWall, activePoint);
                getLines(nextWall);
                moveWallToPoint(nextWall, nextPoint);
            }
        }

    }

    /**
     * Tests whether the 1x1 square at (x, y) lies wholly inside p by subtracting p from it; a null
     * p counts as outside. x and y must be in the same space as p: screen pixels for handles and
     * outlines, model units for the straight polygon.
     */
    private boolean pointInPath(float x, float y, Path p) {
        if (p == null) {
            return false;
        }
        Path tempPath = new Path();
        tempPath.moveTo(x, y);
        // The square has its corner at the point.
        tempPath.addRect(new RectF(x, y, x + 1 , 1 + y), Path.Direction.CW);
        // After removing p, an empty remainder means p covered the whole square.
        tempPath.op(p, Path.Op.DIFFERENCE);
        return tempPath.isEmpty();
    }

    /**
     * True when a thin triangle along the segment from s to e does not overlap p; a null p gives
     * false.
     */
    private boolean lineNotInPath(PointD s, PointD e, Path p) {
        if (p == null) {
            return false;
        }
        Path tempPath = new Path();
        // Each branch builds a sliver triangle about one unit wide at e, starting one unit in from
        // s for vertical and horizontal segments so the vertex on the outline itself does not
        // count.
        if (s.x == e.x && s.y < e.y) {
            tempPath.moveTo(s.x, s.y + 1);
            tempPath.lineTo(e.x, e.y);
            tempPath.lineTo(e.x + 1, e.y);
        } else if (s.x == e.x && s.y > e.y) {
            tempPath.moveTo(s.x, s.y - 1);
            tempPath.lineTo(e.x, e.y);
            tempPath.lineTo(e.x - 1, e.y);
        } else if (s.y == e.y && s.x < e.x) {
            tempPath.moveTo(s.x + 1, s.y);
            tempPath.lineTo(e.x, e.y);
            tempPath.lineTo(e.x - 1, e.y + 1);
        } else if (s.y == e.y && s.x > e.x) {
            tempPath.moveTo(s.x - 1, s.y);
            tempPath.lineTo(e.x, e.y);
            tempPath.lineTo(e.x, e.y - 1);
        } else {
            tempPath.moveTo(s.x, s.y);
            tempPath.lineTo(e.x, e.y);
            tempPath.lineTo(e.x + 1, e.y + 1);
        }
        tempPath.close();
        // INTERSECT leaves only the overlap with p; an empty result means the segment stays
        // outside.
        tempPath.op(p, Path.Op.INTERSECT);
        return tempPath.isEmpty();
    }

    /**
     * Straight-edged polygon through all vertices in model units, ignoring radii; null when the
     * array is empty, null or unreadable.
     */
    private Path getSimplePath() {
        Path simplePath = new Path();

        try {
            if (points.length() == 0) {
                return null;
            }
            JSONObject object = new JSONObject();
            for(int i=0; i<points.length(); i++) {
                object = points.getJSONObject(i);
                if (i == 0) {
                    simplePath.moveTo((float) object.getDouble("x"), (float) object.getDouble("y"));
                } else {
                    simplePath.lineTo((float) object.getDouble("x"), (float) object.getDouble("y"));
                }
            }
            // An explicit segment back to vertex 0 completes the outline.
            object = points.getJSONObject(0);
            simplePath.lineTo((float) object.getDouble("x"), (float) object.getDouble("y"));

            return simplePath;
        } catch (Exception e) {
            Log.e("DRAW_PATH", String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * Wraps within 1..n: with 5 walls, wall 1's previous is 5.
     */
    private Integer getPrevWall(Integer wallId) {
        Integer prevWall = wallId - 1;
        return prevWall < 1 ? Integer.valueOf(points.length()) : prevWall;
    }

    /**
     * With 5 walls, wall 5's next is 1.
     */
    private Integer getNextWall(Integer wallId) {
        Integer nextWall = wallId + 1;
        return nextWall > points.length() ? Integer.valueOf(1) : nextWall;
    }

    /**
     * Returns the live start and end vertex objects of a wall, the last wall ending at vertex 0;
     * null on a bad id.
     */
    private List<JSONObject> getPointsByWallId(Integer wallId) {
        Integer startIndex = wallId - 1;
        Integer endIndex = startIndex + 1 == points.length() ? 0 : startIndex + 1;
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONObject startPoint = points.getJSONObject(startIndex);
            JSONObject endPoint = points.getJSONObject(endIndex);
            list.add(startPoint);
            list.add(endPoint);
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private List<PointD> getPointsObjectsByWallId(Integer wallId) throws JSONException {
        List<JSONObject> pointsOfWall = getPointsByWallId(wallId);
        List<PointD> list = new ArrayList<>();
        // Copies the two vertices into PointD values so geometry helpers can use them.
        list.add(new PointD(pointsOfWall.get(0).getDouble("x"), pointsOfWall.get(0).getDouble("y")));
        list.add(new PointD(pointsOfWall.get(1).getDouble("x"), pointsOfWall.get(1).getDouble("y")));
        return list;
    }

    /**
     * Recreates every paint for the current zoom: wall stroke 10 * zoom and border 20 * zoom, e.g.
     * 20 and 40 at zoom 2, while grid, fill and handle widths stay fixed.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.argb(255, 90, 69, 69));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(10f * complex.mScaleFactor);

        mPaintBorder = new Paint();
        mPaintBorder.setDither(true);
        mPaintBorder.setColor(Color.argb(255, 0, 0, 0));
        mPaintBorder.setStyle(Paint.Style.STROKE);
        mPaintBorder.setStrokeJoin(Paint.Join.MITER);
        mPaintBorder.setStrokeCap(Paint.Cap.SQUARE);
        mPaintBorder.setStrokeWidth(20f * complex.mScaleFactor);

        mPaintFill = new Paint();
        mPaintFill.setDither(true);
        mPaintFill.setColor(Color.argb(255, 191, 171, 148));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setStrokeJoin(Paint.Join.MITER);
        mPaintFill.setStrokeCap(Paint.Cap.SQUARE);
        mPaintFill.setStrokeWidth(0f);


        mPainDimension = new Paint();
        mPainDimension.setDither(true);
        mPainDimension.setColor(Color.argb(255, 159, 155, 156));
        mPainDimension.setStyle(Paint.Style.FILL_AND_STROKE);
        mPainDimension.setStrokeJoin(Paint.Join.MITER);
        mPainDimension.setStrokeCap(Paint.Cap.SQUARE);
        mPainDimension.setStrokeWidth(3f);

        mPaintCircle = new Paint();
        mPaintCircle.setDither(true);
        mPaintCircle.setColor(Color.argb(200, 128, 128, 128));
        mPaintCircle.setStyle(Paint.Style.FILL);
        mPaintCircle.setStrokeJoin(Paint.Join.ROUND);
        mPaintCircle.setStrokeCap(Paint.Cap.ROUND);
        mPaintCircle.setStrokeWidth(3f);

        // Pivot at the origin, so screen = model * zoom + pan, the formula the drag handlers
        // invert.
        scale.setScale(complex.mScaleFactor, complex.mScaleFactor, 0, 0);
    }

    /**
     * Saves to history first, so each call also records the current state in the activity's
     * history.
     */
    public Complex getComplex() {
        this.saveToHistory();
        return complex;
    }

    /**
     * Loads a model: points and settings come from its data; a missing points array leaves points
     * null, and drawing then stops after the grid.
     */
    public void setComplex(Complex complex) {
        this.complex = complex;
        this.points = null;
        JSONObject data = this.complex.getData();
        try {
            this.points = data.getJSONArray("points");
            this.wallsSettings = complex.getWallsSettings();
        } catch (Exception exception) {
        }
        // Uses aX + amountX so a model set mid-drag lines up with the live offset.
        matrix.setTranslate(complex.aX + amountX, complex.aY + amountY);

        this.invalidate();
    }

    /**
     * Enters sketch mode: clears the selection, sizes drawPencil's area to the view in model
     * units, e.g. 1080 px at zoom 2 gives 540, and resets pan so sketch points reach the screen
     * through scale alone.
     */
    public void setActivePencil(int v) {
        this.activeWall = 0;
        this.activePencil = v;
        Log.d("SCALE_FACTOR", "" + complex.mScaleFactor);
        this.drawPencil
                .setmScaleFactor(complex.mScaleFactor)
                .setWidth(Math.round(this.getWidth() / complex.mScaleFactor))
                .setHeight(Math.round(this.getHeight() / complex.mScaleFactor))
                .init();
        // Zeroes the committed and live pan and the drag start in one chained assignment.
        complex.aX = complex.aY = amountY = amountX = startX = startY = 0f;
        // Scale keeps the current zoom with the origin pivot while the translation is cleared.
        scale.setScale(complex.mScaleFactor, complex.mScaleFactor, 0, 0);
        matrix.setTranslate(0f, 0f);
    }
}
