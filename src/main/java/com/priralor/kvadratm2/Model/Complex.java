/*
 * Database entity for a room's outline, stored as a JSON string with a points array and a walls
 * array of per-wall settings, plus scale and offset fields and the computed floor, wall and
 * ceiling measurements. getPath turns the points into an Android Path and bends any wall whose
 * setting has a positive radius into a cubic curve; getBitmap draws that path, and calculate
 * measures it. getPath first merges the walls array into the shared wallsSettings map, which
 * getWallSettings reads, so the map is only current after that call. Saving fills a missing uuid
 * and stamps dateUpdate; deleting records a Deletes row first.
 */
package com.priralor.kvadratm2.Model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.priralor.kvadratm2.AppDatabase;
import com.priralor.kvadratm2.Helpers.Line;
import com.priralor.kvadratm2.Helpers.PointD;
import com.priralor.kvadratm2.Helpers.ShoelaceFormula;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncComplex;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Index;
import com.reactiveandroid.annotation.IndexGroup;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(
        database = AppDatabase.class,
        name = "Complex",
        indexGroups = {
                @IndexGroup(
                        groupNumber = 0,
                        name = "i_room"
                ),
                @IndexGroup(
                        groupNumber = 1,
                        name = "i_uuid"
                )
        }
)
public class Complex extends Base implements Cloneable {

    @PrimaryKey
    public Long id = 0L;
    // A null id reads as 0.
    public Long getId(){return id == null ? 0L:id;}
    public void setId(Long id){this.id=id;}

    @Index(indexGroups = 0)
    @Column(name = "room", onDelete = ForeignKeyAction.CASCADE)
    public Room room;

    @Column(name = "uuid")
    @Index(indexGroups = 1)
    public String uuid;

    @Column(name = "dateUpdate")
    public Date dateUpdate;

    @Column(name = "mScaleFactor")
    public float mScaleFactor = 2.5f;
    @Column(name = "aX")
    public Float aX = 0f;
    @Column(name = "aY")
    public Float aY = 0f;
    @Column(name = "height")
    public Float height = 0f;

    // The six measurement fields stay null until calculate or updateFromSync sets them.
    @Column(name = "squareFloor")
    public Float squareFloor;
    @Column(name = "squareWall")
    public Float squareWall;
    @Column(name = "squareCeiling")
    public Float squareCeiling;
    @Column(name = "perimeterFloor")
    public Float perimeterFloor;
    @Column(name = "perimeterWall")
    public Float perimeterWall;
    @Column(name = "perimeterCeiling")
    public Float perimeterCeiling;

    @Column(name = "data")
    public String data;
    // A null or malformed data string yields an empty object; getPath then finds no points array
    // and returns null.
    public JSONObject getData(){
        try {
            return new JSONObject(this.data);
        } catch (Throwable t) {
            return new JSONObject();
        }
    }
    // Stores the JSON as text, so later changes to the passed object are not seen.
    public Complex setData(JSONObject data){
        this.data = data.toString();
        return this;
    }

    public Complex() {
        // wallsSettings must be non-null before getWallsSettings puts entries into it.
        this.wallsSettings = new ArrayMap<Integer, JSONObject>();
    }

    public Path getPath() {
        // Loads the stored walls into wallsSettings so that getWallSettings(i) below sees their
        // radius values.
        this.getWallsSettings();
        Path path = new Path();
        // The straight-edged outline built here is the inside test that picks the side each
        // curve's control points come from.
        Path simplePath = this.getSimplePath();
        JSONObject data = this.getData();
        try {
            path.reset();
            JSONArray points = data.getJSONArray("points");
            // An empty points array gives null, which getBitmap replaces with an empty Path and
            // calculate passes on as it is.
            if (points.length() == 0) {
                return null;
            }
            JSONObject lastPoint = new JSONObject();
            int i = 0;
            for (; i < points.length(); i++) {
                JSONObject point = points.getJSONObject(i);
                if (i == 0) {
                    path.moveTo((float)point.getDouble("x"), (float)point.getDouble("y"));
                    lastPoint = point;
                } else {
                    // Wall i is the edge ending at point i, so wall ids run from 1 to n; id n is
                    // the closing edge back to the first point.
                    JSONObject settings = this.getWallSettings(i);
                    Double radius = 0D;
                    // A missing or non-numeric radius keeps 0, and the wall is drawn straight.
                    try {
                        radius = settings.getDouble("radius");
                    } catch (Exception e) {
                    }
                    if (radius > 0) {
                        PointF pointAB = new PointD(lastPoint.getDouble("x"),lastPoint.getDouble("y"));
                        PointF pointCD = new PointD(point.getDouble("x"),point.getDouble("y"));
                        // pointBC is the wall's midpoint, pointBBC and pointBCC its quarter
                        // points, and pointB and pointC its one-eighth and seven-eighths points;
                        // for a wall from (0,0) to (80,0) these are (40,0), (20,0), (60,0), (10,0)
                        // and (70,0).
                        PointF pointBC = new PointD(
                                ((pointAB.x + pointCD.x)/2),
                                ((pointAB.y + pointCD.y)/2)
                        );

                        PointF pointBBC = new PointD(
                                ((pointAB.x + pointBC.x)/2),
                                ((pointAB.y + pointBC.y)/2)
                        );
                        PointF pointBCC = new PointD(
                                ((pointBC.x + pointCD.x)/2),
                                ((pointBC.y + pointCD.y)/2)
                        );
                        Line lineBD = new Line(pointAB, pointCD);
                        PointD pointB = new PointD(
                                ((pointAB.x + pointBBC.x)/2),
                                ((pointAB.y + pointBBC.y)/2)
                        );
                        PointD pointC = new PointD(
                                ((pointBCC.x + pointCD.x)/2),
                                ((pointBCC.y + pointCD.y)/2)
                        );
                        // Perpendiculars to the wall are taken through pointB and pointC, where
                        // the two control points are placed.
                        Line lineB = lineBD.getPerpendicularLine(pointB);
                        Line lineC = lineBD.getPerpendicularLine(pointC);

                        // Candidates lie 1.3 times the radius from the base point, 13 for a radius
                        // of 10; each list must hold at least two points, since index 1 can be
                        // read.
                        List<PointF> pointsB = lineB.getPointsOnLine(
                                pointB, (float) (radius.floatValue()*1.3)
                        );
                        List<PointF> pointsC = lineC.getPointsOnLine(
                                pointC, (float) (radius.floatValue()*1.3)
                        );
                        // Index 1 is used when candidate 0 of pointsB lies inside the straight
                        // outline, otherwise index 0; pointsC uses the same index, so both lists
                        // must order their candidates the same way.
                        int numPoint = this.pointInPath(
                                pointsB.get(0).x, pointsB.get(0).y, simplePath
                        ) ? 1:0;

                        path.cubicTo(
                                pointsB.get(numPoint).x,
                                pointsB.get(numPoint).y,
                                pointsC.get(numPoint).x,
                                pointsC.get(numPoint).y,
                                (float)point.getDouble("x"),
                                (float)point.getDouble("y")
                        );
                    } else {
                        path.lineTo((float)point.getDouble("x"), (float)point.getDouble("y"));
                    }
                    // lastPoint advances for curved and straight walls alike, so the next wall
                    // starts here.
                    lastPoint = point;
                }
            }

            // The closing wall repeats the curve construction with wall id n, for example wall 3
            // for a triangle.
            JSONObject firstPoint = points.getJSONObject(0);
            JSONObject settings = this.getWallSettings(points.length());
            Double radius = 0D;
            try {
                radius = settings.getDouble("radius");
            } catch (Exception e) {
            }
            if (radius > 0) {
                PointF pointAB = new PointD(lastPoint.getDouble("x"),lastPoint.getDouble("y"));
                PointF pointCD = new PointD(firstPoint.getDouble("x"),firstPoint.getDouble("y"));
                PointF pointBC = new PointD(
                        ((pointAB.x + pointCD.x)/2),
                        ((pointAB.y + pointCD.y)/2)
                );

                PointF pointBBC = new PointD(
                        ((pointAB.x + pointBC.x)/2),
                        ((pointAB.y + pointBC.y)/2)
                );
                PointF pointBCC = new PointD(
                        ((pointBC.x + pointCD.x)/2),
                        ((pointBC.y + pointCD.y)/2)
                );
                Line lineBD = new Line(pointAB, pointCD);
                PointD pointB = new PointD(
                        ((pointAB.x + pointBBC.x)/2),
                        ((pointAB.y + pointBBC.y)/2)
                );
                PointD pointC = new PointD(
                        ((pointBCC.x + pointCD.x)/2),
                        ((pointBCC.y + pointCD.y)/2)
                );
                Line lineB = lineBD.getPerpendicularLine(pointB);
                Line lineC = lineBD.getPerpendicularLine(pointC);

                List<PointF> pointsB = lineB.getPointsOnLine(
                        pointB, (float) (radius.floatValue()*1.3)
                );
                List<PointF> pointsC = lineC.getPointsOnLine(
                        pointC, (float) (radius.floatValue()*1.3)
                );
                int numPoint = this.pointInPath(
                        pointsB.get(0).x, pointsB.get(0).y, simplePath
                ) ? 1:0;

                path.cubicTo(
                        pointsB.get(numPoint).x,
                        pointsB.get(numPoint).y,
                        pointsC.get(numPoint).x,
                        pointsC.get(numPoint).y,
                        (float)firstPoint.getDouble("x"),
                        (float)firstPoint.getDouble("y")
                );
            } else {
                path.lineTo((float)firstPoint.getDouble("x"), (float)firstPoint.getDouble("y"));
            }

        } catch (Exception err) {
            // Any JSON or geometry failure is logged, and the whole outline becomes null.
            Log.e("DRAW_PATH", String.valueOf(err.getMessage()));
            return null;
        }
        return path;
    }

    public Bitmap getBitmap() {
        Path path = this.getPath();
        // A null outline becomes an empty Path with zero bounds, which gives a 20 by 20 bitmap of
        // padding only.
        if (path == null) {
            path = new Path();
        }
        RectF rectF = new RectF();
        path.computeBounds(rectF, false);
        float padding = 10;

        // Size is the outline bounds plus 10 on each side, rounded up, so bounds of 100.4 by 50
        // give 121 by 70.
        Bitmap output = Bitmap.createBitmap(
                (int) Math.ceil(rectF.right - rectF.left + 2*padding),
                (int) Math.ceil(rectF.bottom - rectF.top + 2*padding),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(output);

        Matrix sMatrix = new Matrix();
        // Moves the outline's top-left bound to (10, 10); this padding equals half the 20-wide
        // border stroke.
        sMatrix.setTranslate(-rectF.left + padding, -rectF.top + padding);

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(Color.argb(255, 90, 69, 69));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.MITER);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        linePaint.setStrokeWidth(10);
        Paint borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setColor(Color.argb(255, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.MITER);
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);
        borderPaint.setStrokeWidth(20);
        Paint fillPaint = new Paint();
        fillPaint.setDither(true);
        fillPaint.setColor(Color.argb(255, 191, 171, 148));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        fillPaint.setStrokeCap(Paint.Cap.SQUARE);
        fillPaint.setStrokeWidth(0);



        // Translates the path in place; getPath built it fresh, so no other holder sees the
        // change.
        path.transform(sMatrix);
        // Draws the fill, then the 20-wide black border, then the 10-wide line over its centre,
        // leaving 5 of black showing on each side.
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, borderPaint);
        canvas.drawPath(path, linePaint);
        return output;
    }

    public void calculate() {
        // Precondition: data must hold a readable, non-empty points array, because the path from
        // getPath is used without a null check.
        Path path = this.getPath();
        Double sArea = ShoelaceFormula.calculateArea(path);
        PathMeasure pathMeasure = new PathMeasure(path, true);
        // Lengths are divided by 100 and areas by 10000, so a 400 by 300 rectangle gives
        // perimeters of 14 and areas of 12.
        this.perimeterCeiling = pathMeasure.getLength() / 100f;
        this.perimeterFloor = pathMeasure.getLength() / 100f;
        // The wall perimeter counts the outline twice, 28 for that rectangle.
        this.perimeterWall = pathMeasure.getLength() * 2 / 100f;
        this.squareCeiling = sArea.floatValue() / 10000f;
        this.squareFloor = sArea.floatValue() / 10000f;
        // Wall area is outline length times height over 10000; a length of 1400 with height 250
        // gives 35, and it is 0 while height keeps its default.
        this.squareWall = pathMeasure.getLength() * this.height / 10000f;
    }

    // The next getWallsSettings then rebuilds the map from data alone.
    public Complex clearWallsSettings() {
        this.wallsSettings = new ArrayMap<Integer, JSONObject>();
        return this;
    }

    // (key id, JSONObject)

    private ArrayMap<Integer, JSONObject> wallsSettings;
    // Merges the walls array into the cached map keyed by wallId, adding or overwriting entries
    // but never removing any, so walls dropped from data stay until clearWallsSettings. A missing
    // array or a bad entry stops the merge silently and keeps what was added so far.
    public ArrayMap<Integer, JSONObject> getWallsSettings(){
        JSONObject data = this.getData();
        try {
            JSONArray points = data.getJSONArray("walls");
            for (int i = 0; i < points.length(); i++) {
                JSONObject point = points.getJSONObject(i);
                this.wallsSettings.put(point.getInt("wallId"), point);
            }
        } catch (Exception e){
        }
        return this.wallsSettings;
    }
    // Replaces the map by reference, so a later getWallsSettings writes into the given map.
    public Complex setWallsSettings(ArrayMap<Integer, JSONObject> wallsSettings){
        this.wallsSettings = wallsSettings;
        return this;
    }
    // Reads only the cached map; an unknown id gets defaults with radius 0, meaning a straight
    // wall.
    private JSONObject getWallSettings(Integer wallId) {
        JSONObject object = new JSONObject();
        try {
            object = this.wallsSettings.get(wallId);
            if (object == null) {
                object = new JSONObject()
                        .put("wallId", wallId)
                        .put("lengthLock", false)
                        .put("positionLock", false)
                        .put("radius", 0D);
            }
        } catch (Exception e) {
            Log.e("EXCEPTION_CUSTOM", String.valueOf(e.getMessage()));
        }
        return object;
    }

    @Override
    public String toString(){
        return "heigth:" + this.height +
                " perimeterFloor:" + this.perimeterFloor +
                " perimeterCeiling:" + this.perimeterCeiling +
                " squareFloor:" + this.squareFloor +
                " squareCeiling:" + this.squareCeiling +
                " squareWall:" + this.squareWall +
                " data" + this.data;
    }

    // Subtracts the path from a 1 by 1 square at (x, y); the point counts as inside only if
    // nothing remains, so points on or near the edge count as outside. A null path counts as
    // outside.
    public boolean pointInPath(float x, float y, Path path) {
        if (path == null) {
            return false;
        }
        Path path1 = new Path();
        path1.moveTo(x, y);
        path1.addRect(new RectF(x, y, x + 1, y + 1), Path.Direction.CW);
        path1.op(path, Path.Op.DIFFERENCE);
        return  path1.isEmpty();
    }

    // Joins the same points with straight lines only, closed back to the first point, ignoring
    // wall settings; it returns null for an empty or unreadable points array.
    private Path getSimplePath() {
        Path path = new Path();
        JSONObject data = this.getData();
        try {
            path.reset();
            JSONArray points = data.getJSONArray("points");
            if (points.length() == 0) {
                return null;
            }
            JSONObject point = new JSONObject();
            int i = 0;
            for (; i < points.length(); i++) {
                point = points.getJSONObject(i);
                if (i == 0) {
                    path.moveTo((float)point.getDouble("x"), (float)point.getDouble("y"));
                } else {
                    path.lineTo((float)point.getDouble("x"), (float)point.getDouble("y"));
                }
            }
            point = points.getJSONObject(0);
            path.lineTo((float)point.getDouble("x"), (float)point.getDouble("y"));
        } catch (Exception err) {
            Log.e("DRAW_PATH", String.valueOf(err.getMessage()));
            return null;
        }
        return path;
    }

    @Override
    public Complex clone() throws CloneNotSupportedException {
        // Implementing Cloneable lets super.clone() succeed instead of throwing.
        return (Complex) super.clone();
    }

    public JSONObject getJsonObject() {
        // A missing uuid is created and saved first, as in Account.
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
            this.save();
        }
        JSONObject object = new JSONObject();
        try {
            // Android's JSONObject rejects NaN or infinite numbers, so such a measurement makes
            // this method return null.
            object.put("id", this.id)
                    .put("uuid", this.uuid)
                    .put("dateUpdate", this.dateUpdate)
                    .put("data", this.data)
                    .put("mScaleFactor", this.mScaleFactor)
                    .put("aX", this.aX)
                    .put("aY", this.aY)
                    .put("height", this.height)
                    .put("squareFloor", this.squareFloor)
                    .put("squareWall", this.squareWall)
                    .put("squareCeiling", this.squareCeiling)
                    .put("perimeterFloor", this.perimeterFloor)
                    .put("perimeterWall", this.perimeterWall)
                    .put("perimeterCeiling", this.perimeterCeiling);
        } catch (Exception e) {
            return null;
        }
        return object;
    }

    @Override
    public Long save() {
        if (this.uuid == null || this.uuid.equals("")) {
            this.uuid = UUID.randomUUID().toString();
        }
        // uuid is filled and dateUpdate refreshed on every save, before the row is written.
        this.dateUpdate = new Date();
        return super.save();
    }

    @Override
    public void delete() {
        // The Deletes row is written before the row is removed.
        this.saveDeletes(this.uuid);
        super.delete();
    }

    // Copies every synced field, but leaves id, room and dateUpdate alone and saves nothing.
    // Cached wallsSettings from the old data stay until getWallsSettings overwrites them or
    // clearWallsSettings drops them.
    public void updateFromSync(SyncComplex compSync) {
        this.data = compSync.data;
        this.mScaleFactor = compSync.mScaleFactor;
        this.aX = compSync.aX;
        this.aY = compSync.aY;
        this.height = compSync.height;
        this.squareFloor = compSync.squareFloor;
        this.squareWall = compSync.squareWall;
        this.squareCeiling = compSync.squareCeiling;
        this.perimeterFloor = compSync.perimeterFloor;
        this.perimeterWall = compSync.perimeterWall;
        this.perimeterCeiling = compSync.perimeterCeiling;
        this.uuid = compSync.uuid;
    }
}
